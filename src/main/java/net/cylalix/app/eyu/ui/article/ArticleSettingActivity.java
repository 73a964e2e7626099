/*
 * Lets the user set an article's publishing options and then sends the save or publish request;
 * the options are visibility, category, pinning, comment and copy permissions, and contribution to
 * class or school columns. onCreate builds one ArticleSetting row per option from the
 * ArticleDetail in the intent, choosing rows by user type, and asks the presenter for the category
 * list. onSuccess (method 5) sorts that list and flattens it into parent-then-children order. Row
 * clicks either toggle a switch or open a picker; onActivityResult writes each picker's answer
 * back into the clicked row at cusPos or into the fixed rows 0 and 1. On confirm, buildParam
 * copies row state into detail; an existing article gets an attribute update plus immediate
 * contributions, while a new or previewed one is submitted first and contributed once onSuccess
 * returns its id.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.whty.net.article.adpater.ArticleSettingAdapter;
import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.Message;
import edu.whty.net.article.models.Article;
import edu.whty.net.article.models.ArticleCatalog;
import edu.whty.net.article.models.ArticleColumn;
import edu.whty.net.article.models.ArticleSetting;
import edu.whty.net.article.models.Cover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.Attribute;
import net.cylalix.app.eyu.ui.article.moudle.BaseArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.EditArticleAttributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.GetArticleCatalogResponse;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：发布文章设置
 */
public class ArticleSettingActivity extends BaseArticleActivity
        implements BaseQuickAdapter.OnItemClickListener, IArticleView {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * row the returned data belongs to.
     */
    private static final int SELECT_CATALOG_REQUEST_CODE   = 101;
    private static final int SEE_PERMISSION_REQUEST_CODE   = 102;
    private static final int CONTRIBUTE_REQUEST_CODE       = 103;
    private static final int SELECT_CONTRIBUTE_CLASS       = 104;
    @BindView(R.id.page_title)
    TextView           pageTitle;
    @BindView(R.id.back_image)
    TextView           backImage;
    @BindView(R.id.back_text)
    TextView           backText;
    @BindView(R.id.done)
    TextView           done;
    @BindView(R.id.recycler)
    RecyclerView       recycler;
    @BindView(R.id.confirm)
    Button             confirm;
    /**
     * Logged-in user, read in onCreate; its id, org, type and platform code fill every outgoing
     * request.
     */
    private JyUser                       jyUser;
    /**
     * Article being configured, taken from the "param" extra. Most methods read or write it
     * without a null check, so the caller must always supply it.
     */
    private ArticleDetail                detail;
    private ArticleSettingAdapter        adapter;
    /**
     * One entry per visible setting row. Row 0 is always visibility and row 1 is always category,
     * because initDataByUserType adds them first; several methods index those two positions
     * directly.
     */
    private List<ArticleSetting>         articleSettingList = new ArrayList<>();
    /**
     * Category list in display order: each main category is followed by its direct children. It is
     * rebuilt in onSuccess and handed to SelectedCatalogActivity.
     */
    private ArrayList<ArticleCatalog>    articleCatalogs;
    /**
     * One map per class of the user, with "classId" and "className". After
     * SelectContributeClassActivity returns, each map may also hold "selectedColumn", a JSON
     * object with columnId and columnName.
     */
    private ArrayList<Map<String,String>> mapList = new ArrayList<>();
    /**
     * JSON array of selected classes returned under "classInfo". getClassIds turns it into the
     * class_contribute id list.
     */
    String  classInfo;
    /**
     * When true, the back text is shown instead of the back image. Confirm then always goes
     * through operateArticle, even for an article that has an id.
     */
    boolean comeFromPreview;
    /**
     * Position of the last clicked row. Results for class or school contribution are written back
     * to this row, because their position depends on the user type.
     */
    int cusPos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_setting);
        UmengEvent.addArticleEvent(this,"action_article_send_setting");
        ButterKnife.bind(this);
        articleCatalogs = new ArrayList<>();
        // The user object must already have been stored under "eyu.user"; the type and platform
        // code are read from it right away.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        detail = getIntent().getParcelableExtra("param");
        comeFromPreview = getIntent().getBooleanExtra("comeFromPreview",false);
        if (comeFromPreview){
            backText.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
        }else {
            backText.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
        }
        pageTitle.setText(R.string.article_setting);
        done.setVisibility(View.INVISIBLE);
        // Builds the rows before the adapter is created. The class column maps depend on the
        // platform code, not on the user type.
        initDataByUserType(jyUser.getUsertype());
        // On this platform each class is contributed to a column picked for it.
        if ("330000".equals(jyUser.getLoginPlatformCode())) {
            initClassColumn();
        }
        // The adapter renders articleSettingList directly, so later changes to row fields only
        // need notifyItemChanged. The category request that follows is answered in onSuccess with
        // method 5.
        adapter = new ArticleSettingAdapter(R.layout.adapter_article_setting, articleSettingList, this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        //获取栏目列表
        getPresenter().getArticleCatalogList(5);
    }

    public static void launchSelf(Context context, ArticleDetail detail, boolean comeFromPreview) {
        Intent intent = new Intent(context, ArticleSettingActivity.class);
        intent.putExtra("param", detail);
        intent.putExtra("comeFromPreview",comeFromPreview);
        context.startActivity(intent);
    }

    @OnClick({R.id.cancel, R.id.confirm})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                UmengEvent.addArticleEvent(this,"action_article_send_setting_cancel");
                finish();
                break;
            case R.id.confirm://保存
                UmengEvent.addArticleEvent(this,"action_article_send_setting_ok");
                // An article that already has an id and was not opened from preview only has its
                // attributes changed (method 18), and contributions are sent at once with the
                // known id. Any other case publishes or edits the article through operateArticle,
                // and contribution waits for the id in onSuccess.
                if (detail != null && !TextUtils.isEmpty(detail.getId()) && !comeFromPreview) {//编辑文章
                    getPresenter().updateAttribute(updateAttribute(), 18);
                    contribute(detail.getId());
                } else {
                    operateArticle();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Stored before dispatching so that onActivityResult can find the row for the class and
        // school results.
        cusPos=position;
        ArticleSetting articleSetting = articleSettingList.get(position);
        boolean selected = articleSetting.selected;
        String name = articleSetting.name;

        // Rows are identified by their display name, compared with the same string resources that
        // initDataByUserType used to build them.
        if (getString(R.string.who_can_see).equals(name)) {
            //谁可以看
            UmengEvent.addArticleEvent(this,"action_article_send_setting_rang");
            Intent intent = new Intent(this, LookPermissionActivity.class);
            // The row key (public, follow, friend or private) preselects the current visibility on
            // the next screen.
            intent.putExtra("key", articleSetting.key);//下个界面 默认选中的权限
            startActivityForResult(intent, SEE_PERMISSION_REQUEST_CODE);
        } else if (getString(R.string.article_category).equals(name)) {
            //文章分类
            UmengEvent.addArticleEvent(this,"action_article_send_setting_catagory");
            Intent intent = new Intent(this,SelectedCatalogActivity.class);
            // Sends the current category id from row 1, or -1 when none has been picked yet.
            intent.putExtra("id",TextUtils.isEmpty(articleSettingList.get(1).key)?-1:articleSettingList.get(1).key);
            intent.putParcelableArrayListExtra("data",articleCatalogs);
            startActivityForResult(intent, SELECT_CATALOG_REQUEST_CODE);
        } else if (getString(R.string.contribute_to_school).equals(name)) {
            //投稿到学校
            UmengEvent.addArticleEvent(this,"action_article_send_setting_tongbu_to_school");
            Intent intent = new Intent(this, ArticleContributeActivity.class);
            intent.putExtra("catId", articleSetting.key);//下个界面 默认选中的栏目
            startActivityForResult(intent, CONTRIBUTE_REQUEST_CODE);
        } else if (getString(R.string.article_top).equals(name)
                || getString(R.string.allow_copy).equals(name)
                || getString(R.string.allow_comment).equals(name)) {
            //是否置顶；是否允许评论；是否允许转载
            if (getString(R.string.article_top).equals(name)){
                UmengEvent.addArticleEvent(this,"action_article_send_setting_top");
            }else if (getString(R.string.allow_copy).equals(name)){
                UmengEvent.addArticleEvent(this,"action_article_send_setting_comment");
            }else if (getString(R.string.allow_comment).equals(name)){
                UmengEvent.addArticleEvent(this,"action_article_send_setting_forward");
            }
            // Switch rows are toggled locally only; the value reaches detail later through
            // buildParam.
            articleSetting.selected = !selected;
            adapter.notifyItemChanged(position);
        } else if (getString(R.string.contribute_to_class).equals(name)) {
            //投稿到班级
                UmengEvent.addArticleEvent(this,"action_article_send_setting_tongbu_to_class");
            // Platform "330000" selects a column per class through mapList. Other platforms pick
            // classes through SelectContributeClass2Activity, and that result comes back as
            // classInfo.
            if("330000".equals(jyUser.getLoginPlatformCode())){
                Intent intent = new Intent(this, SelectContributeClassActivity.class);
                intent.putExtra("mapList",mapList);
                startActivityForResult(intent,SELECT_CONTRIBUTE_CLASS);
            }else {
                SelectContributeClass2Activity.launchForResult(this,classInfo);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case SELECT_CONTRIBUTE_CLASS:
            if (resultCode == RESULT_OK){
                // The returned list replaces mapList, so the selected columns are kept for
                // contribute() and for the next opening of the picker.
                mapList = (ArrayList<Map<String, String>>) data.getSerializableExtra("mapList");
                String className = "";

                if(mapList!=null){
                    for(int i=0;i<mapList.size();i++){
                        Map<String, String> map = mapList.get(i);
                        // Builds the row label from the first class with a real column and stops
                        // at the second one. For example, A (column 7), B (none) and C (column 9)
                        // give "A...". If no class has a column, the label becomes "不投稿".
                        if(!TextUtils.isEmpty(map.get("selectedColumn"))) {
                            try {
                                JSONObject obj = new JSONObject(map.get("selectedColumn"));
                                String temp = obj.optString("columnId");
                                // A missing columnId, or the literal text "null", means this class
                                // is not contributed to.
                                if (TextUtil.isEmpty(temp)||"null".equals(temp)) {
                                    continue;
                                }
                                if(TextUtil.isEmpty(className)) {
                                    className += map.get("className");
                                }else {
                                    className +="...";
                                    break;
                                }
                            } catch (JSONException e) {

                            }
                        }

                    }

                    if (TextUtils.isEmpty(className)){
                        className = "不投稿";
                    }
                }


                // Only the label changes; the row key stays empty, which makes contribute() send
                // one request per class in mapList.
                articleSettingList.get(cusPos).value = className;
                adapter.notifyItemChanged(cusPos);
            }
            break;
            case SELECT_CATALOG_REQUEST_CODE://返回分类
                if (resultCode == RESULT_OK) {
                    ArticleCatalog parcelableExtra = data.getParcelableExtra("data");
                    // Category is always row 1. Both the row and detail are updated, so later
                    // requests carry the new category id.
                    articleSettingList.get(1).key = String.valueOf(parcelableExtra.getId());
                    articleSettingList.get(1).value = parcelableExtra.getTitle();
                    detail.setCategoryid(String.valueOf(parcelableExtra.getId()));
                    adapter.notifyItemChanged(1);
                }
                break;
            case SEE_PERMISSION_REQUEST_CODE://返回查看权限
                if (resultCode == RESULT_OK) {
                    String stringExtra = data.getStringExtra("key");
                    articleSettingList.get(0).key = stringExtra;
                    // The row shows the chosen visibility (look_permission_<key>), not the old one.
                    articleSettingList.get(0).value = getString(getResources().getIdentifier(
                            "look_permission_" + stringExtra, "string", getPackageName()));
                    detail.setExternal_type(stringExtra);
                    adapter.notifyItemChanged(0);
                }
                break;
            case CONTRIBUTE_REQUEST_CODE://返回投稿栏目
                if (resultCode == RESULT_OK) {

                    // Teachers and students take the returned column into the row at cusPos, and
                    // educators too (they have the school row as well).
                    if (UserType.TEACHER.toString().equals(jyUser.getUsertype())
                            ||UserType.STUDENT.toString().equals(jyUser.getUsertype())
                            ||UserType.EDUCATOR.toString().equals(jyUser.getUsertype())) {
                        // The column id becomes the row key. A non-empty key makes contribute()
                        // send a single request with it.
                        ArticleColumn column = data.getParcelableExtra("data");
                        articleSettingList.get(cusPos).key = column.getId();
                        articleSettingList.get(cusPos).value = column.getName();
                        adapter.notifyItemChanged(cusPos);
                    }

                }
                break;
            case 1008:
                if (resultCode == RESULT_OK){
                    // classInfo is kept for getClassIds. The label shows the first class name,
                    // plus "..." when there is more than one.
                    classInfo = data.getStringExtra("classInfo");
                    String className = getString(R.string.not_contribute);
                    if (!EmptyUtils.isEmpty(classInfo)){
                        JSONArray array = null;
                        try {
                            array = new JSONArray(classInfo);
                            if (array.length()>1){
                                className = array.getJSONObject(0).optString("className") + "...";
                            }else {
                                // For an empty array, getJSONObject(0) throws; the exception is
                                // caught, so the label stays not_contribute.
                                className = array.getJSONObject(0).optString("className");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    articleSettingList.get(cusPos).value = className;
                    adapter.notifyItemChanged(cusPos);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据用户的类型 加载设置项内容
     *
     * @param usertype 用户类型
     */
    private void initDataByUserType(String usertype) {
        // Clearing first makes the method rebuild the list from scratch; the row order built here
        // is the order that the fixed indices 0 and 1 depend on.
        articleSettingList.clear();
        ArticleSetting articleSetting;

        //谁可以看
        articleSetting = new ArticleSetting();
        // A missing or unknown visibility falls back to "public". The key is what buildParam later
        // writes back to detail.
        switch (detail.getExternal_type() == null ? "" : detail.getExternal_type()) {
            case "public":
                articleSetting.key = "public";
                articleSetting.value = getString(R.string.look_permission_public);
                break;
            case "follow":
                articleSetting.key = "follow";
                articleSetting.value = getString(R.string.look_permission_follow);
                break;
            case "friend":
                articleSetting.key = "friend";
                articleSetting.value = getString(R.string.look_permission_friend);
                break;
            case "private":
                articleSetting.key = "private";
                articleSetting.value = getString(R.string.look_permission_private);
                break;
            default:
                articleSetting.key = "public";
                articleSetting.value = getString(R.string.look_permission_public);
                break;
        }
        articleSetting.name = getString(R.string.who_can_see);
        articleSetting.desc = "选择文章展示范围";
        articleSetting.goNextPage = true;
        articleSettingList.add(articleSetting);

        //文章分类
        articleSetting = new ArticleSetting();
        articleSetting.key = "";
        articleSetting.value = "";
        articleSetting.name = getString(R.string.article_category);
        articleSetting.desc = "分类管理文章";
        articleSetting.goNextPage = true;

        articleSettingList.add(articleSetting);

        //班级栏目
        if (UserType.STUDENT.toString().equals(usertype)) {
            articleSetting = new ArticleSetting();
            articleSetting.key = "";
            articleSetting.value = "不投稿";
            articleSetting.name = getString(R.string.contribute_to_class);
            articleSetting.goNextPage = true;
            articleSetting.desc = "文章投稿到班级空间";
            articleSettingList.add(articleSetting);
        }
        //投稿到班级
        if (UserType.EDUCATOR.toString().equals(usertype)
                || UserType.TEACHER.toString().equals(usertype)) {
            articleSetting = new ArticleSetting();
            articleSetting.key = "";
            articleSetting.value = "不投稿";
            articleSetting.name = getString(R.string.contribute_to_class);
            articleSetting.goNextPage = true;
            articleSetting.desc = "文章投稿到班级空间";
            articleSettingList.add(articleSetting);
            articleSetting = new ArticleSetting();
            articleSetting.key = "";
            articleSetting.value = "不投稿";
            articleSetting.name = getString(R.string.contribute_to_school);
            articleSetting.goNextPage = true;
            articleSetting.desc = "文章投稿到学校空间";
            articleSettingList.add(articleSetting);
        }

        //是否置顶
        articleSetting = new ArticleSetting();
        articleSetting.key = "";
        articleSetting.value = "";
        articleSetting.name = getString(R.string.article_top);
        articleSetting.desc = "是否在文章列表页置顶该文章";
        articleSetting.goNextPage = false;
        // Pinning starts on only when istop is non-empty and is neither "untop" nor "0". For
        // example, "top" gives on and "0" gives off.
        articleSetting.selected = detail != null && !TextUtils.isEmpty(detail.getIstop())
                && !"untop".equals(detail.getIstop()) && !"0".equals(detail.getIstop());
        articleSettingList.add(articleSetting);


        //是否允许评论
        articleSetting = new ArticleSetting();
        articleSetting.key = "";
        articleSetting.value = "";
        articleSetting.name = getString(R.string.allow_comment);
        articleSetting.desc = "是否允许其他用户对该文章进行评论";
        articleSetting.goNextPage = false;
        // Comments and copying default to allowed when detail has no status; only a value other
        // than "open" turns them off.
        articleSetting.selected = detail == null || TextUtils.isEmpty(detail.getComment_status())
                || "open".equals(detail.getComment_status());
        articleSettingList.add(articleSetting);

        //是否允许转载
        articleSetting = new ArticleSetting();
        articleSetting.key = "";
        articleSetting.value = "";
        articleSetting.name = getString(R.string.allow_copy);
        articleSetting.desc = "是否允许其他用户对该文章进行转载";
        articleSetting.goNextPage = false;
        articleSetting.selected = detail == null || TextUtils.isEmpty(detail.getCopy_status())
                || "open".equals(detail.getCopy_status());
        articleSettingList.add(articleSetting);

    }

    /**
     * Fills mapList from the user's classEntitys JSON array. If parsing fails, the list stays
     * empty because it was cleared first.
     */
    private void initClassColumn() {
        mapList.clear();
        String classEntitys = jyUser.getClassEntitys();
        try {
            JSONArray array = new JSONArray(classEntitys);
            if (array!=null) {
                for (int i=0;i<array.length();i++) {
                    JSONObject obj=array.getJSONObject(i);
                    Map<String,String> map = new HashMap<>();
                    map.put("classId", obj.optString("classId"));
                    map.put("className", obj.optString("className"));
                    mapList.add(map);
                }
            }
        } catch (JSONException e) {
        }
    }

    private void contribute(String articleId) {
        // Goes through the rows and sends a contribution request (presenter method 6) for each
        // school or class target that has been chosen.
        for (ArticleSetting articleSetting : articleSettingList) {
            if (getString(R.string.contribute_to_school).equals(articleSetting.name)) {
                // An empty school key means no column was chosen, so no school contribution is
                // sent.
                if (!TextUtils.isEmpty(articleSetting.key)){
                    getPresenter().loadColumnList(
                            rebuildContributeParam(articleId, true, null,
                                    articleSetting.key, articleSetting.value),6);
                }
            } else if (getString(R.string.contribute_to_class).equals(articleSetting.name)) {
                // An empty class row key means the choice was made per class in mapList. Each
                // class with a real column gets its own request, for example two classes with
                // columns give two requests.
                if(TextUtils.isEmpty(articleSetting.key)){
                    //全部投稿发送各自班级
                    for(int i=0;i<mapList.size();i++){
                        Map<String, String> map = mapList.get(i);
                        if(!TextUtils.isEmpty(map.get("selectedColumn"))) {
                            try {
                                JSONObject obj = new JSONObject(map.get("selectedColumn"));
                                // getString throws when columnId is missing; the catch below skips
                                // that class.
                                String temp = obj.getString("columnId");
                                if (TextUtil.isEmpty(temp)||"null".equals(temp)) {
                                    continue;
                                }

                                getPresenter().loadColumnList(
                                        rebuildContributeParam(articleId, false, map.get("classId"),
                                                obj.getString("columnId"), obj.getString("columnName")),6);

                            } catch (JSONException e) {

                            }
                        }

                    }
                }else {
                    // A column chosen through the column picker goes to the first class in mapList
                    // only.
                    getPresenter().loadColumnList(
                            rebuildContributeParam(articleId, false, mapList.get(0).get("classId"),
                                    articleSetting.key, articleSetting.value),6);
                }
            }
        }

    }

    /**
     * Builds a step-2 contribution request. For a class, the type id is the given class id; for a
     * school, it is the user's organization id.
     */
    private ArticleContributeRequest rebuildContributeParam(String id, boolean isSchool, String classId, String catId, String
            catName) {
        ArticleContributeRequest request = new ArticleContributeRequest();
        request.setStep(2);
        // The access token is read from preferences under the user's person id followed by
        // "_space_token", with "" when absent; the other request builders use the same key.
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setId(id);
        request.setUserid(jyUser.getPersonid());
        request.setUsername(jyUser.getName());
        request.setUsertype(jyUser.getUsertype());
        request.setOrganizationid(jyUser.getOrgid());
        request.setOrganizationname(jyUser.getOrganame());
        if (!isSchool) {
            request.setType("class");
            request.setTypeid(classId);
            request.setCatid(catId);
            request.setCatname(catName);
        } else {
            request.setType("school");
            request.setTypeid(jyUser.getOrgid());
            request.setCatid(catId);
            request.setCatname(catName);
        }

        return request;
    }

    /**
     * Copies row state into detail: keys for visibility and category, switch states as top/untop
     * and open/close. It must run before any request is built from detail.
     */
    private void buildParam() {
        for (ArticleSetting articleSetting : articleSettingList) {
            String name = articleSetting.name;
            if (getString(R.string.who_can_see).equals(name)) {
                //查看权限
                detail.setExternal_type(articleSetting.key);
            } else if (getString(R.string.article_category).equals(name)) {
                //文章分类
                detail.setCategoryid(articleSetting.key);
            } else if (getString(R.string.article_top).equals(name)) {
                //是否置顶
                detail.setIstop(articleSetting.selected ? "top" : "untop");
            } else if (getString(R.string.allow_comment).equals(name)) {
                detail.setComment_status(articleSetting.selected ? "open" : "close");
            } else if (getString(R.string.allow_copy).equals(name)) {
                detail.setCopy_status(articleSetting.selected ? "open" : "close");
            }
        }
    }

    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onLoad() {
    }

    /**
     * Picks the category shown in row 1 after the list is loaded. It only does something when
     * articleCatalogs has entries.
     */
    private void initCheck(int categoryid) {

        if (!articleCatalogs.isEmpty()){
            if (categoryid == -1){
                // With no category yet, the first adjacent pair where the second entry's parent is
                // the first is chosen. In the parent-then-children order this is the first child
                // of the first main category that has children. For example, [B, A, C] with C
                // under A selects C.
                for (int i = 0; i < articleCatalogs.size() - 1; i++) {
                    ArticleCatalog firstCatalog = articleCatalogs.get(i);
                    ArticleCatalog articleCatalog = articleCatalogs.get(i + 1);
                    if (articleCatalog.getParentid() == firstCatalog.getId()){
                        int id = articleCatalog.getId();
                        articleCatalog.setChecked(1);
                        detail.setCategoryid(String.valueOf(id));
                        articleSettingList.get(1).key = String.valueOf(articleCatalog.getId());
                        articleSettingList.get(1).value = String.valueOf(articleCatalog.getTitle());
                        break;
                    }
                }
            }else {
                // With a known category, the entry flagged in onSuccess is used. If the id was not
                // found in the list, nothing changes.
                for (int i= 0;i<articleCatalogs.size();i++) {
                    if (articleCatalogs.get(i).getChecked() == 1){
                        detail.setCategoryid(String.valueOf(articleCatalogs.get(i).getId()));
                        articleSettingList.get(1).key = String.valueOf(articleCatalogs.get(i).getId());
                        articleSettingList.get(1).value = String.valueOf(articleCatalogs.get(i).getTitle());
                        break;
                    }
                }
            }

        }
    }

    @Override
    public void onSuccess(Object o, int method) {
        switch (method) {
            case 5://栏目列表
                GetArticleCatalogResponse response = (GetArticleCatalogResponse) o;
                // Only the code "000000" counts as success; any other code shows the server
                // message.
                if ("000000".equals(response.getCode())) {
                    articleCatalogs.clear();
                    int categoryid;
                    // A missing or "0" category becomes -1, which later makes initCheck pick a
                    // default child category.
                    if (!TextUtils.isEmpty(detail.getCategoryid()) && !"0".equals(detail.getCategoryid())){
                        categoryid = Integer.parseInt(detail.getCategoryid());
                    }else {
                        categoryid = -1;
                    }
                    List<ArticleCatalog> list = response.getResult().getList();
                    // Sorts by the order field, lowest first; ties keep their original order,
                    // because Collections.sort is stable.
                    Collections.sort(list, new Comparator<ArticleCatalog>() {
                        @Override
                        public int compare(ArticleCatalog o1, ArticleCatalog o2) {
                            return (o1.getOrder() > o2.getOrder()
                                    ? 1 : (o1.getOrder() < o2.getOrder()) ? -1 : 0);
                        }
                    });
                    // Main categories have parentid 0; their ids are kept in sorted order in pids,
                    // and maps finds them by id.
                    Map<Integer, ArticleCatalog> maps = new HashMap<>();
                    List<Integer> pids = new ArrayList<>();
                    for (ArticleCatalog catalog : list) {
                        if (catalog.getParentid() == 0) {
                            catalog.setMainCatalog(1);
                            pids.add(catalog.getId());
                            maps.put(catalog.getId(), catalog);
                        }

                        // Marks the article's current category and fills row 1, whether it is a
                        // main category or a child.
                        if (catalog.getId() == categoryid) {
                            articleSettingList.get(1).key = String.valueOf(catalog.getId());
                            articleSettingList.get(1).value = String.valueOf(catalog.getTitle());
                            catalog.setChecked(1);
                        }
                    }


                    // Flattens the list as each main category followed by its direct children. For
                    // example, sorted B(id 2), C(parent 1), A(id 1) gives [B, A, C]. Entries whose
                    // parent is not a main category are left out.
                    for (Integer pid : pids) {
                        List<ArticleCatalog> subList = new ArrayList<>();
                        for (ArticleCatalog catalog : list) {
                            if (pid.equals(catalog.getParentid())) {
                                subList.add(catalog);
                            }
                        }
                        articleCatalogs.add(maps.get(pid));
                        articleCatalogs.addAll(subList);
                    }
                    initCheck(categoryid);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(this, response.getMessage());
                }
                break;
            case 2://发布文章
            case 3://编辑文章
                // Methods 2 (submit) and 3 (edit) end the same way. On success the list is
                // refreshed through an event, points are added, the detail page opens, and the
                // preview is told to close.
                if (o != null && o instanceof SubmitArticleResult) {
                    SubmitArticleResult result = (SubmitArticleResult) o;
                    if ("000000".equals(result.getCode())) {
                        EventBusWrapper.post("article_publish");
                        ToastUtil.showToast(this, "发布成功");
                        BaseActivity.addpoint(jyUser.getPersonid(),"JF000356",jyUser.getLoginPlatformCode(),"发文章");//发表积分
                        String id = result.getResult().getInfo().getId();
                        ArticleDetailActivity.launchSelf(this, id,jyUser.getPlatformCode());
                        EventBusWrapper.post(new Message("Close_preview"));
                        // Contribution needs the article id, which only the server response
                        // provides for a new article.
                        contribute(id);
                        finish();
                    } else {
                        ToastUtil.showToast(this,result.getMessage());
                    }
                }
                break;
            case 18://修改文章属性
                // Method 18 answers the attribute update sent from onViewClick. On success the
                // list is refreshed and the screen closes.
                if (o != null && o instanceof BaseResult) {
                    BaseResult result = (BaseResult) o;
                    if ("000000".equals(result.getCode())) {
                        ToastUtil.showToast(this,"修改成功");
                        EventBusWrapper.post("article_publish");
                        finish();
                    } else {
                        ToastUtil.showToast(this,result.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(String msg, int method) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * 修改文章属性参数
     */
    private EditArticleAttributeRequest updateAttribute() {
        // buildParam runs first, so the attribute values below reflect the rows' current state.
        buildParam();
        EditArticleAttributeRequest request = new EditArticleAttributeRequest();
        request.setId(detail.getId());
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));

        //属性信息
        Attribute attribute = new Attribute();
        attribute.setCategoryid(detail.getCategoryid());
        attribute.setTags(detail.getTags());
        attribute.setComment_status(detail.getComment_status());
        attribute.setCopy_status(detail.getCopy_status());
        attribute.setTemplateid(detail.getTemplateid());
        attribute.setMusicid(detail.getMusicid());
        attribute.setIstop(detail.getIstop());
        attribute.setExternal_type(detail.getExternal_type());
        // The comma-joined class ids come from classInfo; this is "" when no class was picked
        // through SelectContributeClass2Activity.
        attribute.setClass_contribute(getClassIds(classInfo));
        request.setAttribute(attribute);
        return request;
    }



    /**
     * 操作文章，新建、编辑、提交
     */
    private void operateArticle() {
        // Syncs the rows into detail before the common request fields are copied from it.
        buildParam();
        BaseArticleRequest articleRequest;
        // Articles of type "post" are written freely by the user; any other type is built from a
        // template and uses TemplateArticleRequest.
        if ("post".equals(detail.getType())) {
            articleRequest = new PostArticleRequest();
        } else {
            articleRequest = new TemplateArticleRequest();
        }

        articleRequest.setId(detail.getId());
        articleRequest.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        articleRequest.setUserid(jyUser.getPersonid());
        articleRequest.setUsername(jyUser.getName());
        articleRequest.setOrganizationid(jyUser.getOrgid());
        articleRequest.setCategoryid(detail.getCategoryid());
        articleRequest.setExternal_type(detail.getExternal_type());
        articleRequest.setUsertype(jyUser.getUsertype());
        articleRequest.setTitle(detail.getTitle());
        articleRequest.setComment_status(detail.getComment_status());
        articleRequest.setCopy_status(detail.getCopy_status());
        articleRequest.setIstop(detail.getIstop());
        articleRequest.setTemplateid(detail.getTemplateid());
        articleRequest.setMusicid(detail.getMusicid());
        articleRequest.setType(detail.getType());
        articleRequest.setClass_contribute(getClassIds(classInfo));

        //cover 文章封面
        if (!TextUtils.isEmpty(detail.getCover_image())) {
            Cover cover = new Cover();
            cover.setApp_thumb(detail.getCover_image());
            cover.setApp_offset(detail.getApp_offset());
            articleRequest.setCover(cover);
        }

        if ("post".equals(detail.getType())) {
            //自己写的文章
            String article_content = detail.getArticle_content();
            PostArticleRequest request = ((PostArticleRequest) articleRequest);
            request.setContent(article_content);
            // Written articles send no template or music id, even though the shared fields above
            // set them.
            request.setMusicid(null);
            request.setTemplateid(null);

            // An empty id means a new article (method 2); otherwise the existing article is edited
            // (method 3).
            if (TextUtils.isEmpty(request.getId())) {
                getPresenter().submitArticle(request, 2);
            } else {
                getPresenter().editArticle(request, 3);
            }

        } else {
            //使用模板发布
            String article_content = detail.getArticle_content();

            TemplateArticleRequest request = (TemplateArticleRequest) articleRequest;

            // Template content is stored as a JSON array of Article objects and is sent as a
            // parsed list.
            List<Article> datas = new Gson().fromJson(article_content,
                    new TypeToken<List<Article>>() {
                    }.getType());

            request.setContent(datas);
            if (TextUtils.isEmpty(request.getId())) {
                getPresenter().submitArticle(request, 2);
            } else {
                getPresenter().editArticle(request, 3);
            }
        }
    }

    /**
     * Joins the classId of each element in the classInfo JSON array with commas. For example, two
     * entries with classId a and b give "a,b". Empty input returns "".
     */
    private String getClassIds(String classInfo){
        if (EmptyUtils.isEmpty(classInfo)){
            return "";
        }else {
            StringBuffer sb = new StringBuffer();
            JSONArray array = null;
            try {
                array = new JSONArray(classInfo);
                for (int i=0;i<array.length();i++){
                    sb.append(array.getJSONObject(i).optString("classId")).append(",");
                }
                // Removes the trailing comma added after the last id.
                if (sb.length()>0){
                    sb.deleteCharAt(sb.length()-1);
                }
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
