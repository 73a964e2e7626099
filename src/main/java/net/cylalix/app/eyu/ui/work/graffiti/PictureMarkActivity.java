/*
 * Runs the marking screen for one student's picture answer. onCreate attaches the activity to the
 * presenter and wires each button to a presenter request. Each Start callback opens a progress
 * dialog. Each Success or Failed callback ends in done, which closes the dialog, redraws from the
 * answer and shows a toast. Praise, comment deletion and voice upload successes change the shared
 * answer object before refresh reads it. Recording takes two clicks: the first asks for the
 * microphone, the grant starts MediaRecorder, and the second stops it and uploads the file.
 */
package net.cylalix.app.eyu.ui.work.graffiti;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.graffiti.mvpview.PictureMarkView;
import net.cylalix.app.eyu.ui.work.graffiti.presenter.PictureMarkPresenter;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * Marks one student's picture answer (the "answer" extra, a StudentImageAnswerInfo): praise, score,
 * comment with text and recorded voices, and sending the picture back. The results come from
 * PictureMarkPresenter; each one shows on the screen and in a toast.
 */
public class PictureMarkActivity extends BaseActivity implements PictureMarkView {
	/**
	 * The request code for the microphone permission. onRequestPermissionsSuccess doesn't check
	 * it, because it is the only request this screen makes.
	 */
	private static final int REQUEST_RECORD = 1;

	/**
	 * Attached in onCreate and detached in onDestroy.
	 */
	private final PictureMarkPresenter presenter = new PictureMarkPresenter();
	private StudentImageAnswerInfo answer;
	private Button praise;
	private Button record;
	private EditText scoreInput;
	private EditText commentInput;
	private TextView scoreText;
	private TextView commentText;
	/**
	 * Non-null only while recording. refresh uses it to label the button, and the record click
	 * uses it to choose between starting and stopping.
	 */
	private MediaRecorder recorder;
	/**
	 * The current or most recent recording. stopRecord hands it to the upload.
	 */
	private PostilRecorderFileInfo recording;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("作业批改");
		setContentView(R.layout.activity_picture_mark);
		// The extra must be present, because the title line and refresh use answer right away.
		answer = (StudentImageAnswerInfo) getIntent().getSerializableExtra("answer");
		// Attached before any click can send a request, so every callback has this view to reach.
		presenter.attachView(this);
		((TextView) findViewById(R.id.pm_title)).setText(answer.getWorkTitle() + " · " + answer.getSname());
		ImageLoader.getInstance().displayImage(answer.getPicUrl(), (ImageView) findViewById(R.id.pm_picture));
		praise = (Button) findViewById(R.id.pm_praise);
		record = (Button) findViewById(R.id.pm_record);
		scoreInput = (EditText) findViewById(R.id.pm_score_input);
		commentInput = (EditText) findViewById(R.id.pm_comment_input);
		scoreText = (TextView) findViewById(R.id.pm_score_text);
		commentText = (TextView) findViewById(R.id.pm_comment_text);
		praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored flag picks the request. A value of 1 means already praised, so the
				// click takes the praise back; any other value sends praise.
				if (answer.getIsPraised() == 1) {
					presenter.sendDelPraise(answer);
				} else {
					presenter.sendPraise(answer);
				}
			}
		});
		findViewById(R.id.pm_score).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is passed on as typed, even when empty.
				presenter.sendScore(answer, scoreInput.getText().toString().trim());
			}
		});
		// a comment carries the voices recorded so far, and the score when one is typed
		findViewById(R.id.pm_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is stored on the answer before the request and stays there whether the
				// request succeeds or fails. refresh shows it only once the answer has an eid.
				answer.setEvaluationContent(commentInput.getText().toString().trim());
				presenter.sendComment(answer, scoreInput.getText().toString().trim());
			}
		});
		findViewById(R.id.pm_comment_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.sendDeleteComment(answer);
			}
		});
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No recorder means nothing is recording, so this click asks for the microphone
				// and onRequestPermissionsSuccess starts recording. Otherwise the click ends the
				// recording.
				if (recorder == null) {
					checkPermissions(REQUEST_RECORD, new String[] {Manifest.permission.RECORD_AUDIO});
				} else {
					stopRecord();
				}
			}
		});
		findViewById(R.id.pm_revise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.sendPicRevise(answer);
			}
		});
		// Draws the labels from the answer as it arrived.
		refresh();
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean granted, int requestCode) {
		// Each recording gets a new info object, so each successful upload adds its own entry to
		// the voice list.
		recording = new PostilRecorderFileInfo();
		// The file is named by the current millisecond, so recordings don't overwrite each other
		// unless two start in the same millisecond.
		recording.filePath = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getPath();
		recorder = new MediaRecorder();
		// The calls follow the order MediaRecorder requires: source, format, encoder, file, then
		// prepare and start.
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recording.filePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// On any failure the recorder is released and cleared, so the button reads 录音 again
			// and the next click asks for permission anew.
			recorder.release();
			recorder = null;
			ToastUtil.showToast(this, "录音失败");
		}
		// Changes the button to 停止录音 if recording began.
		refresh();
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		ToastUtil.showToast(this, "请允许使用麦克风");
	}

	/** Ends the recording and uploads it. */
	private void stopRecord() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before anything was recorded: the upload finds no file
		}
		// The recorder is released and cleared before the upload, so the button reads 录音 again
		// while the file uploads.
		recorder.release();
		recorder = null;
		refresh();
		showDialog("正在上传");
		// The result arrives in onUpLoadAudioSuccess or onUpLoadAudioFailed, and done then closes
		// the dialog.
		presenter.upLoadRecorderAudio(recording);
	}

	private void refresh() {
		// 1 shows the take-back label; any other value shows the praise label.
		praise.setText(answer.getIsPraised() == 1 ? "取消点赞" : "点赞");
		record.setText(recorder == null ? "录音" : "停止录音");
		// A null or empty score reads 未打分.
		scoreText.setText(TextUtils.isEmpty(answer.getScore()) ? "未打分" : "分数：" + answer.getScore());
		// Without an eid the answer counts as not commented, whatever text it holds. The voice
		// count shows either way, for example 未点评（语音2条）.
		commentText.setText((TextUtils.isEmpty(answer.getEid()) ? "未点评" : "点评：" + answer.getEvaluationContent())
				+ "（语音" + answer.getVoiceList().size() + "条）");
	}

	/** A request ended: the screen shows the answer as it is now, and the message. */
	private void done(String message) {
		dismissdialog();
		refresh();
		ToastUtil.showToast(this, message);
	}

	@Override
	public void onSendPraiseStart(StudentImageAnswerInfo answerBean) {
		showDialog();
	}

	@Override
	public void onSendPraiseSuccess(StudentImageAnswerInfo answerBean) {
		// The flag changes only after the server accepts the praise, so the label follows the
		// server.
		answerBean.setIsPraised(1);
		done("点赞成功");
	}

	@Override
	public void onSendPraiseFailed(StudentImageAnswerInfo answerBean, String err) {
		done(err);
	}

	@Override
	public void onDeletePraiseStart(StudentImageAnswerInfo answerBean) {
		showDialog();
	}

	@Override
	public void onDeletePraiseSuccess(StudentImageAnswerInfo answerBean) {
		answerBean.setIsPraised(0);
		done("已取消点赞");
	}

	@Override
	public void onDeletePraiseFailed(StudentImageAnswerInfo answerBean, String err) {
		done(err);
	}

	@Override
	public void onSendScoreStart() {
		showDialog();
	}

	@Override
	public void onSendScoreSuccess() {
		done("打分成功");
	}

	@Override
	public void onSendScoreFailed(String err) {
		done(err);
	}

	@Override
	public void onAddCommentStart() {
		showDialog();
	}

	@Override
	public void onAddCommentSuccess() {
		done("点评成功");
	}

	@Override
	public void onAddCommentFailed(String err) {
		done(err);
	}

	@Override
	public void onDeleteCommentStart() {
		showDialog();
	}

	@Override
	public void onDeleteCommentSuccess() {
		// Empties the text, the voice list and the input box before done redraws.
		answer.setEvaluationContent(null);
		answer.getVoiceList().clear();
		commentInput.setText("");
		done("点评已删除");
	}

	@Override
	public void onDeleteCommentFailed(String err) {
		done(err);
	}

	@Override
	public void onUpLoadAudioStart(PostilRecorderFileInfo audioBean) {
		showDialog("正在上传");
	}

	@Override
	public void onUpLoadAudioSuccess(PostilRecorderFileInfo audioBean) {
		// Only uploaded voices join the list, so the count in refresh counts uploads, not
		// recordings.
		answer.getVoiceList().add(audioBean);
		done("语音已上传");
	}

	@Override
	public void onUpLoadAudioFailed(PostilRecorderFileInfo audioBean, String err) {
		done("语音上传失败：" + err);
	}

	@Override
	public void onSendPicReviseSuccess(StudentImageAnswerInfo answerBean) {
		// Disabled after the send-back, so this screen can't send the same answer back again.
		findViewById(R.id.pm_revise).setEnabled(false);
		done("已打回");
	}

	@Override
	public void onSendPicReviseFailed(StudentImageAnswerInfo answerBean, String err) {
		done(err);
	}

	@Override
	protected void onDestroy() {
		presenter.detachView(false);
		// A recording still running when the screen closes is released here, and its file is not
		// uploaded.
		if (recorder != null) {
			recorder.release();
		}
		super.onDestroy();
	}
}
