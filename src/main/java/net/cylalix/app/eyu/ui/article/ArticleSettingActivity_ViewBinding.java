/*
 * Binds ArticleSettingActivity's views for ButterKnife. The constructor finds each view by id
 * under source, casts it to the field's type and assigns it, and routes confirm and cancel clicks
 * to onViewClick through debouncing listeners. The clickable views are kept so unbind can remove
 * their listeners; unbind also nulls the activity's fields and may run only once.
 */
package net.cylalix.app.eyu.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

/**
 * Looks up ArticleSettingActivity's views by id, stores them in its fields and sends clicks on
 * cancel and confirm to target.onViewClick. unbind reverses all of it.
 */
public class ArticleSettingActivity_ViewBinding implements Unbinder {
  private ArticleSettingActivity target;

  private View cancelView;
  private View confirmView;

  @UiThread
  public ArticleSettingActivity_ViewBinding(ArticleSettingActivity target) {
    // Uses the window's decor view as the root to search from.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleSettingActivity_ViewBinding(final ArticleSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent, and the string names the field in that
    // error.
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.backImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", TextView.class);
    target.backText = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'backText'", TextView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    // Confirm is both a field and a click target, so it is found once, cast, and then given a
    // listener.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Cancel has no field; only its listener is set.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleSettingActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitle = null;
    target.backImage = null;
    target.backText = null;
    target.done = null;
    target.recycler = null;
    target.confirm = null;

    // Removing the listeners drops the views' references to the activity that the listeners hold.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
