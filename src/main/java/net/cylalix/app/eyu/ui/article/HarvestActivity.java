/*
 * Shows the user's article lists as swipeable tabs. onCreate loads the saved user and builds the
 * list of channel names from it. It then feeds that one list to both the pager adapter and the tab
 * indicator, so tabs and pages line up by index. Each page is a HarvestFragment, told which list
 * to show by a "pos" argument chosen from the channel name. The adapter shows and hides fragments
 * instead of removing them, so every visited page stays in the fragment manager.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

public class HarvestActivity extends BaseActivity {


    @BindView(R.id.page_title) TextView pageTitle;

    @BindView(R.id.cancel) TextView cancel;
    @BindView(R.id.search) ImageView search;
    @BindView(R.id.edit) ImageView edit;

    @BindView(R.id.operate_linear) LinearLayout operateLinear;

    @BindView(R.id.tab_layout) LinearLayout tabLayout;

    @BindView(R.id.tab) MagicIndicator tab;
    @BindView(R.id.viewpager) ViewPager viewpager;
    /**
     * Logged-in user, read in onCreate. getTitles reads its user type, so it must be set before
     * getTitles runs.
     */
    JyUser jyUser;


    /**
     * Working list of channel names. getTitles clears it first, so repeated calls do not duplicate
     * entries.
     */
    List<String> titles = new ArrayList<>();
    TitleFragmentAdapter adapter;
    /**
     * Channel list shared by the pager adapter and the indicator adapter, so the number of tabs
     * matches the number of pages.
     */
    List<MyChannel> mDataList;


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvest);
        ButterKnife.bind(this);
        // Read before getTitles below, which depends on the user type.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        pageTitle.setText(R.string.harvest_list);
        mDataList = getTitles();
        adapter = new TitleFragmentAdapter(getSupportFragmentManager(), mDataList);
        viewpager.setAdapter(adapter);
        // Runs after mDataList is set, because the navigator adapter reads it for its count and
        // titles.
        initMagicIndicator();

    }


    @OnClick({ R.id.cancel, R.id.edit, R.id.search }) public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.edit:
                // Opens the image selector with no extras.
                Intent editIntent = new Intent(this, ImagesSelectorActivity.class);
                startActivity(editIntent);
                break;
            case R.id.search:
                Intent searchIntent = new Intent(this, SearchArticleActivity.class);
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }


    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.tab);
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override public int getCount() {
                // A null list gives no tabs.
                return mDataList == null ? 0 : mDataList.size();
            }


            @Override public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index).name);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(0xFF19C5A1);
                simplePagerTitleView.setTextSize(16);
                // Tapping a tab moves the pager to that tab's index. ViewPagerHelper.bind below
                // carries pager scrolling back to the indicator.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }


            @Override public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // An offset of 3 dp and a line width of 20 dp, converted to pixels for the
                // screen's density.
                indicator.setYOffset(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(Color.parseColor("#19c5a1"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewpager);
    }


    public List<MyChannel> getTitles() {
        // A parent user ends up with four titles and any other user with five. The order of titles
        // here is the order of the tabs.
        titles.clear();
        titles.add("我的文章");
        titles.add("收藏文章");
        titles.add("好友文章");
        // 非家长用户显示"我的投稿"
        if (!UserType.PARENT.toString().equals(jyUser.getUsertype())){
            titles.add("我的投稿");
        }
        titles.add("草稿箱");
        List<MyChannel> datas = new ArrayList<>();
        // Each title becomes one MyChannel with only its name set.
        for (int i = 0; i < titles.size(); i++) {
            MyChannel myChannel = new MyChannel();
            myChannel.name = titles.get(i);
            datas.add(myChannel);
        }

        return datas;
    }

    private class TitleFragmentAdapter extends FragmentStatePagerAdapter {

        List<MyChannel> channels;


        public TitleFragmentAdapter(FragmentManager fm, @NonNull List<MyChannel> data) {
            super(fm);
            channels = data;
        }


        @Override public Fragment getItem(int position) {
            HarvestFragment fragment = new HarvestFragment();
            Bundle bundle = new Bundle();
            // 按频道名称确定pos
            switch (channels.get(position).name) {
                case "我的文章":
                    bundle.putInt("pos", 0);
                    break;
                case "收藏文章":
                    bundle.putInt("pos", 1);
                    break;
                case "好友文章":
                    bundle.putInt("pos", 2);
                    break;
                case "我的投稿":
                    bundle.putInt("pos", 3);
                    break;
                case "草稿箱":
                    bundle.putInt("pos", 4);
                    break;

            }
            fragment.setArguments(bundle);
            return fragment;
        }


        @Override public int getCount() {
            return channels.size();
        }


        @Override public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already held for this position, or a new one from
            // getItem. Showing it undoes the hide that destroyItem applied.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            getSupportFragmentManager().beginTransaction().show(fragment).commit();

            return fragment;
        }


        @Override public void destroyItem(ViewGroup container, int position, Object object) {

            // Pages are hidden rather than removed, and super.destroyItem is not called. Fragments
            // stay in the fragment manager and are shown again by instantiateItem. The page's own
            // fragment (also one the pager restored after a restart).
            Fragment fragment = (Fragment) object;
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }


        @Override public CharSequence getPageTitle(int position) {

            // The tab text is the channel name, the same string getItem uses to pick "pos".
            return channels.get(position).name;
        }
    }
}
