/*
 * Binds EditArticleActivity's views. Done, change_editor and cancel share one debouncing listener
 * that calls onViewClick, touches on the block list go to onTouch, and page_title is only
 * assigned. Each view with a listener is remembered so unbind can detach it; unbind nulls the
 * fields, clears the listeners and refuses a second call.
 */
package net.cylalix.app.eyu.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

/**
 * Looks up EditArticleActivity's views by id, stores them in its fields, sends clicks on done,
 * change_editor and cancel to target.onViewClick and touches of the block list to target.onTouch.
 * unbind reverses all of it.
 */
public class EditArticleActivity_ViewBinding implements Unbinder {
  private EditArticleActivity target;

  private View doneView;
  private View changeEditorView;
  /**
   * Holds the block list view so unbind can remove its touch listener; it is separate from
   * target.recyclerView.
   */
  private View recyclerView;
  private View cancelView;

  @UiThread
  public EditArticleActivity_ViewBinding(EditArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditArticleActivity_ViewBinding(final EditArticleActivity target, View source) {
    this.target = target;

    View view;
    // One listener serves all three buttons, so onViewClick must tell them apart by the view it
    // receives.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    };
    // The string names the field and method in the error raised when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onViewClick'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", TextView.class);
    doneView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.change_editor, "field 'changeEditor' and method 'onViewClick'");
    target.changeEditor = Utils.castView(view, R.id.change_editor, "field 'changeEditor'", Button.class);
    changeEditorView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView' and method 'onTouch'");
    target.recyclerView = Utils.castView(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    recyclerView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The touch result is returned as is, so when onTouch returns true it consumes the event
        // before the list sees it.
        return target.onTouch(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(click);
    // page_title gets no listener, so no view is kept for it.
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditArticleActivity target = this.target;
    // Once target is null, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.done = null;
    target.changeEditor = null;
    target.recyclerView = null;
    target.cancel = null;
    target.pageTitle = null;

    doneView.setOnClickListener(null);
    doneView = null;
    changeEditorView.setOnClickListener(null);
    changeEditorView = null;
    // The touch listener is removed with setOnTouchListener, not with the click setter.
    recyclerView.setOnTouchListener(null);
    recyclerView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
