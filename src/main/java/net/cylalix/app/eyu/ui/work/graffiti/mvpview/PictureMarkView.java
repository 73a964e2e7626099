/*
 * Callbacks a picture-marking screen implements to follow its requests. Praise, praise removal,
 * score, comment, comment deletion and audio upload each have a start, a success and a failure
 * method. Picture revise has only success and failure.
 */
package net.cylalix.app.eyu.ui.work.graffiti.mvpview;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;

public interface PictureMarkView extends MvpView {
    void onSendPraiseStart(StudentImageAnswerInfo answerBean);
    void onSendPraiseSuccess(StudentImageAnswerInfo answerBean);
    void onSendPraiseFailed(StudentImageAnswerInfo answerBean,String err);
    void onDeletePraiseStart(StudentImageAnswerInfo answerBean);
    void onDeletePraiseSuccess(StudentImageAnswerInfo answerBean);
    void onDeletePraiseFailed(StudentImageAnswerInfo answerBean,String err);
    /**
     * The score and comment callbacks carry no answer bean; a failure passes only an error text.
     */
    void onSendScoreStart();
    void onSendScoreSuccess();
    void onSendScoreFailed(String err);
    void onAddCommentStart();
    void onAddCommentSuccess();
    void onAddCommentFailed(String err);
    void onDeleteCommentStart();
    void onDeleteCommentSuccess();
    void onDeleteCommentFailed(String err);
    void onUpLoadAudioStart(PostilRecorderFileInfo audioBean);
    void onUpLoadAudioSuccess(PostilRecorderFileInfo audioBean);
    void onUpLoadAudioFailed(PostilRecorderFileInfo audioBean, String err);
    void onSendPicReviseSuccess(StudentImageAnswerInfo answerBean);
    void onSendPicReviseFailed(StudentImageAnswerInfo answerBean,String err);
}
