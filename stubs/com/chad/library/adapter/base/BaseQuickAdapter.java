package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * REPLACEMENT for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library, not
 * served): a RecyclerView adapter over a list, one item layout (or one per type of a
 * MultiTypeDelegate), each item bound by convert; item clicks; a header row above the items; an
 * empty view shown for an empty list; and load-more: a last row that, once shown, asks
 * the listener for the next page until loadMoreEnd.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	private static final int LOADING_VIEW = 0x00000222;
	private static final int EMPTY_VIEW = 0x00000555;
	private static final int HEADER_VIEW = 0x00000111;

	protected final int mLayoutResId;
	protected List<T> mData;
	protected Context mContext;
	private RecyclerView mRecyclerView;
	private OnItemClickListener mOnItemClickListener;
	private View mEmptyView;
	private MultiTypeDelegate<T> mMultiTypeDelegate;
	private View mHeaderView;
	private RequestLoadMoreListener mRequestLoadMoreListener;
	private boolean mLoadMoreEnable;
	private boolean mNextLoadEnable = true;
	private boolean mLoading;
	private boolean mLoadMoreEndGone;

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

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
		mRecyclerView = recyclerView;
		if (recyclerView.getAdapter() != this) {
			recyclerView.setAdapter(this);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** The row above the items (adapter position 0; the items follow from 1). */
	public void addHeaderView(View header) {
		mHeaderView = header;
		notifyDataSetChanged();
	}

	private int getHeaderLayoutCount() {
		return mHeaderView == null ? 0 : 1;
	}

	public List<T> getData() {
		return mData;
	}

	public void setNewData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		if (mRequestLoadMoreListener != null) {
			mNextLoadEnable = true;
			mLoadMoreEnable = true;
			mLoading = false;
		}
		notifyDataSetChanged();
	}

	public void addData(Collection<? extends T> newData) {
		mData.addAll(newData);
		notifyDataSetChanged();
	}

	/** The layout shown instead of the rows while the list is empty (needs bindToRecyclerView). */
	public void setEmptyView(int layoutResId) {
		mEmptyView = LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false);
		notifyDataSetChanged();
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		notifyDataSetChanged();
	}

	public View getEmptyView() {
		return mEmptyView;
	}

	/** Whether the header shows with the empty view (here the empty view shows alone). */
	public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
	}

	public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
		mMultiTypeDelegate = multiTypeDelegate;
	}

	public MultiTypeDelegate<T> getMultiTypeDelegate() {
		return mMultiTypeDelegate;
	}

	public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
		mRequestLoadMoreListener = listener;
		mLoadMoreEnable = true;
		mRecyclerView = recyclerView;
	}

	public void setEnableLoadMore(boolean enable) {
		mLoadMoreEnable = enable;
		notifyDataSetChanged();
	}

	public boolean isLoading() {
		return mLoading;
	}

	/** The page asked for came: the last row may ask again. */
	public void loadMoreComplete() {
		if (getLoadMoreViewCount() == 0) {
			return;
		}
		mLoading = false;
		mNextLoadEnable = true;
		notifyDataSetChanged();
	}

	/** No more pages: the last row says so, or goes (gone). */
	public void loadMoreEnd(boolean gone) {
		if (getLoadMoreViewCount() == 0) {
			return;
		}
		mLoading = false;
		mNextLoadEnable = false;
		mLoadMoreEndGone = gone;
		notifyDataSetChanged();
	}

	private int getLoadMoreViewCount() {
		if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
			return 0;
		}
		return !mNextLoadEnable && mLoadMoreEndGone ? 0 : 1;
	}

	private boolean showsEmptyView() {
		return mEmptyView != null && mData.isEmpty();
	}

	@Override
	public int getItemCount() {
		return showsEmptyView() ? 1 : getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (showsEmptyView()) {
			return EMPTY_VIEW;
		}
		if (position < getHeaderLayoutCount()) {
			return HEADER_VIEW;
		}
		position -= getHeaderLayoutCount();
		if (position >= mData.size()) {
			return LOADING_VIEW;
		}
		return mMultiTypeDelegate == null ? 0 : mMultiTypeDelegate.getDefItemViewType(mData, position);
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		if (viewType == EMPTY_VIEW || viewType == HEADER_VIEW) {
			View view = viewType == EMPTY_VIEW ? mEmptyView : mHeaderView;
			ViewGroup old = (ViewGroup) view.getParent();
			if (old != null) {
				old.removeView(view);
			}
			return (K) new BaseViewHolder(view);
		}
		if (viewType == LOADING_VIEW) {
			TextView footer = new TextView(mContext);
			footer.setPadding(0, 24, 0, 24);
			footer.setGravity(android.view.Gravity.CENTER);
			return (K) new BaseViewHolder(footer);
		}
		int layout = mMultiTypeDelegate == null ? mLayoutResId : mMultiTypeDelegate.getLayoutId(viewType);
		final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
					mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getAdapterPosition() - getHeaderLayoutCount());
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		int type = holder.getItemViewType();
		if (type == EMPTY_VIEW || type == HEADER_VIEW) {
			return;
		}
		if (type == LOADING_VIEW) {
			((TextView) holder.itemView).setText(mNextLoadEnable ? "正在加载..." : "没有更多数据了");
			autoLoadMore();
			return;
		}
		convert(holder, mData.get(position - getHeaderLayoutCount()));
	}

	/** The last row is shown: asks for the next page (once until complete or end). */
	private void autoLoadMore() {
		if (mLoading || !mNextLoadEnable) {
			return;
		}
		mLoading = true;
		mRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				mRequestLoadMoreListener.onLoadMoreRequested();
			}
		});
	}
}
