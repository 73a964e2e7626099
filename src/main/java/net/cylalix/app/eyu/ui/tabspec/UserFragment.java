package net.cylalix.app.eyu.ui.tabspec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.AttensListActivity;
import net.cylalix.app.eyu.ui.addressbook.FansListActivity;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByStudentActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementListActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.settings.SettingsActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFragment extends Fragment {

    private MainActivity mainActivity;

    private JyUser jyUser;

    TextView name;

    ImageView iv_photo;

    TextView tv_level;

    TextView tip_new_fans;

    TextView tv_fensi; //粉丝

    TextView tv_dongtai; //动态

    TextView tv_guanzhu; //关注

    View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity)getActivity();
        // a new view of this fragment comes here again, still registered until onDestroy
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).load(AddressBookUtil.getUserIconUrl(jyUser)).skipMemoryCache(true).dontAnimate().into(iv_photo);
        getSpatil_num();
        getAttens_num();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.user_fragment, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initUI(){
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        iv_photo = (ImageView)getView().findViewById(R.id.iv_photo);
        name = (TextView)getView().findViewById(R.id.name);
        tv_level = (TextView)getView().findViewById(R.id.tv_level);
        tip_new_fans = (TextView)getView().findViewById(R.id.tip_fans_new);
        tv_fensi = (TextView) getView().findViewById(R.id.tv_fensi);
        tv_dongtai = (TextView) getView().findViewById(R.id.tv_dongtai);
        tv_guanzhu = (TextView) getView().findViewById(R.id.tv_guanzhu);

        if (jyUser != null && !TextUtil.isEmpty(jyUser.getName())) {
            name.setText(jyUser.getName() + " >");
        }

        getView().findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });

        if("654024".equals(jyUser.getLoginPlatformCode())){
            getView().findViewById(R.id.tv_myArticle).setVisibility(View.GONE);
        }

        getView().findViewById(R.id.tv_myArticle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HarvestActivity.class);
                startActivity(intent);
            }
        });
        getView().findViewById(R.id.ll_dongtai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpatialFriendsActivity.launch(getActivity(), jyUser.getPersonid(), jyUser.getName());
            }
        });

        getView().findViewById(R.id.ll_guanzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AttensListActivity.class);
                startActivity(intent);
            }
        });

        getView().findViewById(R.id.fl_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFansNum();
                Intent intent = new Intent(getActivity(), FansListActivity.class);
                startActivity(intent);
            }
        });

        getView().findViewById(R.id.ll_tongxunlu).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (jyUser.getUsertype().equals("0") || jyUser.getUsertype().equals("2")) {
                            intent = new Intent(getActivity(), ContactActivity.class);
                        } else {
                            intent = new Intent(getActivity(), AddressBookActivity.class);
                        }
                        intent.putExtra("editType", 0);
                        startActivity(intent);

                        MainActivity.addAction("ME-JXB006");
                    }
                });

        getView().findViewById(R.id.tv_xiangce).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SettingPreviewH5Activity.class);
                        String photo_gallery_url = jyUser.getSpaceUrl()+"/index.php?r=wap/album/Index";
                        intent.putExtra("h5_url", photo_gallery_url);
                        intent.putExtra("isShowTitleBar", false);
                        startActivity(intent);
                        UmengEvent.addDiscoverEvent(getActivity(), "action_alumb_list");
                    }

                });

        getView().findViewById(R.id.ll_bg).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(intent);
                    }

                });

        //点击昵称 进入个人信息页
        getView().findViewById(R.id.name).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        startActivity(intent);
                    }

                });

        getView().findViewById(R.id.tv_resource).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ResourcesMainActivity.class);
                        startActivity(intent);
                    }

                });

        if (AddressBookUtil.isHeadTeacher()) {
            getView().findViewById(R.id.lay_class_management).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.lay_class_management).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ClassManagementListActivity.class);
                            startActivity(intent);

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("type", "action_myclass_list");
                            UmengEvent.addEvent(getActivity(), "action_my_class", map);

                            MainActivity.addAction("ME-JXB007");
                        }
                    });
        } else {
            getView().findViewById(R.id.lay_class_management).setVisibility(View.GONE);
        }
        String type = jyUser.getUsertype();
        if ((type.equals(UserType.STUDENT.toString()) || type.equals(UserType.PARENT.toString()))) {
            if (isKeqiao()) {
                getView().findViewById(R.id.lay_add_parent).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.lay_add_parent).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.lay_add_parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ClassManagementAddMemberByStudentActivity.class);
                        startActivity(intent);
                        getView().findViewById(R.id.iv_add_parent_dot).setVisibility(View.GONE);
                        EyuPreference.I().putBoolean(GUIDE_ADD_PARENT, false);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "action_invite_parent_main");
                        UmengEvent.addEvent(getActivity(), "action_invite_parent", map);

                        MainActivity.addAction("ME-JXB008");
                    }
                });

                boolean classManagementGuide = EyuPreference.I().getBoolean(GUIDE_ADD_PARENT, true);
                if(classManagementGuide){
                    getView().findViewById(R.id.iv_add_parent_dot).setVisibility(View.GONE);
                }else{
                    getView().findViewById(R.id.iv_add_parent_dot).setVisibility(View.GONE);
                }
            }
        }

        getUserLevel();
        new FilterTask().execute();
    }

    //artAlb 为 "0" 时视为课桥用户
    private boolean isKeqiao() {
        boolean result = false;
        if (jyUser != null) {
            String artAlb = jyUser.getArtAlb();
            Log.d("T9"," artAlb = " + artAlb);
            if (!TextUtils.isEmpty(artAlb) && artAlb.equals("0")) {
                result = true;
            }
        }
        return result;
    }
    private static final String GUIDE_ADD_PARENT = "GuideAddParent";

    //得到关注的人的数目
    private void getAttens_num() {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }
            @Override
            public void OnError(String error) {
                tv_guanzhu.setText("0");
            }
            @Override
            public void OnEnd(String result) {
                try {
                    String fans_num = "0";
                    if(!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        if (resultCode != null && resultCode.equals("000000")) {
                            fans_num = jsonObject.optString("count");
                        }
                    }
                    setNumText(tv_guanzhu, fans_num);
                } catch (Exception e) {
                    tv_guanzhu.setText("0");
                }
            }
        });
        aamFamsManager.queryAttensList(jyUser.getPersonid(), "1", "1");
    }

    //得到自己的动态数
    private void getSpatil_num() {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }
            @Override
            public void OnError(String error) {
                tv_dongtai.setText("0");
            }
            @Override
            public void OnEnd(String result) {
                try {
                    String fans_num = "0";
                    if(!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("code");
                        if (resultCode != null && resultCode.equals("000000")) {
                            String resultStr = jsonObject.optString("result");
                            fans_num = new JSONObject(resultStr).optString("num");
                        }
                    }
                    setNumText(tv_dongtai, fans_num);
                } catch (Exception e) {
                    tv_dongtai.setText("0");
                }
            }
        });
        aamFamsManager.querySpatialNum();
    }

    //得到粉丝的数目
    private void getFans_num() {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }
            @Override
            public void OnError(String error) {
                tv_fensi.setText("0");
            }
            @Override
            public void OnEnd(String result) {
                try {
                    String fans_num = "0";
                    if(!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        if (resultCode != null && resultCode.equals("000000")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            if (jsonArray.length() > 0) {
                                fans_num = new JSONObject(jsonArray.get(0).toString()).optString("count");
                            }
                        }
                    }
                    setNumText(tv_fensi, fans_num);
                } catch (Exception e) {
                    tv_fensi.setText("0");
                }
            }
        });
        aamFamsManager.queryFansNum(jyUser.getPersonid());
    }

    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String operate = bundle.getString("operate");
            String table = bundle.getString("table");
            String broadcast = bundle.getString("broadcast");
            if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table) && table.equals("history")) {
                new FilterTask().execute();
            }

            if (!TextUtils.isEmpty(operate) && operate.equals("insertOrReplace")) {
                new FilterTask().execute();
            }
        }
    }


    private void setFansNum(){
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = messageDao.queryBuilder();

        mQb.where(MessageDao.Properties.Type.eq(101));
        mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L),MessageDao.Properties.ReadTime.isNull()));

        List<Message> mList = mQb.list();

        if (mList != null && mList.size() > 0) {
            for (Message m : mList) {
                m.setReadTime(System.currentTimeMillis());
                messageDao.insertOrReplace(m);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
        bundle.putString("operate", "update");
        bundle.putString("table", "history");
        EventBus.getDefault().post(bundle);
    }

    /*
    * 获取用户等级
    * */
    private void getUserLevel () {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid",jyUser.getPersonid());
        map.put("usertype",jyUser.getUsertype());

        HttpApi.Instanse().getUserLevelService().getUserLevel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserLevel>() {
                    @Override
                    public void doOnNext(UserLevel result) {
                        if (result != null && "000000".equals(result.result)) {
                            tv_level.setText("Lv." + result.data.level);
                        }
                    }
                });
    }

    /**
     * 统计未读新粉丝消息数的异步任务
     *
     */
    private class FilterTask extends AsyncTask<String, Integer, List<Message>> {
        long totalUnReadCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getFans_num();
        }

        @Override
        protected List<Message> doInBackground(String... params) {
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> actQb = messageDao.queryBuilder();

            actQb.where(MessageDao.Properties.Type.eq(101));
            actQb.where(actQb.or(MessageDao.Properties.ReadTime.eq(0L),MessageDao.Properties.ReadTime.isNull()));
            totalUnReadCount = actQb.buildCount().count();

            List<Message> temp = new ArrayList<Message>();
            if (totalUnReadCount <= 0) {
                temp = null;
            }
            return temp;
        }

        @Override
        protected void onPostExecute(List<Message> result) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null && mainActivity.meTipView != null) {
                if (result != null) {
                    if (totalUnReadCount > 0) {
                        mainActivity.meTipView.setVisibility(View.VISIBLE);
                        tip_new_fans.setVisibility(View.VISIBLE);
                        if (totalUnReadCount <= 9) {
                            mainActivity.meTipView.setBackgroundResource(R.drawable.reddot);
                            tip_new_fans.setBackgroundResource(R.drawable.reddot);
                        }
                        if (totalUnReadCount > 9) {
                            mainActivity.meTipView.setBackgroundResource(R.drawable.reddot2);
                            tip_new_fans.setBackgroundResource(R.drawable.reddot2);
                        }
                        String s;
                        if (totalUnReadCount > 99) {
                            s = "99+";
                        } else {
                            s = String.valueOf(totalUnReadCount);
                        }
                        if(s.equals("99+")){
                            mainActivity.meTipView.setBackgroundResource(R.drawable.reddot99);
                            tip_new_fans.setBackgroundResource(R.drawable.reddot99);
                        }
                        mainActivity.meTipView.setText(s);
                        tip_new_fans.setText(s);
                    } else {
                        mainActivity.meTipView.setVisibility(View.GONE);
                        tip_new_fans.setVisibility(View.GONE);
                    }
                } else {
                    mainActivity.meTipView.setVisibility(View.GONE);
                    tip_new_fans.setVisibility(View.GONE);
                }
            }
        }
    }

    //数字大于等于10000时显示为 x.x万
    private void setNumText(TextView textView, String text) {
        if (TextUtil.isEmpty(text)) {
            textView.setText("0");
        } else {
            int num = Integer.parseInt(text);
            String str = "" + num;
            if (num >= 10000) {
                float a = num / 10000f;
                str = String.format("%.1f", a);
                str = str + "万";
                Spannable string = new SpannableString(str);
                string.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12f)), str.length() - 1, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(string);
            } else {
                textView.setText(str);
            }
        }
    }

}
