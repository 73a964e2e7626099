/*
 * A ViewPager whose setData installs a PagerAdapter over the given advert list. The pager asks for
 * each page when needed, builds an ImageView for it that Glide loads from imgurl or that shows the
 * default banner, and removes that view again when it drops the page.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.AdBean;

/**
 * The home tab's banner: one page per advert with its picture (its title as the description);
 * a tap opens the advert's page. An advert without a picture shows the default banner.
 */
public class AdView extends ViewPager {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(final List<AdBean> ads, JyUser user) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return ads.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page object, so an identity
				// check is enough to match a view to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final AdBean ad = ads.get(position);
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setContentDescription(ad.title);
				if (TextUtils.isEmpty(ad.imgurl)) {
					image.setImageResource(R.drawable.home_banner_default);
				} else {
					Glide.with(getContext()).load(ad.imgurl).into(image);
				}
				// An advert with an empty url gets no click listener, so tapping its page does
				// nothing.
				if (!TextUtils.isEmpty(ad.url)) {
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(), X5BrowserActivity.class);
							intent.putExtra("url", ad.url);
							intent.putExtra("showTitle", true);
							getContext().startActivity(intent);
						}
					});
				}
				// The pager expects instantiateItem to add the page view to the container itself;
				// destroyItem removes the same view.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
