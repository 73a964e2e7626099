/*
 * Callbacks through which SpokenStudentItemAdapterPresenter reports each request about one
 * student: comment, comment deletion, answer details, praise and praise withdrawal. Each request
 * has a Start, a Success and a Failed step, and Failed carries a message.
 */
package net.cylalix.app.eyu.ui.work.spoken.view;

import android.widget.ImageView;

import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;

/**
 * What SpokenStudentItemAdapterPresenter reports about one student's spoken answer.
 */
public interface SpokenStudentItemAdapterView {
	void onSendCommentStart(WorkDetailStudentBean bean);

	void onSendCommentSuccess(WorkDetailStudentBean bean);

	void onSendCommentFailed(WorkDetailStudentBean bean, String msg);

	void onDeleteCommentStart(WorkDetailStudentBean bean);

	void onDeleteCommentSuccess(WorkDetailStudentBean bean);

	void onDeleteCommentFailed(WorkDetailStudentBean bean, String msg);

	void onGetSpokenAnswerDetailStart(WorkDetailStudentBean bean);

	void onGetSpokenAnswerDetailSuccess(WorkDetailStudentBean bean);

	void onGetSpokenAnswerDetailFailed(WorkDetailStudentBean bean, String msg);

	/**
	 * The praise callbacks also carry the star image that was clicked.
	 */
	void onSendPraiseStart(ImageView iv, WorkDetailStudentBean bean);

	void onSendPraiseSuccess(ImageView iv, WorkDetailStudentBean bean);

	void onSendPraiseFailed(ImageView iv, WorkDetailStudentBean bean, String msg);

	void onDeletePraiseStart(ImageView iv, WorkDetailStudentBean bean);

	void onDeletePraiseSuccess(ImageView iv, WorkDetailStudentBean bean);

	void onDeletePraiseFailed(ImageView iv, WorkDetailStudentBean bean, String msg);
}
