/*
 * Connects HarvestActivity's views to its fields and click handler. The two-argument constructor
 * finds each view under source by id and fails if one is missing or of the wrong type. It routes
 * clicks on cancel, search and edit to the single onViewClick, which must tell them apart by the
 * view it receives. The clicked views are kept here so that unbind can detach their listeners
 * after it nulls the target's fields.
 */
package net.cylalix.app.eyu.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Looks up HarvestActivity's views by id, stores them in its fields and sends clicks on cancel,
 * search and edit to target.onViewClick. unbind reverses all of it.
 */
public class HarvestActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the sign that the bindings were already cleared.
   */
  private HarvestActivity target;

  /**
   * Kept only so unbind can remove the click listener, since the target's own field is nulled
   * first.
   */
  private View cancelView;
  private View searchView;
  private View editView;

  @UiThread
  public HarvestActivity_ViewBinding(HarvestActivity target) {
    // Binds against the window's decor view, so every id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HarvestActivity_ViewBinding(final HarvestActivity target, View source) {
    this.target = target;

    View view;
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // A debouncing listener is used, so rapid repeated taps are not each delivered to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onViewClick'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onViewClick'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", ImageView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These four views get no listener, so unbind only nulls their fields.
    target.operateLinear = Utils.findRequiredViewAsType(source, R.id.operate_linear, "field 'operateLinear'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", LinearLayout.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", MagicIndicator.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HarvestActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitle = null;
    target.cancel = null;
    target.search = null;
    target.edit = null;
    target.operateLinear = null;
    target.tabLayout = null;
    target.tab = null;
    target.viewpager = null;

    // Removing each listener drops the anonymous class that captured the activity, so the views
    // stop calling back into it.
    cancelView.setOnClickListener(null);
    cancelView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
