/*
 * Holds one shared set of Retrofit service proxies for the app's back ends, and wraps their
 * Flowables for Android threading and lifecycle. Instanse() returns a singleton that is created
 * lazily. Most getters build their service through RetrofitClient on first use and cache it in a
 * field. The base URL comes from a HttpActions constant or from the user object stored under
 * "eyu.user". Article and register services are built fresh on each call instead. resetInstanse()
 * drops the singleton, so the next Instanse() starts with no cached services and reads the stored
 * user again.
 */
package net.cylalix.app.eyu.recast.module.api;

import android.text.TextUtils;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.RxFragment;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.RetrofitClient;
import net.cylalix.app.eyu.recast.module.api.service.CourseCenterService;
import net.cylalix.app.eyu.recast.module.api.service.GatewayService;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.register_new.api.IRegisterService;
import net.cylalix.app.eyu.ui.spatial.api.SpatailService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.DongTaiService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.FlowerService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.MicroAppService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.SearchService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.UserLevelService;
import net.cylalix.app.eyu.utils.HttpActions;

public class HttpApi {

    /**
     * Set only by Instanse() and cleared by resetInstanse(). Every cached service field below
     * lives only as long as this object.
     */
    private static HttpApi httpApi;
    /**
     * Each service field starts null and is filled by its getter on first use. The base URL chosen
     * at that moment stays with the proxy until the instance is discarded.
     */
    private GatewayService gatewayService;
    private CourseCenterService courseCenterService;
    private UserLevelService userLevelService;
    private SpatailService spatailService;
    private SearchService searchService;
    private MicroAppService microAppService;
    private DongTaiService dongTaiService;
    private FlowerService flowerService;

    /**
     * 获取FlowerService
     */
    public FlowerService getFlowerService(){
        // The base URL is read on every call, but it is only used on the first call. Later calls
        // return the cached service even if the stored user's AMS URL has changed. With no stored
        // user, HttpActions.HOST_AMS_WORKS is used.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String baseURL = (user != null ? user.getAmsUrl() : HttpActions.HOST_AMS_WORKS)+"/";

        if (flowerService == null){
            flowerService = RetrofitClient.getInstanse().initRetrofitModule(baseURL).create(FlowerService.class);
        }

        return flowerService;
    }

    /**
     * 获取cms网关。
     */
    public GatewayService getCmsGatewayService() {
        // The URL is chosen inside createCmsGatewayService, so it is worked out only while this
        // field is null: on first use, or after resetInstanse() cleared it on an instance a caller
        // still holds.
        if (gatewayService == null) {
            gatewayService = createCmsGatewayService();
        }
        return gatewayService;
    }

    /**
     * 获取课程中心。
     */
    public CourseCenterService getCourseCenterService() {

        if (courseCenterService == null) {
            courseCenterService = createCourseCenterService();
        }
        return courseCenterService;
    }

    /**
     * 获取微空间。
     */
    public SpatailService getSpatailService() {

        if (spatailService == null) {
            spatailService = createSpatailService();
        }
        return spatailService;
    }

    /**
     * 获取平台发现页面接口
     */
    public SearchService getSearchService() {
        // A fixed constant, passed on as it is with no trailing slash added, unlike the user-based
        // getters.
        String baseURL = HttpActions.FIND_URL;

        if (searchService == null) {
            searchService = RetrofitClient.getInstanse().initRetrofitModule(baseURL).create(SearchService.class);
        }

        return searchService;
    }

    /**
     * 获取动态等级
     */
    public UserLevelService getUserLevelService() {
        // The same caching rule as getFlowerService applies: the space URL only matters the first
        // time. With no stored user, HttpActions.SPATIAL is used.
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String baseURL = (user != null ? user.getSpaceUrl() : HttpActions.SPATIAL)+"/";

        if (userLevelService == null) {
            userLevelService = RetrofitClient.getInstanse().initRetrofitModule(baseURL).create(UserLevelService.class);
        }

        return userLevelService;
    }

    /**
     * 获取微应用
     */
    public MicroAppService getMicroAppService() {
        String baseURL = HttpActions.HOME_APP;

        if (microAppService == null) {
            microAppService = RetrofitClient.getInstanse().initRetrofitModule(baseURL).create(MicroAppService.class);
        }

        return microAppService;
    }

    /**
     * 获取文章相关的
     */
    public ArticleService getArticleService(String baseUrl) {
        return createArticleService(
                !TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl);
    }

    /**
     * 获取注册相关的
     * @param baseUrl
     */
    public IRegisterService getRegisterService(String baseUrl) {

        // Same slash rule as getArticleService, and likewise a new proxy on every call rather than
        // a cached one.
        baseUrl = !TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/") ? baseUrl + "/" : baseUrl;
        return RetrofitClient.getInstanse()
                .initRetrofitModule(baseUrl)
                .create(IRegisterService.class);
    }

    /**
     * 获取动态相关
     */
    public DongTaiService getDongTaiService(){

        // Unlike getUserLevelService, this always uses the HttpActions.SPATIAL constant with a
        // slash appended, never the stored user's space URL.
        String baseURL = HttpActions.SPATIAL+"/";


        if (dongTaiService == null) {
            dongTaiService = RetrofitClient.getInstanse().initRetrofitModule(baseURL).create(DongTaiService.class);
        }

        return dongTaiService;
    }

    /**
     * Called only by getCmsGatewayService. When a user is stored, its gateway URL replaces the
     * constant and is used as given, with no slash appended.
     */
    private GatewayService createCmsGatewayService() {
        String baseURL = HttpActions.HOST_CMS_GATEWAY;
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (user != null) {
            baseURL = user.getCmsGatewayUrl();
        }

        return RetrofitClient.getInstanse().initRetrofitModule(baseURL).create(GatewayService.class);
    }

    private CourseCenterService createCourseCenterService() {
        String baseURL = HttpActions.HOST_WORK;

        return RetrofitClient.getInstanse().initRetrofitModule(baseURL).create(CourseCenterService.class);
    }

    /**
     * Same rule as the gateway: the stored user's space URL replaces HttpActions.SPATIAL and gets
     * no trailing slash. getUserLevelService reads the same user field but does append one.
     */
    private SpatailService createSpatailService() {

        String baseURL = HttpActions.SPATIAL;

        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (user != null) {
            baseURL = user.getSpaceUrl();
        }

        return RetrofitClient.getInstanse().initRetrofitModule(baseURL).create(SpatailService.class);
    }

    private ArticleService createArticleService(String articleServer) {
       return RetrofitClient.getInstanse().initRetrofitModule(articleServer).create(ArticleService.class);
    }

    /**
     * Private, so Instanse() is the only way to obtain an HttpApi.
     */
    private HttpApi() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made under
     * the lock on HttpApi.class, stops two threads that both saw null from each creating an
     * instance.
     */
    public static HttpApi Instanse() {
        if (httpApi == null) {
            synchronized (HttpApi.class) { // 双重锁模式
                if (httpApi == null) {
                    httpApi = new HttpApi();
                }
            }
        }
        return httpApi;
    }

    /**
     * Clears the two services whose URLs are read from the stored user at creation, then the
     * singleton itself. The next Instanse() returns a new object that rebuilds every service on
     * demand, so this should run after the stored user changes. A caller still holding the old
     * instance rebuilds only the gateway and space services and keeps its other cached proxies.
     */
    public static void resetInstanse() {
        if (httpApi != null) {
            httpApi.gatewayService = null;
            httpApi.spatailService = null;
            httpApi = null;
        }
    }

    /**
     * Upstream work runs on the RxJava io scheduler and results are delivered on the Android main
     * thread. An activity ends the stream at DESTROY, and both fragment kinds end it at their
     * DESTROY. Any other provider uses the event its bindToLifecycle picks. A null provider gets
     * only the thread switch.
     */
    public static <T> Flowable<T> bindLifeCycle(LifecycleProvider mLifecycle, Flowable<T> flowable) {
        Flowable<T> flowableTransformer = flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        if (mLifecycle != null) {
            if (mLifecycle instanceof RxAppCompatActivity) {
                flowableTransformer = flowableTransformer.compose(mLifecycle.bindUntilEvent(ActivityEvent.DESTROY));
            } else if ((mLifecycle instanceof RxFragment)
                    || (mLifecycle instanceof com.trello.rxlifecycle2.components.support.RxFragment)) {
                flowableTransformer = flowableTransformer.compose(mLifecycle.bindUntilEvent(FragmentEvent.DESTROY));
            } else {
                flowableTransformer = flowableTransformer.compose(mLifecycle.bindToLifecycle());
            }
        }

        return flowableTransformer;
    }

    /**
     * Accepts any object, such as this from a plain class. Null, or anything that is not a
     * LifecycleProvider, gets only the thread switch and is never unsubscribed automatically.
     */
    public static <T> Flowable<T> bindLifeCycle(Object object, Flowable<T> flowable) {
        if (object == null) {
            return flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } else if (object instanceof LifecycleProvider) {
            return bindLifeCycle((LifecycleProvider) object, flowable);
        }
        return flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
