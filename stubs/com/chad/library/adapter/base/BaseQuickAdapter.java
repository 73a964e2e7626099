package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * REPLACEMENT for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library, not
 * served): a RecyclerView adapter over a list, each item bound by convert; one item layout, or
 * one per type of a MultiTypeDelegate; an empty view shown while the list is empty. No footer:
 * a list is loaded at once, so the load-more listener is only kept.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	public static final int EMPTY_VIEW = 0x00000555;
	protected final int mLayoutResId;
	protected List<T> mData;
	private MultiTypeDelegate<T> mMultiTypeDelegate;
	private FrameLayout mEmptyLayout;
	private RequestLoadMoreListener mLoadMoreListener;

	public interface RequestLoadMoreListener {
		void onLoadMoreRequested();
	}

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		mLayoutResId = layoutResId;
		mData = data == null ? new ArrayList<T>() : data;
	}

	public BaseQuickAdapter(List<T> data) {
		this(0, data);
	}

	protected abstract void convert(K helper, T item);

	public void bindToRecyclerView(RecyclerView recyclerView) {
		if (recyclerView.getAdapter() != this) {
			recyclerView.setAdapter(this);
		}
	}

	public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
		mLoadMoreListener = listener;
		bindToRecyclerView(recyclerView);
	}

	/** The end of the list: nothing more to load. */
	public void loadMoreEnd(boolean gone) {
		mLoadMoreListener = null;
	}

	public void setNewData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	/** The adapter's own list: changes to it show after a notify. */
	public List<T> getData() {
		return mData;
	}

	public void setEmptyView(View emptyView) {
		mEmptyLayout = new FrameLayout(emptyView.getContext());
		mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mEmptyLayout.addView(emptyView);
		notifyDataSetChanged();
	}

	public View getEmptyView() {
		return mEmptyLayout == null ? null : mEmptyLayout.getChildAt(0);
	}

	/** Whether headers show with the empty view (there are no headers here). */
	public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
	}

	public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
		mMultiTypeDelegate = multiTypeDelegate;
	}

	public MultiTypeDelegate<T> getMultiTypeDelegate() {
		return mMultiTypeDelegate;
	}

	private boolean showsEmpty() {
		return mData.isEmpty() && mEmptyLayout != null;
	}

	@Override
	public int getItemViewType(int position) {
		if (showsEmpty()) {
			return EMPTY_VIEW;
		}
		return mMultiTypeDelegate == null ? 0 : mMultiTypeDelegate.getDefItemViewType(mData, position);
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == EMPTY_VIEW) {
			if (mEmptyLayout.getParent() != null) {
				((ViewGroup) mEmptyLayout.getParent()).removeView(mEmptyLayout);
			}
			return (K) new BaseViewHolder(mEmptyLayout);
		}
		int layout = mMultiTypeDelegate == null ? mLayoutResId : mMultiTypeDelegate.getLayoutId(viewType);
		return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		if (holder.getItemViewType() != EMPTY_VIEW) {
			convert(holder, mData.get(position));
		}
	}

	@Override
	public int getItemCount() {
		return showsEmpty() ? 1 : mData.size();
	}
}
