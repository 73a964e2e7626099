/*
 * Keeps the user's app-channel list for a channel-management popup. It groups channels into headed
 * sections, stores the flat list in the local greenDAO table and sends edits to the server.
 * getShowChannels sorts its input, buckets it with catChannel into my apps, common apps and the
 * user's organisation, city and province, inserts a header before each section and persists the
 * result; getCashData reloads that list from the table. The shared field lists is what the adapter
 * reads through getAllChannel, and both loaders rebuild it in place. When the adapter reports a
 * change, saveData rewrites the table, sends one channel per id to the server, and calls the
 * refresh listener once a reply arrives.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

public class ChannelHelepr implements ChannelNewAdapter.DataChangeListenter {
    /**
     * Built lazily and reused by createLast, so every caller gets the same fixed entry.
     */
    MyChannel lastChannel;
    private Context mContext;
    private ChannelManagerView cmv;
    private PopupWindow popupWindow = null;
    MyChannelDao myChannelDao;
    JyUser jyUser;
    /**
     * Notified only after a non-null server reply in saveToService.
     */
    private ChannelDataRefreshListenter mChannelDataRefreshListenter;

    /**
     * The flat display list of headers and channels. getShowChannels and getCashData clear and
     * refill this same object, and getAllChannel returns it directly, so holders see each rebuild.
     */
    ArrayList<MyChannel> lists = new ArrayList<>();

    public ChannelHelepr(@NonNull Context mContext, @NonNull ChannelDataRefreshListenter channelDataRefreshListenter, JyUser jyUser) {
        this.mChannelDataRefreshListenter = channelDataRefreshListenter;
        this.mContext = mContext;
        this.jyUser = jyUser;
    }

    /**
     * Nothing happens when isChanged is false. Otherwise the local table is rewritten with
     * positions first, and then the server receives one channel per non-empty id.
     */
    @Override
    public void saveData(boolean isChanged, List<MyChannel> myChannels) {
        //存储数据,存储成功后调用接口通知数据变动
        if (isChanged) {
            saveDataNoUpadat(myChannels);
            saveToService(getUpdatedata(myChannels));
        }
    }

    /**
     * Keeps the first channel for each non-empty id, dropping headers and later duplicates. For
     * example, [A(id 5), header(no id), copy of A(id 5), B(id 7)] gives A and B. The result
     * follows HashMap order, not list order.
     */
    public Collection<MyChannel> getUpdatedata(List<MyChannel> myChannels) {
        HashMap<String, MyChannel> maps = new HashMap<>();
        for (int i = 0; i < myChannels.size(); i++) {
            MyChannel channel = myChannels.get(i);
            if (!TextUtil.isEmpty(channel.id)) {
                MyChannel item = maps.get(channel.id);
                if (item == null)
                    maps.put(channel.id, channel);
            }
        }
        return maps.values();
    }


    /**
     * Replaces the whole table, and each row's _id becomes its list index, so the order survives a
     * reload. Channels tagged logosize keep their appseq; every other channel gets its index, so
     * the third entry gets appseq 2.
     */
    public void saveDataNoUpadat(List<MyChannel> myChannels) {
        myChannelDao = DbManager.getDaoMaster(mContext).newSession().getMyChannelDao();
        myChannelDao.deleteAll();
        for (int i = 0; i < myChannels.size(); i++) {
            MyChannel channel = myChannels.get(i);
            if(!"logosize".equals(channel.logosize))
                channel.appseq = i;
            channel._id = (long) i;
            myChannelDao.insertOrReplace(channel);
        }
    }

    /**
     * Does the same full replace as saveDataNoUpadat, but writes the entries unchanged in one
     * transaction, leaving _id and appseq as they are.
     */
    public void saveDataNoChange(List<MyChannel> myChannels) {
        myChannelDao = DbManager.getDaoMaster(mContext).newSession().getMyChannelDao();
        myChannelDao.deleteAll();
        myChannelDao.insertOrReplaceInTx(myChannels);
    }

    /**
     * The save request carries the user's identity and organisation fields plus the channel
     * collection under microappList.
     */
    private static final HashMap<String, Object> getReqests(JyUser user, Collection<MyChannel> channels) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("usertype", user.getUsertype());
        map.put("personId", user.getPersonid());
        map.put("orgaid", user.getOrgid());
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        map.put("organame", user.getOrganame());
        map.put("microappList", channels);
        return map;
    }

    /**
     * Runs on an io thread and delivers on the main thread; a null result leaves the listener
     * uncalled.
     */
    private void saveToService(Collection<MyChannel> channels) {
        HttpApi.Instanse().getMicroAppService().saveApp(getReqests(jyUser, channels)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<CommonBean>() {
            @Override
            public void doOnNext(CommonBean result) {
                if (result != null) {
                    mChannelDataRefreshListenter.updateData();
                }
            }
        });
    }


    /**
     * A trailing fixed entry with channelType 1, the same type catChannel gives its my-apps
     * copies.
     */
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
    public void onClickItem(MyChannel myChannel) {
    }

    /**
     * The update flag is ignored. Closing only dismisses and drops the popup, so the next showPop
     * builds a fresh one.
     */
    @Override
    public void close(boolean update) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * Acts as a toggle: the first call builds and shows the popup, a call while it is showing
     * dismisses it, and a call while it exists but is hidden shows it again. Edit mode is reset on
     * every call and on every dismiss.
     */
    public void showPop(View v, JyUser mJyuser) {
        ChannelNewAdapter.isEditMode = false;
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_subscribe_v2, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.subscribe_popwindow_anim_style);
            cmv = (ChannelManagerView) popupView.findViewById(R.id.cmv);
            // The management view reports back through this helper's DataChangeListenter methods.
            cmv.setDataChangeListenter(this, mJyuser);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ChannelNewAdapter.isEditMode = false;
                }
            });
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }
        }
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public List<MyChannel> getAllChannel() {
        return lists;
    }

    /**
     * Rows with an empty name are skipped. Every other row, headers included, goes into lists in
     * stored order. Only channelType 1 rows (the my-apps copies) are also returned, sorted by
     * MyChannel's natural order.
     */
    public List<MyChannel> getCashData() {
        List<MyChannel> datas = new ArrayList<>();
        myChannelDao = DbManager.getDaoMaster(mContext).newSession().getMyChannelDao();
        lists.clear();
        List<MyChannel> caches = myChannelDao.loadAll();
        for (MyChannel item : caches) {
            if (!TextUtil.isEmpty(item.getName())) {
                if (item.channelType == 1) {
                    datas.add(item);
                    lists.add(item);
                } else {
                    lists.add(item);
                }
            }
        }
        Collections.sort(datas);
        return datas;
    }

    @Override
    public void reFreshData() {
        getCashData();
    }

    /**
     * Sections are added in this order: my apps, common apps, organisation, city, province. The
     * first two always get a header because catChannel always creates their keys. The other three
     * appear only when their bucket is non-empty. The returned my-apps list is the same object
     * placed in lists.
     */
    public List<MyChannel> getShowChannels(ArrayList<MyChannel> list) {
        lists.clear();
        Collections.sort(list);
        Log.d("lucifer", "list==show==" + list);
        HashMap<String, ArrayList<MyChannel>> maps = catChannel(list);
        lists.add(createHeader("我的应用"));
        lists.addAll(maps.get("我的应用"));
        lists.add(createHeader("常用应用"));
        lists.addAll(maps.get("常用应用"));
        ArrayList<MyChannel> l = maps.get(jyUser.getOrganame());
        if (l != null && l.size() > 0) {
            lists.add(createHeader(jyUser.getOrganame()));
            lists.addAll(l);
        }
        ArrayList<MyChannel> l1 = maps.get(jyUser.getCityName());
        if (l1 != null && l1.size() > 0 ) {
            // Only the first city entry decides this header. If its platformcode matches the
            // user's area code and an area name exists, the area name is used; otherwise the city
            // name is.
            if (!TextUtil.isEmpty(l1.get(0).platformcode)&&l1.get(0).platformcode.equals(jyUser.getAreaCode())) {
                if (!TextUtil.isEmpty(jyUser.getAreaName())) {
                    lists.add(createHeader(jyUser.getAreaName()));
                }else {
                    lists.add(createHeader(jyUser.getCityName()));
                }
            }else {
                lists.add(createHeader(jyUser.getCityName()));
            }
            lists.addAll(l1);
        }
        ArrayList<MyChannel> l2 = maps.get(jyUser.getProvinceName());
        if (l2 != null && l2.size() > 0) {
            lists.add(createHeader(jyUser.getProvinceName()));
            lists.addAll(l2);
        }

        // Persisting the flat list with its headers lets getCashData return the same layout later.
        saveDataNoUpadat(lists);

        return maps.get("我的应用");
    }

    /**
     * Each input channel gets channelType 2 and goes into one bucket: common if isdefault is "1",
     * organisation if orgaid is non-empty, province if platformcode equals the login platform
     * code, otherwise city. If the organisation, city or province name is empty, that bucket still
     * fills but is not in the map, so its channels are lost.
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
        maps.put("常用应用", list1);
        if (!TextUtil.isEmpty(jyUser.getOrganame()))
            maps.put(jyUser.getOrganame(), list2);
        if (!TextUtil.isEmpty(jyUser.getCityName()))
            maps.put(jyUser.getCityName(), list3);
        if (!TextUtil.isEmpty(jyUser.getProvinceName()))
            maps.put(jyUser.getProvinceName(), list4);
        MyChannel ch;
        for (int i = 0; i < myChannels.size(); i++) {
            ch = myChannels.get(i);
            ch.channelType = 2;
            if ("0".equals(ch.personClassify)) {
                // A channel with personClassify "0" also gets a clone with channelType 1 in my
                // apps. The logosize tag is set on the original after cloning, so only the
                // original keeps its appseq when saved.
                MyChannel item = (MyChannel) ch.clone();
                ch.logosize = "logosize";
                item.channelType = 1;

                if ("1".equals(item.istop))
                    listTop.add(item);
                else
                    list0.add(item);
            }

            if ("1".equals(ch.isdefault)) {
                list1.add(ch);
                continue;
            }
            if (!TextUtil.isEmpty(ch.orgaid)) {
                list2.add(ch);
                continue;
            }

            if (!TextUtil.isEmpty(ch.platformcode)&&ch.platformcode.equals(jyUser.getLoginPlatformCode())) {
                list4.add(ch);
                continue;
            } else {
                list3.add(ch);
            }



        }
        // Top-pinned clones are moved to the front of my apps, keeping their relative order.
        if (listTop.size() > 0)
            list0.addAll(0, listTop);
        return maps;
    }

    /**
     * A section header is a fixed entry with channelType 0 that carries only its name.
     */
    private MyChannel createHeader(String name) {
        MyChannel channel = new MyChannel();
        channel.name = name;
        channel.setIsFix(1);
        channel.channelType = 0;
        return channel;
    }

    /**
     * Implemented by the owner to reload after the server accepts a save.
     */
    public interface ChannelDataRefreshListenter {
        public void updateData();
    }

}
