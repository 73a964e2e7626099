/*
 * Connects a MainNewFragment to the views of its inflated layout, and later disconnects it. The
 * constructor looks up each required view by id under source, casts it to the field's type and
 * stores it in the fragment. Eight RelativeLayouts also get a debounced click listener that
 * forwards to the fragment's onViewClicked. The binding keeps its own reference to the fragment
 * and to those eight views, so unbind can null the fragment's fields and detach the listeners.
 * Calls must go constructor first, then unbind exactly once.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.flow.AutoVerticalViewView;
import net.cylalix.app.eyu.ui.tabspec.views.AdView;

/**
 * Each instance serves one fragment: after unbind the same instance cannot bind again, so a new
 * one is needed.
 */
public class MainNewFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, and null marks the bindings as cleared.
   */
  private MainNewFragment target;

  /**
   * These eight references let unbind remove the click listeners after the matching fragment
   * fields have already been set to null.
   */
  private View rlMainJyphView;
  private View rlMainYxlView;
  private View rlMainYbView;
  private View rlMainDyView;
  private View rlMainJyphStView;
  private View rlMainYxlStView;
  private View rlMainYbStView;
  private View rlMainDyStView;

  /**
   * Runs on the UI thread. Every id looked up here must exist under source; otherwise the lookup
   * throws IllegalStateException and leaves the fragment partly bound.
   */
  @UiThread
  public MainNewFragment_ViewBinding(final MainNewFragment target, View source) {
    this.target = target;

    // Reused for each clickable view so the same view can be cast into the fragment field and also
    // kept for listener removal.
    View view;
    // The quoted description only feeds the error message thrown when R.id.rl_main_jyph is absent
    // from source.
    view = Utils.findRequiredView(source, R.id.rl_main_jyph, "field 'rlMainJyph' and method 'onViewClicked'");
    // castView throws if the found view is not a RelativeLayout, so the layout and the field type
    // must agree.
    target.rlMainJyph = Utils.castView(view, R.id.rl_main_jyph, "field 'rlMainJyph'", RelativeLayout.class);
    rlMainJyphView = view;
    // All eight listeners call the same onViewClicked with the clicked view, so the fragment must
    // tell them apart, for example by view id. The debouncing base class ignores repeat taps that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_yxl, "field 'rlMainYxl' and method 'onViewClicked'");
    target.rlMainYxl = Utils.castView(view, R.id.rl_main_yxl, "field 'rlMainYxl'", RelativeLayout.class);
    rlMainYxlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_yb, "field 'rlMainYb' and method 'onViewClicked'");
    target.rlMainYb = Utils.castView(view, R.id.rl_main_yb, "field 'rlMainYb'", RelativeLayout.class);
    rlMainYbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main_dy, "field 'rlMainDy' and method 'onViewClicked'");
    target.rlMainDy = Utils.castView(view, R.id.rl_main_dy, "field 'rlMainDy'", RelativeLayout.class);
    rlMainDyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here, views without listeners are bound in one step that combines lookup and type
    // check. They are not kept in this class, because unbind only nulls them.
    target.llPhoto = Utils.findRequiredViewAsType(source, R.id.ll_photo, "field 'llPhoto'", RelativeLayout.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.ivBtAll = Utils.findRequiredViewAsType(source, R.id.iv_bt_all, "field 'ivBtAll'", ImageView.class);
    target.ivNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'ivNotice'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvCountJyph = Utils.findRequiredViewAsType(source, R.id.tv_count_jyph, "field 'tvCountJyph'", TextView.class);
    target.tvCountYxl = Utils.findRequiredViewAsType(source, R.id.tv_count_yxl, "field 'tvCountYxl'", TextView.class);
    target.tvAllYxl = Utils.findRequiredViewAsType(source, R.id.tv_all_yxl, "field 'tvAllYxl'", TextView.class);
    target.tvCountYb = Utils.findRequiredViewAsType(source, R.id.tv_count_yb, "field 'tvCountYb'", TextView.class);
    target.llTeacherTrip = Utils.findRequiredViewAsType(source, R.id.ll_teacher_trip, "field 'llTeacherTrip'", LinearLayout.class);
    target.tvCountJyphSt = Utils.findRequiredViewAsType(source, R.id.tv_count_jyph_st, "field 'tvCountJyphSt'", TextView.class);
    target.tvAllJyphSt = Utils.findRequiredViewAsType(source, R.id.tv_all_jyph_st, "field 'tvAllJyphSt'", TextView.class);
    // Each student-side clickable block repeats the teacher-side pattern between its count and
    // total text views. Binding order only matters in that a failure stops at the first missing
    // id.
    view = Utils.findRequiredView(source, R.id.rl_main_jyph_st, "field 'rlMainJyphSt' and method 'onViewClicked'");
    target.rlMainJyphSt = Utils.castView(view, R.id.rl_main_jyph_st, "field 'rlMainJyphSt'", RelativeLayout.class);
    rlMainJyphStView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCountYxlSt = Utils.findRequiredViewAsType(source, R.id.tv_count_yxl_st, "field 'tvCountYxlSt'", TextView.class);
    target.tvAllYxlSt = Utils.findRequiredViewAsType(source, R.id.tv_all_yxl_st, "field 'tvAllYxlSt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_yxl_st, "field 'rlMainYxlSt' and method 'onViewClicked'");
    target.rlMainYxlSt = Utils.castView(view, R.id.rl_main_yxl_st, "field 'rlMainYxlSt'", RelativeLayout.class);
    rlMainYxlStView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCountYbSt = Utils.findRequiredViewAsType(source, R.id.tv_count_yb_st, "field 'tvCountYbSt'", TextView.class);
    target.tvAllYbSt = Utils.findRequiredViewAsType(source, R.id.tv_all_yb_st, "field 'tvAllYbSt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_yb_st, "field 'rlMainYbSt' and method 'onViewClicked'");
    target.rlMainYbSt = Utils.castView(view, R.id.rl_main_yb_st, "field 'rlMainYbSt'", RelativeLayout.class);
    rlMainYbStView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCountDySt = Utils.findRequiredViewAsType(source, R.id.tv_count_dy_st, "field 'tvCountDySt'", TextView.class);
    target.tvAllDySt = Utils.findRequiredViewAsType(source, R.id.tv_all_dy_st, "field 'tvAllDySt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_main_dy_st, "field 'rlMainDySt' and method 'onViewClicked'");
    target.rlMainDySt = Utils.castView(view, R.id.rl_main_dy_st, "field 'rlMainDySt'", RelativeLayout.class);
    rlMainDyStView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llStudentTrip = Utils.findRequiredViewAsType(source, R.id.ll_student_trip, "field 'llStudentTrip'", LinearLayout.class);
    // Several field names differ from their ids, such as recycler to recyclerView, banner to
    // adView and home_btn_add to rightBtn, so renaming an id means editing the matching lookup
    // here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.flowView = Utils.findRequiredViewAsType(source, R.id.flow, "field 'flowView'", AutoVerticalViewView.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'adView'", AdView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    target.tv_all_yb = Utils.findRequiredViewAsType(source, R.id.tv_all_yb, "field 'tv_all_yb'", TextView.class);
    target.tv_all_jyph = Utils.findRequiredViewAsType(source, R.id.tv_all_jyph, "field 'tv_all_jyph'", TextView.class);
    target.tv_all_dy = Utils.findRequiredViewAsType(source, R.id.tv_all_dy, "field 'tv_all_dy'", TextView.class);
    target.tv_count_dy = Utils.findRequiredViewAsType(source, R.id.tv_count_dy, "field 'tv_count_dy'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.home_btn_add, "field 'rightBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainNewFragment target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field releases the fragment's hold on the view tree. Fragment code that
    // reads these fields after unbind gets null.
    target.rlMainJyph = null;
    target.rlMainYxl = null;
    target.rlMainYb = null;
    target.rlMainDy = null;
    target.llPhoto = null;
    target.llName = null;
    target.ivBtAll = null;
    target.ivNotice = null;
    target.tvNum = null;
    target.tvCountJyph = null;
    target.tvCountYxl = null;
    target.tvAllYxl = null;
    target.tvCountYb = null;
    target.llTeacherTrip = null;
    target.tvCountJyphSt = null;
    target.tvAllJyphSt = null;
    target.rlMainJyphSt = null;
    target.tvCountYxlSt = null;
    target.tvAllYxlSt = null;
    target.rlMainYxlSt = null;
    target.tvCountYbSt = null;
    target.tvAllYbSt = null;
    target.rlMainYbSt = null;
    target.tvCountDySt = null;
    target.tvAllDySt = null;
    target.rlMainDySt = null;
    target.llStudentTrip = null;
    target.recyclerView = null;
    target.flowView = null;
    target.iv_photo = null;
    target.adView = null;
    target.name = null;
    target.tv_level = null;
    target.tv_all_yb = null;
    target.tv_all_jyph = null;
    target.tv_all_dy = null;
    target.tv_count_dy = null;
    target.rightBtn = null;

    // Listeners are removed through the saved references because the fragment fields were nulled
    // above. This also drops each listener's captured reference to the fragment.
    rlMainJyphView.setOnClickListener(null);
    rlMainJyphView = null;
    rlMainYxlView.setOnClickListener(null);
    rlMainYxlView = null;
    rlMainYbView.setOnClickListener(null);
    rlMainYbView = null;
    rlMainDyView.setOnClickListener(null);
    rlMainDyView = null;
    rlMainJyphStView.setOnClickListener(null);
    rlMainJyphStView = null;
    rlMainYxlStView.setOnClickListener(null);
    rlMainYxlStView = null;
    rlMainYbStView.setOnClickListener(null);
    rlMainYbStView = null;
    rlMainDyStView.setOnClickListener(null);
    rlMainDyStView = null;
  }
}
