/*
 * Lets the user arrange home apps in sectioned lists shown by ChannelManagerView, which calls back
 * through DataChangeListenter. On start, the channels come from the intent or, if none, from the
 * database. They are sorted into sections, flattened with header rows into the lists field, and
 * written back to the database. When the view reports a change, the rows are renumbered, the table
 * is rewritten and the apps are sent to the server. After a non-null reply, the stored channelType
 * 1 rows are posted on EventBus. Edit mode is a static flag on ChannelNewAdapter: it is set from
 * the intent in onCreate and cleared in onNewIntent and onStop.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.ChannelRequest;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelManagerView;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelNewAdapter;
import net.cylalix.app.eyu.utils.UmengEvent;

/**
 * 应用管理
 */
public class AppManagerActivity extends BaseActivity implements ChannelNewAdapter.DataChangeListenter {


    /**
     * Flat display list holding header rows (channelType 0), cloned "my app" rows (1) and section
     * rows (2). getAllChannel hands out this same object.
     */
    ArrayList<MyChannel> lists = new ArrayList<>();
    MyChannelDao myChannelDao;

    private ChannelManagerView cmv;
    JyUser jyUser;
    /**
     * Set when an item with content is clicked; onPause then tells the view to refresh and clears
     * it.
     */
    boolean shoudUpdate = false;
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelNewAdapter.isEditMode = getIntent().getBooleanExtra("isEdit", false);
        setContentView(R.layout.pop_subscribe_v2);
        mContext = this;
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // This local hides the field of the same name; it holds only what the caller passed in.
        ArrayList<MyChannel> lists = (ArrayList<MyChannel>) getIntent().getSerializableExtra("datas");
        intView();
        // The intent's channels are used only when the list is non-empty; an empty or missing list
        // falls back to the database.
        if (lists != null && lists.size() > 0) {
            getShowChannels(lists);
            cmv.setDataChangeListenter(this, jyUser);
        } else {
            // getCashData(true) refills the field list with every stored row; its apps, once each
            // by id (the later row wins), are sorted into the sections again.
            getCashData(true);
            getShowChannels(new ArrayList<>(getUpdatedata(this.lists)));
            cmv.setDataChangeListenter(this, jyUser);
        }

        UmengEvent.addHomeEvent(this, "action_home_manager_main");
    }

    /**
     * Without the isEdit extra, onCreate reads false, so the screen opens out of edit mode.
     */
    public static void enterIn(Context context, ArrayList<MyChannel> datas) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        intent.putExtra("datas", datas);
        context.startActivity(intent);
    }


    public static void enterIn(Context context, ArrayList<MyChannel> datas, boolean isEdit) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        intent.putExtra("datas", datas);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Always leaves edit mode, whatever isEdit the new intent carries, then repeats onCreate's
        // load path.
        ChannelNewAdapter.isEditMode = false;
        mContext = this;
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        ArrayList<MyChannel> lists = (ArrayList<MyChannel>) intent.getSerializableExtra("datas");
        intView();
        if (lists != null && lists.size() > 0) {
            getShowChannels(lists);
            cmv.setDataChangeListenter(this, jyUser);
        } else {
            getCashData(true);
            getShowChannels(new ArrayList<>(getUpdatedata(this.lists)));
            cmv.setDataChangeListenter(this, jyUser);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void saveData(boolean isChanged, final List<MyChannel> myChannels) {
        if (isChanged) {
            // Renumbering must come first so that both the database rows and the request carry the
            // new positions.
            resetOrder(myChannels);
            saveDataNoUpadat(myChannels);
            saveToService(getUpdatedata(myChannels));
        }
    }

    public void resetOrder(List<MyChannel> myChannels) {
        // Each row's seq and _id become its index; for example, five rows get 0 to 4. Header rows
        // are numbered too, so the rows are stored in display order.
        for (int i = 0; i < myChannels.size(); i++) {
            MyChannel channel = myChannels.get(i);
            channel.appseq = i;
            channel._id = (long) i;
        }
    }


    /**
     * Skips rows with an empty id and keys the rest by id, so a duplicate keeps the later row. For
     * example, an app that appears as both a "my app" clone and a section row is sent once, with
     * the second row's values. HashMap gives no set order, so appseq carries the order.
     */
    public Collection<MyChannel> getUpdatedata(List<MyChannel> myChannels) {
        HashMap<String, MyChannel> maps = new HashMap<>();
        for (int i = 0; i < myChannels.size(); i++) {
            MyChannel channel = myChannels.get(i);
            if (!TextUtil.isEmpty(channel.id)) {
                maps.put(channel.id, channel);
            }
        }
        return maps.values();
    }


    /**
     * Runs off the main thread. Deleting everything before inserting leaves the table holding
     * exactly the given rows.
     */
    public void saveDataNoUpadat(final List<MyChannel> myChannels) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                myChannelDao = DbManager.getDaoMaster(mContext).newSession().getMyChannelDao();
                myChannelDao.deleteAll();
                myChannelDao.insertOrReplaceInTx(myChannels);
                return null;
            }
        }.execute();
    }

    /**
     * 组装保存应用的请求参数
     */

    private static final HashMap<String, Object> getReqests(JyUser user, Collection<MyChannel> channels) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("usertype", user.getSusertype());
        map.put("personId", user.getPersonid());
        map.put("orgaid", user.getOrgid());
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        map.put("organame", user.getOrganame());
        ArrayList<ChannelRequest> lists = new ArrayList<>();
        // Only id, sourceid, appseq and personClassify of each channel go into the request.
        for (MyChannel item : channels) {
            lists.add(new ChannelRequest(item.id, item.sourceid, item.appseq, item.personClassify));
        }
        map.put("microappList", lists);
        return map;
    }

    private void saveToService(final Collection<MyChannel> channels) {
        HttpApi.Instanse().getMicroAppService().saveApp(getReqests(jyUser, channels))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>() {
                    @Override
                    public void doOnNext(CommonBean result) {
                        if (result != null) {
                            // On any non-null reply, posts the sorted channelType 1 rows read back
                            // from the database. The field list is left unchanged. They are read
                            // on AsyncTask's serial executor, after the pending write.
                            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(getCashData(false));
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Created on the first createLast call, then the same instance is returned each time.
     */
    MyChannel lastChannel;

    private MyChannel createLastChannel() {
        MyChannel entity = new MyChannel();
        entity.setIsFix(1);
        entity.channelType = 1;
        return entity;
    }

    @Override
    public MyChannel createLast() {
        if (lastChannel == null) {
            lastChannel = createLastChannel();
        }
        return lastChannel;
    }

    @Override
    public void close(boolean update) {
        // The update flag is not used; the screen just finishes.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing here means a later start is out of edit mode unless its intent asks for edit
        // mode.
        ChannelNewAdapter.isEditMode = false;

    }

    public void intView() {
        cmv = (ChannelManagerView) findViewById(R.id.cmv);
    }

    @Override
    public List<MyChannel> getAllChannel() {
        return lists;
    }

    /**
     * Reads every stored row on the calling thread and skips rows with an empty name. With
     * refreshList, lists becomes all named rows in stored order. The return value holds only the
     * channelType 1 rows, sorted. saveToService calls it with false, so lists is left alone there.
     */
    public List<MyChannel> getCashData(boolean refreshList) {
        List<MyChannel> datas = new ArrayList<>();
        myChannelDao = DbManager.getDaoMaster(mContext).newSession().getMyChannelDao();
        if (refreshList) {
            lists.clear();
        }
        List<MyChannel> caches = myChannelDao.loadAll();
        for (MyChannel item : caches) {
            if (!TextUtil.isEmpty(item.getName())) {
                // Both branches add to lists; channelType 1 only decides which rows are also
                // returned.
                if (item.channelType == 1) {
                    datas.add(item);
                    if (refreshList) {
                        lists.add(item);
                    }
                } else {
                    if (refreshList) {
                        lists.add(item);
                    }
                }
            }
        }
        Collections.sort(datas);
        return datas;
    }


    @Override
    public void reFreshData() {
        getCashData(true);
    }


    /**
     * Rebuilds lists from scratch and sorts the input in place before grouping. The smart-campus
     * and Keqiao sections get a header only when they have rows. The Zhijianghui and "my apps"
     * headers are always added, even when their sections are empty.
     */
    public List<MyChannel> getShowChannels(List<MyChannel> list) {
        lists.clear();
        Collections.sort(list);
        Log.d("lucifer", "list==show==" + list);
        HashMap<String, ArrayList<MyChannel>> maps = catChannel(list);
        // These keys must match the ones catChannel puts in its map; the organisation-name entry
        // is never read here.
        ArrayList<MyChannel> l = maps.get("智慧校园应用");
        if (l != null && l.size() > 0) {
            lists.add(createHeader("智慧校园应用"));
            lists.addAll(l);
        }

        ArrayList<MyChannel> l1 = maps.get("柯桥区应用");
        if (l1 != null && l1.size() > 0) {
            lists.add(createHeader("柯桥区应用"));
            lists.addAll(l1);
        }
        lists.add(createHeader("之江汇应用"));
        lists.addAll(maps.get("之江汇应用"));
        lists.add(createHeader("我的应用"));
        lists.addAll(maps.get("我的应用"));
        // The rebuilt list is stored without renumbering, so rows keep whatever _id they already
        // had.
        saveDataNoUpadat(lists);
        return maps.get("我的应用");
    }


    /**
     * Every input row is switched to channelType 2 in place. A row with personClassify "0" also
     * yields a channelType 1 clone for "my apps", and pinned clones are moved to its front. A
     * pinned row's original is then skipped, so it appears only under "my apps". Otherwise the
     * first matching rule picks the section: default rows, then rows with an orgaid (added to both
     * the org-name list and smart campus), then classify "2", then a platform code equal to the
     * login platform. Anything left goes to Keqiao.
     */
    public HashMap<String, ArrayList<MyChannel>> catChannel(List<MyChannel> myChannels) {
        HashMap<String, ArrayList<MyChannel>> maps = new HashMap<>();
        ArrayList<MyChannel> list0 = new ArrayList<>();
        ArrayList<MyChannel> list1 = new ArrayList<>();
        ArrayList<MyChannel> list2 = new ArrayList<>();
        ArrayList<MyChannel> list3 = new ArrayList<>();
        ArrayList<MyChannel> list4 = new ArrayList<>();
        ArrayList<MyChannel> listTop = new ArrayList<>();
        maps.put("我的应用", list0);
        maps.put("之江汇应用", list1);
        maps.put("智慧校园应用", list4);

        if (!TextUtil.isEmpty(jyUser.getOrganame())) {
            maps.put(jyUser.getOrganame(), list2);
        }

        maps.put("柯桥区应用", list3);

        for (MyChannel ch : myChannels) {
            ch.channelType = 2;
            if ("0".equals(ch.personClassify)) {
                MyChannel item = (MyChannel) ch.clone();
                item.channelType = 1;
                // 置顶的应用不再参与分类
                if ("1".equals(item.istop)) {
                    listTop.add(item);
                    continue;
                }
                list0.add(item);
            }

            if ("1".equals(ch.isdefault)) {
                list1.add(ch);
            } else if (!TextUtil.isEmpty(ch.orgaid)) {
                list2.add(ch);
                list4.add(ch);
            } else if ("2".equals(ch.classify)) {
                list4.add(ch);
            } else if (!TextUtil.isEmpty(ch.platformcode) && ch.platformcode.equals(jyUser.getLoginPlatformCode())) {
                list1.add(ch);
            } else {
                list3.add(ch);
            }
        }

        if (listTop.size() > 0) {
            // Adding at index 0 keeps the pinned rows in input order, ahead of the other personal
            // apps.
            list0.addAll(0, listTop);
        }
        return maps;
    }

    /**
     * Section header row: fixed, channelType 0, with the section title as its name.
     */
    private MyChannel createHeader(String name) {
        MyChannel channel = new MyChannel();
        channel.name = name;
        channel.setIsFix(1);
        channel.channelType = 0;
        return channel;
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (shoudUpdate) {
            cmv.notifyDataChange();
        }
        shoudUpdate = false;
    }

    @Override
    public void onClickItem(MyChannel myChannel) {
        // Only items with content react. "native_820" marks the archive message as read, and any
        // other value marks that app message as read. Every row in lists with the same content is
        // cleared, so the clone and its section row both lose the mark. The clicked channel is
        // then posted on EventBus.
        if (!TextUtil.isEmpty(myChannel.content)) {
            final String str = myChannel.content;
            if ("native_820".equals(str)) {
                DataFactory.setArchiveMessageHasRead();
            } else {
                DataFactory.setAppMessageHasRead(myChannel.content);
            }
            shoudUpdate = true;
            for (MyChannel item : lists) {
                if (str.equals(item.content)) {
                    item.content = "";
                }
            }
            EventBus.getDefault().post(myChannel);
        }
    }


    public interface ChannelDataRefreshListenter {
        void updateData();
    }

}
