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

	void onSendPriseStart(ImageView iv, WorkDetailStudentBean bean);

	void onSendPriseSuccess(ImageView iv, WorkDetailStudentBean bean);

	void onSendPriseFailed(ImageView iv, WorkDetailStudentBean bean, String msg);

	void onDeletePriseStart(ImageView iv, WorkDetailStudentBean bean);

	void onDeleteSendPriseSuccess(ImageView iv, WorkDetailStudentBean bean);

	void onDeleteSendPriseFailed(ImageView iv, WorkDetailStudentBean bean, String msg);
}
