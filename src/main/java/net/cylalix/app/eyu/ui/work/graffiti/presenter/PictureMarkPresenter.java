/*
 * Relays a teacher's actions on one student's picture answer to network managers and reports each
 * outcome to a PictureMarkView. The actions are praise, praise removal, score, comment, comment
 * deletion, picture revise and audio upload. Each action builds a listener that turns the
 * request's start, error and end into view callbacks, and every branch first checks
 * isViewAttached. A reply counts as success only when its result code is "000000". The answer's
 * type picks between two manager families, type 1 and type 2; any other type starts no request.
 * The logged-in user is read once at construction. Score and eid are written back onto the shared
 * answer bean. A successful praise or revise also sends a remind message to the student, but only
 * when the user is a teacher.
 */
package net.cylalix.app.eyu.ui.work.graffiti.presenter;

import android.text.TextUtils;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.graffiti.mvpview.PictureMarkView;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailPraiseManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkReviseManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAddPraiseManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceManager;
import net.cylalix.app.eyu.ui.work.manager.WorkScoreManager;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureMarkPresenter extends MvpBasePresenter<PictureMarkView> {
    /**
     * The logged-in user, loaded from the stored object under "eyu.user". Its person id and name
     * go into the requests, and its user type decides whether remind messages are sent.
     */
    public JyUser mJyUser;

    public PictureMarkPresenter() {
        mJyUser=(JyUser)(EyuApplication.I.readObject("eyu.user"));
    }

    /**
     * 点赞
     */
    public void sendPraise(final StudentImageAnswerInfo answerBean){
        // Every branch checks isViewAttached first, so a reply that arrives after the view
        // detached is dropped without any callback.
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> praiseListener=new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                if(isViewAttached()){
                    getView().onSendPraiseStart(answerBean);
                }
            }

            @Override
            public void OnError(String error) {
                if(isViewAttached()){
                    getView().onSendPraiseFailed(answerBean,error);
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if(isViewAttached()){
                    if (result != null) {
                        // Any other code, or a null response, reports the fixed text 点赞失败 rather
                        // than the server's description.
                        if (result.getResult().equals("000000")) {
                            getView().onSendPraiseSuccess(answerBean);
                            // The remind goes out only after the view hears of success;
                            // sendPraiseMessage checks the user type itself, so nothing is sent
                            // for a non-teacher.
                            sendPraiseMessage(answerBean,"点赞提醒");
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(),0,null);
                        } else {
                            getView().onSendPraiseFailed(answerBean,"点赞失败");
                        }
                    } else {
                        getView().onSendPraiseFailed(answerBean,"点赞失败");
                    }
                }
            }
        };

        // Type 1 and type 2 answers use different managers with different arguments. Any other
        // type starts no request, so the listener never fires and the view is never told anything.
        if (answerBean.getType() == 1) {
            WorkGuidanceDetailAddPraiseManager workGuidanceDetailAddPraiseManager = new WorkGuidanceDetailAddPraiseManager();
            workGuidanceDetailAddPraiseManager.setOnWebLoadListener(praiseListener);
            workGuidanceDetailAddPraiseManager.send(answerBean.getFirstAid(), mJyUser.getPersonid(), mJyUser.getName());

            // The analytics event is logged when the request is sent, not when it succeeds.
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "work_praise_guidance");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
        } else if (answerBean.getType() == 2) {
            NewHomeWorkDetailPraiseManager newHomeWorkDetailPraiseManager = new NewHomeWorkDetailPraiseManager();
            newHomeWorkDetailPraiseManager.setOnWebLoadListener(praiseListener);
            newHomeWorkDetailPraiseManager.praise(mJyUser.getPersonid(), mJyUser.getName(), answerBean.getFirstAid(),
                    answerBean.getHwId());

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "work_praise_homework");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
        }
    }

    /**
     * Builds a JSON remind payload and sends it to the answer's student id, only for a teacher
     * user. The category id comes from two tests. A name containing 点赞 gives 92 for type 1,
     * otherwise 91. Any other name gives 5 for type 1, otherwise 1. For example, sendPraise passes
     * 点赞提醒, so a type 2 answer gets 91.
     */
    public void sendPraiseMessage(StudentImageAnswerInfo answerBean,String catagoryname){
        if (mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
            JSONObject msgJsonObject = new JSONObject();
            try {
                if (catagoryname.contains("点赞")) {
                    if (answerBean.getType() == 1) {
                        msgJsonObject.put("catagoryid", 92);
                    } else {
                        msgJsonObject.put("catagoryid", 91);
                    }
                } else {
                    if (answerBean.getType() == 1) {
                        msgJsonObject.put("catagoryid", 5);
                    } else {
                        msgJsonObject.put("catagoryid", 1);
                    }
                }
                msgJsonObject.put("subtype", answerBean.getHwType());// 作业类型

                msgJsonObject.put("msgdesc", answerBean.getWorkTitle());

                msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
                msgJsonObject.put("headiconurl", "headiconurl");
                msgJsonObject.put("workid", answerBean.getHwId());

                msgJsonObject.put("catagoryname", catagoryname);
                msgJsonObject.put("workiconurl", "aaa");
                msgJsonObject.put("cid", answerBean.getCid());
                msgJsonObject.put("coursename", " ");
                msgJsonObject.put("jobcontforshort", "");

            } catch (JSONException e) {
                // A JSONException is only printed; the remind is still sent with whatever fields
                // were put before the failure.
                e.printStackTrace();
            }

            HomeWorkSendRemindManager remindManager = new HomeWorkSendRemindManager();
            remindManager.sendRemind(answerBean.getSid(), msgJsonObject.toString());
        }
    }

    /**
     * Same payload shape and teacher-only rule as sendPraiseMessage, but with the fixed category
     * id 95 and a fixed category name. It is called after a successful picture revise.
     */
    public void sendReviseMessage(StudentImageAnswerInfo answerBean){
        if (mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
            JSONObject msgJsonObject = new JSONObject();
            try {
                msgJsonObject.put("catagoryid", 95);

                msgJsonObject.put("subtype", answerBean.getHwType());// 作业类型

                msgJsonObject.put("msgdesc", answerBean.getWorkTitle());

                msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
                msgJsonObject.put("headiconurl", "headiconurl");
                msgJsonObject.put("workid", answerBean.getHwId());

                msgJsonObject.put("catagoryname", "老师打回了你的作业");
                msgJsonObject.put("workiconurl", "aaa");
                msgJsonObject.put("cid", answerBean.getCid());
                msgJsonObject.put("coursename", " ");
                msgJsonObject.put("jobcontforshort", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            HomeWorkSendRemindManager remindManager = new HomeWorkSendRemindManager();
            remindManager.sendRemind(answerBean.getSid(), msgJsonObject.toString());
        }
    }

    /**
     * 图片打回
     */
    public void sendPicRevise(final StudentImageAnswerInfo answerBean){
        // Unlike the other listeners, this one receives the raw response string and gives the view
        // no start callback.
        AbstractWebLoadManager.OnWebLoadListener<String> reviseListener=new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if(isViewAttached()){
                    getView().onSendPicReviseFailed(answerBean,error);
                }
            }

            @Override
            public void OnEnd(String result) {
                // The response is a raw JSON string, parsed here. Malformed JSON or a missing
                // "result" key throws into the catch, which tells the view the revise failed,
                // with the raw body.
                try {
                    if(isViewAttached()){
                        if (!TextUtils.isEmpty(result)) {
                            if("000000".equals(new JSONObject(result).getString("result"))){
                                getView().onSendPicReviseSuccess(answerBean);
                                // The remind is sent only on success, and only while the view is
                                // still attached.
                                sendReviseMessage(answerBean);
                            }else{
                                getView().onSendPicReviseFailed(answerBean,result);
                            }
                        }else{
                            // An empty or null body is reported with that same body as the error
                            // text.
                            getView().onSendPicReviseFailed(answerBean,result);
                        }
                    }
                } catch (Exception e) {
                    if(isViewAttached()){
                        getView().onSendPicReviseFailed(answerBean,result);
                    }
                }
            }
        };

        NewHomeWorkReviseManager reviseManager=new NewHomeWorkReviseManager();
        reviseManager.setOnWebLoadListener(reviseListener);
        // The manager receives the whole answer bean and builds the request from it.
        reviseManager.revisePic(answerBean);
    }
    /**
     * 取消点赞
     */
    public void sendDelPraise(final StudentImageAnswerInfo answerBean){
        // Mirrors the praise listener for removal. On success it updates the message timestamp
        // before telling the view, and it sends no remind.
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> delPraiseListener=new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                if(isViewAttached()){
                    getView().onDeletePraiseStart(answerBean);
                }
            }

            @Override
            public void OnError(String error) {
                if(isViewAttached()){
                    getView().onDeletePraiseFailed(answerBean,error);
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if(isViewAttached()){
                    if (result != null) {
                        if (result.getResult().equals("000000")) {
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(),0,null);
                            getView().onDeletePraiseSuccess(answerBean);
                        } else{
                            getView().onDeletePraiseFailed(answerBean,"取消点赞失败");
                        }
                    } else {
                        getView().onDeletePraiseFailed(answerBean,"取消点赞失败");
                    }
                }
            }
        };

        if (answerBean.getType() == 1) {
            // Type 1 removal reuses the add-praise manager class through its sendDelPraise call,
            // and passes no user name.
            WorkGuidanceDetailAddPraiseManager workGuidanceDetailAddPraiseManager = new WorkGuidanceDetailAddPraiseManager();
            workGuidanceDetailAddPraiseManager.setOnWebLoadListener(delPraiseListener);
            workGuidanceDetailAddPraiseManager.sendDelPraise(answerBean.getFirstAid(), mJyUser.getPersonid());

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "work_praise_delete_guidance");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
        } else if (answerBean.getType() == 2) {
            NewHomeWorkDetailPraiseManager newHomeWorkDetailPraiseManager = new NewHomeWorkDetailPraiseManager();
            newHomeWorkDetailPraiseManager.setOnWebLoadListener(delPraiseListener);
            newHomeWorkDetailPraiseManager.delPraise(mJyUser.getPersonid(), answerBean.getFirstAid(),
                    answerBean.getHwId());

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "work_praise_delete_homework");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
        }
    }
    /**
     * Sends a score for the answer. The bean's score is set in OnStart and set to null on every
     * failure path. For example, with score "90", the bean holds "90" during the request; an error
     * or a non-"000000" reply leaves it null.
     */
    public void sendScore(final StudentImageAnswerInfo answerBean,final String score){
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> scoreListener=new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                 if(isViewAttached()){
                     // This write happens only if the view is attached when the request starts;
                     // otherwise the bean keeps its previous score.
                     answerBean.setScore(score);
                     getView().onSendScoreStart();
                 }
            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {
                    answerBean.setScore(null);
                    getView().onSendScoreFailed(error);
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (isViewAttached()) {
                    if (result != null) {
                        if (result.getResult().equals("000000")) {
                            getView().onSendScoreSuccess();
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(),0,null);
                        } else {
                            answerBean.setScore(null);
                            getView().onSendScoreFailed("批阅失败，请稍后再试");
                        }
                    } else {
                        answerBean.setScore(null);
                        getView().onSendScoreFailed("批阅失败，请稍后再试");
                    }
                }
            }
        };
        // Type 1 goes through batchCommentScore with the user's id and name; type 2 sends only the
        // answer id and score. Any other type sends nothing.
        if (answerBean.getType() == 1) {
            WorkGuidanceManager workGuidanceManager = new WorkGuidanceManager();
            workGuidanceManager.setOnWebLoadListener(scoreListener);
            workGuidanceManager.batchCommentScore(mJyUser.getPersonid(), mJyUser.getName(), answerBean.getFirstAid(), score);
        }else if (answerBean.getType() == 2){
            WorkScoreManager workScoreManager=new WorkScoreManager();
            workScoreManager.setOnWebLoadListener(scoreListener);
            workScoreManager.homeworkScore(answerBean.getFirstAid(), score);
        }
    }

    /**
     * Adds the teacher's comment. When score is non-empty, the score goes in the same request, and
     * one reply drives both the comment and the score callbacks.
     */
    public void sendComment(final StudentImageAnswerInfo answerBean, final String score){
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> addCommentListener=new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                if(isViewAttached()){
                    getView().onAddCommentStart();
                    // The score start is raised, and the score written to the bean, only when a
                    // score accompanies the comment.
                    if(!TextUtils.isEmpty(score)) {
                        answerBean.setScore(score);
                        getView().onSendScoreStart();
                    }
                }
            }

            @Override
            public void OnError(String error) {
                if(isViewAttached()){
                    // The comment fails too, so its start is answered.
                    getView().onAddCommentFailed(error);
                    if(!TextUtils.isEmpty(score)) {
                        answerBean.setScore(null);
                        getView().onSendScoreFailed(error);
                    }
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if(isViewAttached()){
                    if (result != null) {
                        if (result.getResult().equals("000000")) {
                            // The bean's eid is passed with every comment request. When it is
                            // empty, the id returned in the response data is stored, so later
                            // comments on this answer carry that id and sendDeleteComment can
                            // target it.
                            if (TextUtils.isEmpty(answerBean.getEid())) {
                                answerBean.setEid(result.getData());
                            }
                            getView().onAddCommentSuccess();
                            if(!TextUtils.isEmpty(score)){
                                getView().onSendScoreSuccess();
                            }
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(),0,null);
                        } else {
                            // Here the server's description is shown rather than a fixed message.
                            getView().onAddCommentFailed(result.getDesc());
                        }
                    } else {
                        getView().onAddCommentFailed("评论同步失败");
                    }
                }
            }
        };

        if (answerBean.getType() == 1) {
            WorkGuidanceDetailAddCommentManager workGuidanceDetailAddCommentManager = new WorkGuidanceDetailAddCommentManager();
            workGuidanceDetailAddCommentManager.setOnWebLoadListener(addCommentListener);

            // Voice notes are serialised with getGuidanceJson into a JSON array. A null list gives
            // an empty array, and null entries are skipped.
            JSONArray voiceArray=new JSONArray();
            if(answerBean.getVoiceList()!=null){
                for (PostilRecorderFileInfo info: answerBean.getVoiceList()) {
                    JSONObject voiceObject=info.getGuidanceJson();
                    if(voiceObject!=null){
                        voiceArray.put(voiceObject);
                    }
                }
            }

            workGuidanceDetailAddCommentManager.send(answerBean.getFirstAid(), answerBean.getEid(),
                    answerBean.getEvaluationContent(), mJyUser.getPersonid(), mJyUser.getName(),
                    voiceArray,score);

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "work_comment_guidance");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);

        } else if (answerBean.getType() == 2) {
            NewHomeWorkDetailCommentManager newHomeWorkDetailCommentManager = new NewHomeWorkDetailCommentManager();
            newHomeWorkDetailCommentManager.setOnWebLoadListener(addCommentListener);

            // Same collection as above, but each note is serialised with getHomeworkJson for this
            // request type.
            JSONArray voiceArray=new JSONArray();
            if(answerBean.getVoiceList()!=null){
                for (PostilRecorderFileInfo info: answerBean.getVoiceList()) {
                    JSONObject voiceObject=info.getHomeworkJson();
                    if(voiceObject!=null){
                        voiceArray.put(voiceObject);
                    }
                }
            }

            // This request also carries the homework id, homework type, user type and student id,
            // which the type 1 request does not.
            newHomeWorkDetailCommentManager.homeWorkDetailComment(mJyUser.getPersonid(),
                    mJyUser.getName(), answerBean.getFirstAid(), answerBean.getEid(),
                    answerBean.getEvaluationContent(),
                    answerBean.getHwId(),
                    answerBean.getHwType(), mJyUser.getUsertype(),
                    answerBean.getSid(),voiceArray,score);

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "work_comment_homework");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
        }
    }

    /**
     * Deletes the comment identified by the bean's eid.
     */
    public void sendDeleteComment(final StudentImageAnswerInfo answerBean){
        AbstractWebLoadManager.OnWebLoadListener<WorkResponse> deleteCommentListener=new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                if(isViewAttached()){
                    getView().onDeleteCommentStart();
                }
            }

            @Override
            public void OnError(String error) {
                if(isViewAttached()){
                    // The network error text is discarded and a fixed message is shown instead.
                    getView().onDeleteCommentFailed("评论同步失败");
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if(isViewAttached()){
                    if (result != null) {
                        if (result.getResult().equals("000000")) {
                            // Clearing eid makes the next sendComment send an empty id and then
                            // store the new id it gets back.
                            answerBean.setEid(null);
                            getView().onDeleteCommentSuccess();
                            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(),0,null);
                        } else {
                            getView().onDeleteCommentFailed(result.getDesc());
                        }
                    } else {
                        getView().onDeleteCommentFailed("评论同步失败");
                    }
                }
            }
        };

        if (answerBean.getType() == 1) {
            WorkGuidanceDetailDeleteCommentManager workGuidanceDetailDeleteCommentManager = new WorkGuidanceDetailDeleteCommentManager();
            workGuidanceDetailDeleteCommentManager.setOnWebLoadListener(deleteCommentListener);
            // Both types send only the eid; they differ in manager class and analytics type.
            workGuidanceDetailDeleteCommentManager.send(answerBean.getEid());

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "work_comment_delete_guidance");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
        } else if (answerBean.getType() == 2) {
            NewHomeWorkDetailDeleteCommentManager newHomeWorkDetailDeleteCommentManager = new NewHomeWorkDetailDeleteCommentManager();
            newHomeWorkDetailDeleteCommentManager.setOnWebLoadListener(deleteCommentListener);
            newHomeWorkDetailDeleteCommentManager.send(answerBean.getEid());

            HashMap<String, String> map = new HashMap<>();
            map.put("type", "work_comment_delete_homework");
            UmengEvent.addEvent(EyuApplication.I.getApplicationContext(), "action_work_detail", map);
        }
    }

    /**
     * Uploads the recorded audio file at fileInfo.filePath together with the user's person id. On
     * success, the response JSON is loaded into the same fileInfo object before it is handed to
     * the view. No start callback is raised here.
     */
    public void upLoadRecorderAudio(final PostilRecorderFileInfo fileInfo){
        UploadFileManager mUploadManager = new UploadFileManager();
        mUploadManager.uploadBaiduCloud(new File(fileInfo.filePath), mJyUser.getPersonid(),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if(isViewAttached()){
                            try {
                                // A body that fails JSON parsing is reported with the fixed text
                                // 上传失败.
                                JSONObject jsonInfo = new JSONObject(responseInfo.result);
                                fileInfo.initDataFromUploadJson(jsonInfo);
                                getView().onUpLoadAudioSuccess(fileInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                getView().onUpLoadAudioFailed(fileInfo,"上传失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if(isViewAttached()){
                            // The HTTP library's failure message is passed through as the error
                            // text.
                            getView().onUpLoadAudioFailed(fileInfo,msg);
                        }
                    }
                });
    }
}
