/*
 * Backs the teacher's per-student spoken-homework list item: it sends, edits and deletes a teacher
 * comment, fetches the spoken-evaluation detail, likes and unlikes an answer, and sends a like
 * reminder. Each action builds its own web-load manager, attaches an anonymous listener, then
 * starts the request; the listener forwards start, success and failure to the
 * SpokenStudentItemAdapterView. All actions read and change the StudentSpokenAnswerInfo held by
 * the WorkDetailStudentBean they are given, so the view sees the new state once its success
 * callback fires. Likes change the local count before the request and undo that change if the
 * request fails.
 */
package net.cylalix.app.eyu.ui.work.spoken.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailPraiseManager;
import net.cylalix.app.eyu.ui.work.spoken.bean.StudentSpokenAnswerInfo;
import net.cylalix.app.eyu.ui.work.spoken.view.SpokenStudentItemAdapterView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpokenStudentItemAdapterPresenter {
	/**
	 * Receives every start, success and failure callback. It is set once in the constructor and
	 * never checked for null.
	 */
	SpokenStudentItemAdapterView listener;
	JyUser mJyUser;
	public SpokenStudentItemAdapterPresenter(SpokenStudentItemAdapterView listener){
		this.listener = listener;
		// The user is read once here and later used by sendPraise, addPraise and delPraise. The
		// other methods read "eyu.user" again at call time.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
	}
	
	/**
	 * 发送点评
	 * @param workDetailStudentBean
	 * @param evaluationContent
	 */
	public void sendComment(final WorkDetailStudentBean workDetailStudentBean,final String evaluationContent,final ArrayList<PostilRecorderFileInfo> voiceList){
		// A new manager is made on each call, so several sends can be in flight at once, each with
		// its own listener bound to its own bean.
		NewHomeWorkDetailCommentManager manager = new NewHomeWorkDetailCommentManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

			@Override
			public void OnStart() {
				listener.onSendCommentStart(workDetailStudentBean);
			}

			@Override
			public void OnError(String message) {
				listener.onSendCommentFailed(workDetailStudentBean,message);
			}

			@Override
			public void OnEnd(WorkResponse result) {	
				StudentSpokenAnswerInfo spokenAnswerInfo = workDetailStudentBean.getStudentSpokenAnswerInfo();
				
				// A null response and a non-"000000" result code both end in onSendCommentFailed.
				// The first uses a fixed message and the second uses the server's desc.
				if(result != null){
					if (result.getResult().equals("000000")) {
						MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0,
								null);
						WorkDetailStudentCommentBean curCommentBean = spokenAnswerInfo.getCommentInfo();
						// With no comment yet, a new comment bean is built whose eid comes from
						// result.getData(). With an existing comment, only its text and voice list
						// are replaced and its eid is kept.
						if(curCommentBean==null){
							JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
							WorkDetailStudentCommentBean bean = new WorkDetailStudentCommentBean();
							bean.setAid(spokenAnswerInfo.getId());
							bean.setEid(result.getData());
							bean.setOwnerId(jyUser.getPersonid());
							bean.setOwnerName(jyUser.getName());
							bean.setEvaluationContent(evaluationContent);
							// A null voiceList leaves the file resource of a new bean unset. The
							// edit branch above assigns voiceList even when it is null.
							if (voiceList != null) {
								bean.setFileResource(voiceList);
							}
							spokenAnswerInfo.setCommentInfo(bean);
						}else{
							curCommentBean.setFileResource(voiceList);
							curCommentBean.setEvaluationContent(evaluationContent);
						}
						
						
						listener.onSendCommentSuccess(workDetailStudentBean);
					}else{
						listener.onSendCommentFailed(workDetailStudentBean,result.getDesc());
					}
				}else{
					listener.onSendCommentFailed(workDetailStudentBean,"批注失败");
				}
			}
		});
		
		// Builds the voice payload from each recording's getHomeworkJson(), skipping entries that
		// return null. A null list gives an empty array.
		JSONArray voiceArray = new JSONArray();
		if (voiceList != null) {
			for (PostilRecorderFileInfo voice : voiceList) {
				JSONObject voiceObject = voice.getHomeworkJson();

				if (voiceObject != null) {
					voiceArray.put(voiceObject);
				}
			}
		}
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		
		
		StudentSpokenAnswerInfo spokenAnswerInfo = workDetailStudentBean.getStudentSpokenAnswerInfo();
		// A null evaluationId sends a new comment. The eid of an existing comment is sent instead
		// when one is present, so the same call covers both creating and editing.
		String evaluationId =null;
		if(spokenAnswerInfo.getCommentInfo()!=null)
			evaluationId = spokenAnswerInfo.getCommentInfo().getEid();
		// "t6" is also the subtype used in sendPraiseMessage.
		manager.homeWorkDetailComment(jyUser.getPersonid(), jyUser.getName(),
				spokenAnswerInfo.getId(), evaluationId, evaluationContent,workDetailStudentBean.getHwId(),"t6",jyUser.getUsertype(), workDetailStudentBean.getSid(), voiceArray, null);
		
		// The analytics event is logged as soon as the request is started, whatever its outcome.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "work_comment_homework");
		UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
	}
	/**
	 * 删除点评
	 * @param workDetailStudentBean
	 */
	public void sendDeleteComment(final WorkDetailStudentBean workDetailStudentBean){
		NewHomeWorkDetailDeleteCommentManager mDeleteCommentManager = new NewHomeWorkDetailDeleteCommentManager();
		// Mirrors sendComment, but on success it removes the local comment instead of adding one.
		mDeleteCommentManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
			@Override
			public void OnStart() {
				listener.onDeleteCommentStart(workDetailStudentBean);
			}
			@Override
			public void OnError(String message) {
				listener.onDeleteCommentFailed(workDetailStudentBean,message);
			}
			@Override
			public void OnEnd(WorkResponse result) {
				if (result != null) {
					if (result.getResult().equals("000000")) {
						// The local comment is cleared before onDeleteCommentSuccess, so the view
						// redraws without it.
						workDetailStudentBean.getStudentSpokenAnswerInfo().setCommentInfo(null);
						listener.onDeleteCommentSuccess(workDetailStudentBean);
						MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0,
								null);
					}else{
						listener.onDeleteCommentFailed(workDetailStudentBean,result.getDesc());
					}
				}else{
					listener.onDeleteCommentFailed(workDetailStudentBean,"删除失败");
				}
			}
		});
		// Requires that the answer already has a comment; its eid is the only value sent to the
		// server.
		WorkDetailStudentCommentBean commentBean = workDetailStudentBean.getStudentSpokenAnswerInfo().getCommentInfo();
		mDeleteCommentManager.send(commentBean.getEid());
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "work_comment_delete_homework");
		UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
		
	}
	
	/**
	 * 获取口语评测详情
	 * @param workDetailStudentBean
	 */
	public void getSpokenAnswerDetail(final WorkDetailStudentBean workDetailStudentBean){
		// The response arrives as a raw string and is parsed by hand here instead of into a
		// WorkResponse.
		BaseWebLoadManager mSpokenDetailManager = new BaseWebLoadManager();
		mSpokenDetailManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				listener.onGetSpokenAnswerDetailStart(workDetailStudentBean);
			}

			@Override
			public void OnError(String message) {
				listener.onGetSpokenAnswerDetailFailed(workDetailStudentBean,message);
			}

			@Override
			public void OnEnd(String result) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					// On the "000000" code, the "data" array is turned into SpokenResultDetail
					// objects. A TypeToken is used because Gson cannot recover the generic list
					// type from a plain class.
					if ("000000".equals(json.optString("result"))) {
						Type type = new TypeToken<ArrayList<StudentSpokenAnswerInfo.SpokenResultDetail>>(){}.getType();
						ArrayList<StudentSpokenAnswerInfo.SpokenResultDetail> resultDetails = new Gson().fromJson(json.optJSONArray("data").toString(), type);
						workDetailStudentBean.getStudentSpokenAnswerInfo().setResultDetails(resultDetails);
						listener.onGetSpokenAnswerDetailSuccess(workDetailStudentBean);
					}else{
						listener.onGetSpokenAnswerDetailFailed(workDetailStudentBean,json.optString("resultDesc"));
					}
				} catch (JSONException e) {
					listener.onGetSpokenAnswerDetailFailed(workDetailStudentBean,"数据异常");
				}
			}
		});
		
		// The body carries the answer's result id and the student id. If a put throws, the trace
		// is only printed and the request is still sent.
		JSONObject   json=new JSONObject();
		try {
			json.put("resultId", workDetailStudentBean.getStudentSpokenAnswerInfo().getId());
			json.put("userId",workDetailStudentBean.getSid());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		mSpokenDetailManager.startWorkJSONObjectLoad(HttpActions.SPONKEN_RESULT_DETAIL, json);
	}
	/**
	 * 添加点赞数据
	 * @param iv
	 * @param workDetailStudentBean
	 */
	public void sendPraise(final ImageView iv,final WorkDetailStudentBean workDetailStudentBean) {

		// The like is applied locally first so the UI can respond at once. Each failure path below
		// rolls it back with delPraise.
		addPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
		NewHomeWorkDetailPraiseManager mPraiseManager = new NewHomeWorkDetailPraiseManager();
		mPraiseManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
			public void OnStart() {
				listener.onSendPraiseStart(iv, workDetailStudentBean);
			}	
			public void OnEnd(WorkResponse reponse) {
				if(reponse!=null){
					if (reponse.getResult().equals("000000")) {
						listener.onSendPraiseSuccess(iv,workDetailStudentBean);
						// 赞同，刷新头部
						MessageTopUtil.updateTeacherWorkMessage(
								System.currentTimeMillis(), 0, null);
					} else {
						delPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
						listener.onSendPraiseFailed(iv,workDetailStudentBean,reponse.getDesc());
					}	
				}else {
					delPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
					listener.onSendPraiseFailed(iv,workDetailStudentBean,"点赞失败");
				}
			}
			public void OnError(String error) {
				delPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
				listener.onSendPraiseFailed(iv,workDetailStudentBean,error);
			}
		});
		String aid = workDetailStudentBean.getStudentSpokenAnswerInfo().getId();
		String hwId = workDetailStudentBean.getHwId();
		// Uses the user cached at construction, unlike sendDelPraise, which reads the user again.
		mPraiseManager.praise(mJyUser.getPersonid(), mJyUser.getName(), aid, hwId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "work_praise_homework");
		UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
	}

	/**
	 * 发送点赞数据
	 * @param workDetailStudentBean
	 * @param msgdesc
	 * @param catagoryType
	 * @param catagoryname
	 */
	public void sendPraiseMessage(WorkDetailStudentBean workDetailStudentBean, String msgdesc, int catagoryType, String catagoryname){
		// Builds the reminder body. Apart from the category, message, person id, work id and class
		// id, every field holds a fixed literal.
		JSONObject msgJsonObject = new JSONObject();
		try {
			msgJsonObject.put("catagoryid", catagoryType);
			msgJsonObject.put("subtype", "t6");
			msgJsonObject.put("msgdesc", msgdesc);
			msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
			msgJsonObject.put("headiconurl", "headiconurl");
			msgJsonObject.put("workid", workDetailStudentBean.getHwId());
			msgJsonObject.put("catagoryname", catagoryname);
			msgJsonObject.put("workiconurl", "aaa");
			msgJsonObject.put("cid", workDetailStudentBean.getCid());
			msgJsonObject.put("coursename", " ");
			msgJsonObject.put("jobcontforshort", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HomeWorkSendRemindManager remindManager = new HomeWorkSendRemindManager();
		// Every callback is empty, so the reminder is sent without notifying the view or handling
		// failure.
		remindManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {

			}

			@Override
			public void OnEnd(String result) {
				if (!TextUtils.isEmpty(result) && "200".equals(result)) {
				}

			}
		});
		// The reminder is addressed to the student id of the bean.
		remindManager.sendRemind(workDetailStudentBean.getSid(), msgJsonObject.toString());
	}

	/**
	 * 删除点赞数据
	 * @param iv
	 * @param workDetailStudentBean
	 */
	public void sendDelPraise(final ImageView iv, final WorkDetailStudentBean workDetailStudentBean) {
		// The like is removed locally before the request. Each failure path below restores it with
		// addPraise.
		delPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
		NewHomeWorkDetailPraiseManager mPraiseManager = new NewHomeWorkDetailPraiseManager();
		mPraiseManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
			public void OnStart() {
				listener.onDeletePraiseStart(iv, workDetailStudentBean);
			}	
			public void OnEnd(WorkResponse reponse) {
				if (reponse != null) {
					// Logs the raw result code for every non-null response.
					Log.e("devlog", "sendDelPraise, result = " + reponse.getResult());
					if (reponse.getResult().equals("000000")){
						listener.onDeletePraiseSuccess(iv,workDetailStudentBean);
						// 赞同，刷新头部
						MessageTopUtil.updateTeacherWorkMessage(
								System.currentTimeMillis(), 0, null);
					} else{
						addPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
						listener.onDeletePraiseFailed(iv,workDetailStudentBean,reponse.getDesc());
					}							
				}else{
					addPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
					listener.onDeletePraiseFailed(iv,workDetailStudentBean,"取消点赞失败");
				}
			}
			public void OnError(String error) {
				addPraise(workDetailStudentBean.getStudentSpokenAnswerInfo());
				listener.onDeletePraiseFailed(iv,workDetailStudentBean,error);
			}
		});
		
		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		String aid = workDetailStudentBean.getStudentSpokenAnswerInfo().getId();
		String hwId = workDetailStudentBean.getHwId();
		mPraiseManager.delPraise(jyUser.getPersonid(), aid, hwId);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "work_praise_delete_homework");
		UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
	}
	/**
	 * Appends the user's name without checking for duplicates, adds one to the count and sets the
	 * praised flag to 1. Example: count 2 with names [A, B] becomes count 3 with [A, B, me].
	 */
	private void addPraise(StudentSpokenAnswerInfo answerBean) {
		int praiseNum = answerBean.getPraisedNum();
		List<String> praiseNames = answerBean.getPraisedNames();
		// This changes the list returned by the getter in place; setPraisedNames then stores that
		// same list back.
		praiseNames.add(mJyUser.getName());
		
		praiseNum++;
		
		answerBean.setPraisedNum(praiseNum);
		answerBean.setPraisedNames(praiseNames);
		answerBean.setIsPraised(1);
	}
	
	/**
	 * Removes the user's name only when present, but always lowers the count by one and sets the
	 * flag to 0. Example: count 3 with [A, me] becomes count 2 with [A]; count 0 would become -1.
	 */
	private void delPraise(StudentSpokenAnswerInfo answerBean) {
		int praiseNum = answerBean.getPraisedNum();
		List<String> praiseNames = answerBean.getPraisedNames();
		if(praiseNames.contains(mJyUser.getName()))
			praiseNames.remove(mJyUser.getName());
		
		praiseNum--;
		
		answerBean.setPraisedNum(praiseNum);
		answerBean.setPraisedNames(praiseNames);
		answerBean.setIsPraised(0);
	}
}
