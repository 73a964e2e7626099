/*
 * The constructor looks up the RecyclerView by its id under source and writes it into the
 * fragment's field; unbind nulls both the binding's target and that field.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

/**
 * Binds CommitFragment's recyclerView to the view found under source. unbind() clears it and may
 * run only once.
 */
public class CommitFragment_ViewBinding implements Unbinder {
  private CommitFragment target;

  @UiThread
  public CommitFragment_ViewBinding(CommitFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or of another type, so the layout
    // must contain it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
