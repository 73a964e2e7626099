/*
 * Connects SearchArticleActivity's views to its fields and handlers, finding each under source by
 * id and failing if one is missing or of the wrong type. Clicks on clear and cancel go through
 * debouncing listeners to the single onViewClick. An editor action in the search box calls
 * onEditorAction with no arguments and returns its result. The three views that have listeners are
 * kept so that unbind can detach them after nulling the fields; a second unbind throws.
 */
package net.cylalix.app.eyu.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

/**
 * Looks up SearchArticleActivity's views by id, stores them in its fields, sends clicks on clear
 * and cancel to target.onViewClick and the keyword box's editor action to target.onEditorAction.
 * unbind reverses all of it.
 */
public class SearchArticleActivity_ViewBinding implements Unbinder {
  private SearchArticleActivity target;

  private View clearView;
  private View searchView;
  private View cancelView;

  @UiThread
  public SearchArticleActivity_ViewBinding(SearchArticleActivity target) {
    // Uses the window's decor view, so every id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchArticleActivity_ViewBinding(final SearchArticleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onViewClick'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", ImageView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onEditorAction'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", EditText.class);
    searchView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The action id and key event are dropped; returning true tells the box the action was
        // handled.
        return target.onEditorAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // recycler gets no listener, so unbind only nulls its field.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchArticleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clear = null;
    target.search = null;
    target.cancel = null;
    target.recycler = null;

    clearView.setOnClickListener(null);
    clearView = null;
    ((TextView) searchView).setOnEditorActionListener(null);
    // The search box has an editor-action listener, not a click listener, so it is cleared through
    // a TextView cast before the reference is dropped.
    searchView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
