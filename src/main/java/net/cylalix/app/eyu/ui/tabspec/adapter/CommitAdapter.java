package net.cylalix.app.eyu.ui.tabspec.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentChildBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.tabspec.CommitFragment;
import net.cylalix.app.eyu.ui.tabspec.DongTDetailActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * The rows of a tab of a post's detail: comments with their replies (indented), or the persons
 * who praised or forwarded the post. A tap on a comment replies to it; on a reply that is the
 * user's or on the user's post, asks to delete it; on another reply, replies in its thread.
 */
public class CommitAdapter extends BaseQuickAdapter<BaseCommit, BaseViewHolder> {
	private final CommitFragment fragment;
	private final JyUser jyUser;

	public CommitAdapter(CommitFragment fragment, JyUser jyUser, List<BaseCommit> data) {
		super(data);
		this.fragment = fragment;
		this.jyUser = jyUser;
		setMultiTypeDelegate(new MultiTypeDelegate<BaseCommit>() {
			@Override
			protected int getItemType(BaseCommit item) {
				return item instanceof SpatialPraiseBean ? 2 : 1;
			}
		});
		getMultiTypeDelegate().registerItemType(1, R.layout.item_dt_pl).registerItemType(2, R.layout.item_dt_zan);
	}

	@Override
	protected void convert(BaseViewHolder helper, final BaseCommit item) {
		Glide.with(fragment).load(HttpActions.QUERYHEADBYID + item.userId).dontAnimate()
				.into((ImageView) helper.getView(R.id.iv_head));
		helper.setText(R.id.tv_name, item.userName);
		if (item instanceof SpatialPraiseBean) {
			return;
		}
		helper.setText(R.id.tv_content, item.content).setText(R.id.tv_time, item.pubDate);
		final boolean reply = item instanceof SpatialCommentChildBean;
		View row = helper.itemView;
		row.setPadding(reply ? row.getResources().getDimensionPixelSize(R.dimen.dt_reply_indent) : 0,
				row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String me = jyUser.getPersonid();
				if (reply && (me.equals(item.userId) || me.equals(fragment.spBean.userId))) {
					fragment.OnDelComment((SpatialCommentChildBean) item);
				} else {
					((DongTDetailActivity) fragment.getActivity()).replyTo(reply ? item.startid : item.id, item.userName);
				}
			}
		});
	}
}
