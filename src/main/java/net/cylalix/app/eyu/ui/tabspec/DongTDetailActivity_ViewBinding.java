/*
 * Connects DongTDetailActivity's views to its fields and sends their clicks to its onViewClick
 * method. The constructor finds each view by id under the given root (the window's decor view in
 * the one-argument form) and throws an error naming the field when a view is missing. It assigns
 * the typed fields and installs debouncing click listeners on the three tab labels, their three
 * floating copies, the praise label, the send button, and the forward and comment buttons. unbind
 * undoes all of this once: it clears the fields and listeners, and throws if it is called again.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.ScrollChangeView;

public class DongTDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private DongTDetailActivity target;

  /**
   * Only the views that get click listeners are kept here, so that unbind can remove those
   * listeners.
   */
  private View tab0View;
  private View tab1View;
  private View tab2View;
  private View tab0FlowView;
  private View tab1FlowView;
  private View tab2FlowView;
  private View tvZanView;
  private View sendBottomCommentView;
  private View zfView;
  private View plView;

  @UiThread
  public DongTDetailActivity_ViewBinding(DongTDetailActivity target) {
    // Searches the whole window, so this must run after the activity's content is set, or each
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DongTDetailActivity_ViewBinding(final DongTDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error thrown when the id is missing, naming the field
    // and method that need it.
    view = Utils.findRequiredView(source, R.id.tv_tab0, "field 'tab0' and method 'onViewClick'");
    // castView checks the type here, so a tv_tab0 that is not a TextView fails at bind time rather
    // than later.
    target.tab0 = Utils.castView(view, R.id.tv_tab0, "field 'tab0'", TextView.class);
    tab0View = view;
    // The debouncing listener ignores a click that comes too soon after another, so one tap cannot
    // run the handler twice. All ten clickable views share onViewClick, which receives the clicked
    // view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab1, "field 'tab1' and method 'onViewClick'");
    target.tab1 = Utils.castView(view, R.id.tv_tab1, "field 'tab1'", TextView.class);
    tab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab2, "field 'tab2' and method 'onViewClick'");
    target.tab2 = Utils.castView(view, R.id.tv_tab2, "field 'tab2'", TextView.class);
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The underline views get no listener and keep their View type, so no cast is needed.
    target.tab0_line = Utils.findRequiredView(source, R.id.v_tab0, "field 'tab0_line'");
    target.tab1_line = Utils.findRequiredView(source, R.id.v_tab1, "field 'tab1_line'");
    target.tab2_line = Utils.findRequiredView(source, R.id.v_tab2, "field 'tab2_line'");
    // The floating set repeats the top tabs with their own ids and the same onViewClick handler.
    view = Utils.findRequiredView(source, R.id.tv_tab0_flow, "field 'tab0_flow' and method 'onViewClick'");
    target.tab0_flow = Utils.castView(view, R.id.tv_tab0_flow, "field 'tab0_flow'", TextView.class);
    tab0FlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab1_flow, "field 'tab1_flow' and method 'onViewClick'");
    target.tab1_flow = Utils.castView(view, R.id.tv_tab1_flow, "field 'tab1_flow'", TextView.class);
    tab1FlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab2_flow, "field 'tab2_flow' and method 'onViewClick'");
    target.tab2_flow = Utils.castView(view, R.id.tv_tab2_flow, "field 'tab2_flow'", TextView.class);
    tab2FlowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tab0_line_flow = Utils.findRequiredView(source, R.id.v_tab0_flow, "field 'tab0_line_flow'");
    target.tab1_line_flow = Utils.findRequiredView(source, R.id.v_tab1_flow, "field 'tab1_line_flow'");
    target.tab2_line_flow = Utils.findRequiredView(source, R.id.v_tab2_flow, "field 'tab2_line_flow'");
    target.flowView = Utils.findRequiredView(source, R.id.rl_flow, "field 'flowView'");
    // findRequiredViewAsType does the lookup and the type check in one step, for fields that need
    // no listener.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollChangeView.class);
    target.rl_top = Utils.findRequiredView(source, R.id.rl_top, "field 'rl_top'");
    view = Utils.findRequiredView(source, R.id.tv_zan, "field 'tv_zan' and method 'onViewClick'");
    target.tv_zan = Utils.castView(view, R.id.tv_zan, "field 'tv_zan'", TextView.class);
    tvZanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mBottomCommentLayout = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'mBottomCommentLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_bottom_comment_send, "field 'mBottomCommentSendBtn' and method 'onViewClick'");
    target.mBottomCommentSendBtn = Utils.castView(view, R.id.btn_bottom_comment_send, "field 'mBottomCommentSendBtn'", TextView.class);
    sendBottomCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mBottomCommentEdit = Utils.findRequiredViewAsType(source, R.id.edit_bottom_comment, "field 'mBottomCommentEdit'", EditText.class);
    target.mCommentLayout = Utils.findRequiredViewAsType(source, R.id.layout_bottom_comment, "field 'mCommentLayout'", RelativeLayout.class);
    target.rl_bottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    // tv_zf and tv_pl get a listener but no field; CommitFragment's empty comment view clicks
    // tv_pl with performClick, which goes through this listener.
    view = Utils.findRequiredView(source, R.id.tv_zf, "method 'onViewClick'");
    zfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pl, "method 'onViewClick'");
    plView = view;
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
    DongTDetailActivity target = this.target;
    // target is cleared just below, so a second call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view.
    target.tab0 = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab0_line = null;
    target.tab1_line = null;
    target.tab2_line = null;
    target.tab0_flow = null;
    target.tab1_flow = null;
    target.tab2_flow = null;
    target.tab0_line_flow = null;
    target.tab1_line_flow = null;
    target.tab2_line_flow = null;
    target.flowView = null;
    target.scrollView = null;
    target.rl_top = null;
    target.tv_zan = null;
    target.mBottomCommentLayout = null;
    target.mBottomCommentSendBtn = null;
    target.mBottomCommentEdit = null;
    target.mCommentLayout = null;
    target.rl_bottom = null;

    // Each listener is removed before its reference is dropped; otherwise the view would keep a
    // listener that points back at the activity.
    tab0View.setOnClickListener(null);
    tab0View = null;
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab0FlowView.setOnClickListener(null);
    tab0FlowView = null;
    tab1FlowView.setOnClickListener(null);
    tab1FlowView = null;
    tab2FlowView.setOnClickListener(null);
    tab2FlowView = null;
    tvZanView.setOnClickListener(null);
    tvZanView = null;
    sendBottomCommentView.setOnClickListener(null);
    sendBottomCommentView = null;
    zfView.setOnClickListener(null);
    zfView = null;
    plView.setOnClickListener(null);
    plView = null;
  }
}
