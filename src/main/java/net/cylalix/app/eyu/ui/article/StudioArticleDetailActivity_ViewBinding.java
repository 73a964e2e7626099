/*
 * Wires the views of a StudioArticleDetailActivity layout into that activity's fields, sends
 * clicks on four of them to its onViewClick, and undoes all of it in unbind. The constructor looks
 * up each view by id under a source view (by default the window's decor view), checks its type and
 * stores it on the target. The cancel, share, comment and praise views also get a debouncing click
 * listener and are kept in this object's own fields. unbind clears the target's fields and those
 * listeners, and it may run only once, because the target reference also serves as the "still
 * bound" flag.
 */
package net.cylalix.app.eyu.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.gateway.X5WebView;

public class StudioArticleDetailActivity_ViewBinding implements Unbinder {
  private StudioArticleDetailActivity target;

  /**
   * Each of these fields holds one view that received a click listener, so that unbind can detach
   * it again.
   */
  private View view2131558626;

  private View view2131558702;

  private View view2131558703;

  private View view2131558705;

  @UiThread
  public StudioArticleDetailActivity_ViewBinding(StudioArticleDetailActivity target) {
    // This form searches the whole activity window, so it must run after the activity's content
    // view is set; otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudioArticleDetailActivity_ViewBinding(final StudioArticleDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view has this id, and the description string becomes part of
    // that error message; castView then throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    view2131558626 = view;
    // The debouncing listener drops further clicks until the click being handled has been
    // processed, so a quick double tap reaches onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.moreOperate = Utils.findRequiredViewAsType(source, R.id.more_operate, "field 'moreOperate'", ImageView.class);
    target.operateLinear = Utils.findRequiredViewAsType(source, R.id.operate_linear, "field 'operateLinear'", LinearLayout.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.attention = Utils.findRequiredViewAsType(source, R.id.attention, "field 'attention'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClick'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", LinearLayout.class);
    view2131558702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.commentTv = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'commentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.comment, "field 'comment' and method 'onViewClick'");
    target.comment = Utils.castView(view, R.id.comment, "field 'comment'", LinearLayout.class);
    view2131558703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.praiseTv = Utils.findRequiredViewAsType(source, R.id.praise_tv, "field 'praiseTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.praise, "field 'praise' and method 'onViewClick'");
    target.praise = Utils.castView(view, R.id.praise, "field 'praise'", LinearLayout.class);
    view2131558705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.operateArea = Utils.findRequiredViewAsType(source, R.id.operate_area, "field 'operateArea'", LinearLayout.class);
    // The line and shadow fields take the view as a plain View, so no type cast or type check is
    // applied.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", X5WebView.class);
    target.praiseAnim = Utils.findRequiredViewAsType(source, R.id.praise_anim, "field 'praiseAnim'", ImageView.class);
    target.animView = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'animView'", FrameLayout.class);
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StudioArticleDetailActivity target = this.target;
    // A second unbind throws. The target is cleared before the fields, so every later call sees
    // the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.done = null;
    target.moreOperate = null;
    target.operateLinear = null;
    target.headImage = null;
    target.userName = null;
    target.attention = null;
    target.actionBar = null;
    target.share = null;
    target.commentTv = null;
    target.comment = null;
    target.praiseTv = null;
    target.praise = null;
    target.operateArea = null;
    target.line = null;
    target.webView = null;
    target.praiseAnim = null;
    target.animView = null;
    target.shadow = null;

    // Removing the listeners matters because each anonymous listener holds the activity, and the
    // views would otherwise keep a reference to it.
    view2131558626.setOnClickListener(null);
    view2131558626 = null;
    view2131558702.setOnClickListener(null);
    view2131558702 = null;
    view2131558703.setOnClickListener(null);
    view2131558703 = null;
    view2131558705.setOnClickListener(null);
    view2131558705 = null;
  }
}
