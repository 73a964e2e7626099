/*
 * Shows one row per student from the given list and routes each row's clicks to a presenter that
 * has this adapter as its view. Rows read the beans as they stand, so callbacks only need to
 * redraw. Most callbacks end in done, which calls notifyDataSetChanged and shows a toast. A
 * successful praise also asks the presenter to message the student. Rows are recycled, so getView
 * resets the texts, images and listeners each time.
 */
package net.cylalix.app.eyu.ui.work.spoken.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.spoken.bean.StudentSpokenAnswerInfo;
import net.cylalix.app.eyu.ui.work.spoken.presenter.SpokenStudentItemAdapterPresenter;
import net.cylalix.app.eyu.ui.work.spoken.view.SpokenStudentItemAdapterView;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * One row per student's spoken answer: name, praises, the teacher's comment and the evaluated
 * sentences, with their controls. Rows redraw from the beans the presenter changes.
 */
public class SpokenStudentItemAdapter extends BaseAdapter implements SpokenStudentItemAdapterView {
	private final Context context;
	/**
	 * Held by reference, so getCount and getItem read the list as it is now.
	 */
	private final List<WorkDetailStudentBean> students;
	private final SpokenStudentItemAdapterPresenter presenter;

	public SpokenStudentItemAdapter(Context context, List<WorkDetailStudentBean> students) {
		this.context = context;
		this.students = students;
		// Passing this makes the adapter the presenter's view, so the presenter's callbacks arrive
		// here.
		presenter = new SpokenStudentItemAdapterPresenter(this);
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given. The name, star, praise line, comment, delete
		// button and details are all set below.
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_spoken_student, parent, false);
		final WorkDetailStudentBean bean = students.get(position);
		// Read without a null check, so every bean needs a spoken answer.
		final StudentSpokenAnswerInfo info = bean.getStudentSpokenAnswerInfo();
		((TextView) v.findViewById(R.id.spoken_name)).setText(bean.getSname());
		final ImageView praise = (ImageView) v.findViewById(R.id.spoken_praise);
		// 1 draws a filled star; any other value draws an empty one.
		praise.setImageResource(info.getIsPraised() == 1 ? android.R.drawable.star_big_on
				: android.R.drawable.star_big_off);
		praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read at click time rather than when the row was drawn, so the click follows the
				// current flag.
				if (info.getIsPraised() == 1) {
					presenter.sendDelPraise(praise, bean);
				} else {
					presenter.sendPraise(praise, bean);
				}
			}
		});
		((TextView) v.findViewById(R.id.spoken_praise_num)).setText(info.getPraisedNum() + "人点赞 "
				+ TextUtils.join("、", info.getPraisedNames()));
		((TextView) v.findViewById(R.id.spoken_comment)).setText(info.getCommentInfo() == null ? "未点评"
				: "点评：" + info.getCommentInfo().getEvaluationContent());
		final EditText input = (EditText) v.findViewById(R.id.spoken_comment_input);
		v.findViewById(R.id.spoken_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text comes from this row's box at click time, and the third argument is
				// null.
				presenter.sendComment(bean, input.getText().toString().trim(), null);
			}
		});
		View delete = v.findViewById(R.id.spoken_comment_delete);
		// The delete button shows only when a comment exists.
		delete.setVisibility(info.getCommentInfo() == null ? View.GONE : View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.sendDeleteComment(bean);
			}
		});
		v.findViewById(R.id.spoken_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.getSpokenAnswerDetail(bean);
			}
		});
		// Each evaluated sentence becomes one line: content Hello with score 80 gives "Hello
		// 80分". The final trim drops the last newline.
		StringBuilder details = new StringBuilder();
		// A null list leaves the details text empty.
		if (info.getResultDetails() != null) {
			for (StudentSpokenAnswerInfo.SpokenResultDetail d : info.getResultDetails()) {
				details.append(d.getContent()).append("  ").append(d.getScore()).append("分\n");
			}
		}
		((TextView) v.findViewById(R.id.spoken_details)).setText(details.toString().trim());
		return v;
	}

	/** A request ended: the rows redraw, and the message shows. */
	private void done(String message) {
		// Redraws every row from its bean, not only the row concerned.
		notifyDataSetChanged();
		ToastUtil.showToast(context, message);
	}

	/**
	 * Nothing shows while a comment is being sent.
	 */
	@Override
	public void onSendCommentStart(WorkDetailStudentBean bean) {
	}

	@Override
	public void onSendCommentSuccess(WorkDetailStudentBean bean) {
		done("点评成功");
	}

	@Override
	public void onSendCommentFailed(WorkDetailStudentBean bean, String msg) {
		done(msg);
	}

	@Override
	public void onDeleteCommentStart(WorkDetailStudentBean bean) {
	}

	@Override
	public void onDeleteCommentSuccess(WorkDetailStudentBean bean) {
		done("点评已删除");
	}

	@Override
	public void onDeleteCommentFailed(WorkDetailStudentBean bean, String msg) {
		done(msg);
	}

	@Override
	public void onGetSpokenAnswerDetailStart(WorkDetailStudentBean bean) {
	}

	@Override
	public void onGetSpokenAnswerDetailSuccess(WorkDetailStudentBean bean) {
		// Only redraws, with no toast, so the row shows whatever the bean now holds.
		notifyDataSetChanged();
	}

	@Override
	public void onGetSpokenAnswerDetailFailed(WorkDetailStudentBean bean, String msg) {
		done(msg);
	}

	/** The praise counts at once; a refusal takes it back. */
	@Override
	public void onSendPraiseStart(ImageView iv, WorkDetailStudentBean bean) {
		// Redraws before the server answers, so anything already set on the bean shows at once.
		notifyDataSetChanged();
	}

	@Override
	public void onSendPraiseSuccess(ImageView iv, WorkDetailStudentBean bean) {
		// the student hears of it, as with a praised homework picture (91)
		presenter.sendPraiseMessage(bean, bean.getWorkTitle(), 91, "点赞提醒");
		done("点赞成功");
	}

	@Override
	public void onSendPraiseFailed(ImageView iv, WorkDetailStudentBean bean, String msg) {
		done(msg);
	}

	@Override
	public void onDeletePraiseStart(ImageView iv, WorkDetailStudentBean bean) {
		// Redraws before the server answers, as with praise.
		notifyDataSetChanged();
	}

	@Override
	public void onDeletePraiseSuccess(ImageView iv, WorkDetailStudentBean bean) {
		done("已取消点赞");
	}

	@Override
	public void onDeletePraiseFailed(ImageView iv, WorkDetailStudentBean bean, String msg) {
		done(msg);
	}
}
