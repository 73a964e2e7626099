/*
 * Binds EditTextActivity's views. Cancel, done and check_all are each found, cast into their field
 * and given their own debouncing listener that calls onViewClick. The operate container,
 * RichEditor, container, page title and toolbar are assigned without listeners. unbind, allowed
 * once, nulls all eight fields and detaches the three listeners.
 */
package net.cylalix.app.eyu.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.view.widget.RichEditor;

/**
 * Looks up EditTextActivity's views by id, stores them in its fields and sends clicks on cancel,
 * done and check_all to target.onViewClick. unbind reverses all of it.
 */
public class EditTextActivity_ViewBinding implements Unbinder {
  private EditTextActivity target;

  private View cancelView;
  private View doneView;
  private View checkAllView;

  @UiThread
  public EditTextActivity_ViewBinding(EditTextActivity target) {
    // Uses the window's decor view as the root to search from.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditTextActivity_ViewBinding(final EditTextActivity target, View source) {
    this.target = target;

    View view;
    // The message string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onViewClick'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // check_all also goes to onViewClick, which receives the tapped view to tell which control it
    // was.
    view = Utils.findRequiredView(source, R.id.check_all, "field 'checkAll' and method 'onViewClick'");
    target.checkAll = Utils.castView(view, R.id.check_all, "field 'checkAll'", TextView.class);
    checkAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These five get no listener, so unbind only nulls them.
    target.operateContainer = Utils.findRequiredViewAsType(source, R.id.operate_container, "field 'operateContainer'", LinearLayout.class);
    // The edit_text view must be a RichEditor in the layout, or the cast check fails.
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", RichEditor.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTextActivity target = this.target;
    // Once target is null, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.done = null;
    target.checkAll = null;
    target.operateContainer = null;
    target.editText = null;
    target.container = null;
    target.pageTitle = null;
    target.toolBar = null;

    // Only the three clickable views were kept, so only they have listeners to clear.
    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    checkAllView.setOnClickListener(null);
    checkAllView = null;
  }
}
