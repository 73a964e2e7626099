/*
 * Binds SysMaintain in the ButterKnife style. The constructor finds two views, casts them into the
 * target's fields and wraps their clicks in a debouncing listener. unbind is meant to run once; a
 * second call throws.
 */
package net.cylalix.app.eyu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

/**
 * Looks up SysMaintain's views by id, stores them in its fields and sends clicks on the back
 * button and the tip to target.onViewClicked. unbind reverses all of it.
 */
public class SysMaintain_ViewBinding implements Unbinder {
  private SysMaintain target;

  private View btnBackView;
  private View tvMaintaintipView;

  @UiThread
  public SysMaintain_ViewBinding(SysMaintain target) {
    // Uses the window's decor view as the root, so both ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SysMaintain_ViewBinding(final SysMaintain target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_maintaintip, "field 'tvMaintaintip' and method 'onViewClicked'");
    target.tvMaintaintip = Utils.castView(view, R.id.tv_maintaintip, "field 'tvMaintaintip'", TextView.class);
    tvMaintaintipView = view;
    // The debouncing listener ignores clicks until the main thread has re-enabled it, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SysMaintain target = this.target;
    // target is nulled on the first call, so this check catches any repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMaintaintip = null;
    target.btnBack = null;

    // Listeners are cleared before the references are dropped, so the views no longer call back
    // into the target.
    tvMaintaintipView.setOnClickListener(null);
    tvMaintaintipView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
