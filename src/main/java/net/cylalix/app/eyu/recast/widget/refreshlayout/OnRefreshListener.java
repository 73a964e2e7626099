package net.cylalix.app.eyu.recast.widget.refreshlayout;

/**
 * Told when the user pulls a SwipeRefreshLayout down.
 */
public interface OnRefreshListener {
	void onRefresh(SwipeRefreshLayout refreshlayout);
}
