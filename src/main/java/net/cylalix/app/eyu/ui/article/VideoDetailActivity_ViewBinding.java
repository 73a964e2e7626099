/*
 * Wires the views of a VideoDetailActivity layout into that activity's fields and routes their
 * events to it. The constructor looks up each view by id under a source view (by default the
 * window's decor view), checks its type and stores it. Six views get a debouncing click listener
 * that calls onViewClick, and shadow_ gets a touch listener that calls onTouchView. Each view with
 * a listener is also kept in this object's own fields. unbind clears the target's fields and all
 * seven listeners, and it may run only once, because the target reference serves as the "still
 * bound" flag.
 */
package net.cylalix.app.eyu.ui.article;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nicevideoplayer.NiceVideoPlayer;

import net.cylalix.app.eyu.R;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  /**
   * Each of these fields holds one view that received a listener, so that unbind can detach it.
   */
  private View view2131558626;

  private View view2131558696;

  private View view2131558702;

  private View view2131558703;

  private View view2131558635;

  private View view2131559239;

  private View view2131558759;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // The whole activity window is searched, so this must run after the content view is set;
    // otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView throws if the view is not a
    // TextView; the description strings end up in those error messages.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    view2131558626 = view;
    // The debouncing listener drops further clicks until the current click has been processed, so
    // a double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.moreOperate = Utils.findRequiredViewAsType(source, R.id.more_operate, "field 'moreOperate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.operate_linear, "field 'operateLinear' and method 'onViewClick'");
    target.operateLinear = Utils.castView(view, R.id.operate_linear, "field 'operateLinear'", LinearLayout.class);
    view2131558696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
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
    target.collectTv = Utils.findRequiredViewAsType(source, R.id.collect_tv, "field 'collectTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collect, "field 'collect' and method 'onViewClick'");
    target.collect = Utils.castView(view, R.id.collect, "field 'collect'", LinearLayout.class);
    view2131558635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.operateArea = Utils.findRequiredViewAsType(source, R.id.operate_area, "field 'operateArea'", LinearLayout.class);
    // shadow and shadow_ are bound as plain View, so no type cast or type check is applied.
    target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    view = Utils.findRequiredView(source, R.id.shadow_, "field 'shadow_' and method 'onTouchView'");
    target.shadow_ = view;
    view2131559239 = view;
    // The touch listener is not debounced, so every MotionEvent (down, move and up) reaches
    // onTouchView. Its boolean is returned as is, and true consumes the event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchView();
      }
    });
    target.praiseAnim = Utils.findRequiredViewAsType(source, R.id.praise_anim, "field 'praiseAnim'", ImageView.class);
    target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", NiceVideoPlayer.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.animView = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'animView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClick'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", TextView.class);
    view2131558759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.editContainer = Utils.findRequiredViewAsType(source, R.id.edit_container, "field 'editContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // A second unbind throws, because the target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.done = null;
    target.moreOperate = null;
    target.operateLinear = null;
    target.pageTitle = null;
    target.actionBar = null;
    target.share = null;
    target.commentTv = null;
    target.comment = null;
    target.collectTv = null;
    target.collect = null;
    target.operateArea = null;
    target.shadow = null;
    target.shadow_ = null;
    target.praiseAnim = null;
    target.videoplayer = null;
    target.recycler = null;
    target.animView = null;
    target.send = null;
    target.edit = null;
    target.editContainer = null;

    // Detaching the listeners drops the anonymous listeners that hold the activity, so the views
    // stop referencing it.
    view2131558626.setOnClickListener(null);
    view2131558626 = null;
    view2131558696.setOnClickListener(null);
    view2131558696 = null;
    view2131558702.setOnClickListener(null);
    view2131558702 = null;
    view2131558703.setOnClickListener(null);
    view2131558703 = null;
    view2131558635.setOnClickListener(null);
    view2131558635 = null;
    // shadow_ had a touch listener rather than a click listener, so the touch listener is the one
    // cleared here.
    view2131559239.setOnTouchListener(null);
    view2131559239 = null;
    view2131558759.setOnClickListener(null);
    view2131558759 = null;
  }
}
