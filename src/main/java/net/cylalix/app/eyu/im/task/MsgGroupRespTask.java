/*
 * Turns a group-response protobuf from the server into local group records, then applies the
 * response's action code to the database. parseMsg decodes the bytes into Group and User entities
 * and writes any group photo to disk. It stores the results, the action and the change details in
 * fields, then starts ProcessTask. ProcessTask reads those fields and, per action, syncs groups,
 * adds or removes members, renames, dissolves, or updates a group's photo, state or often flag.
 * Along the way it writes tip messages and history rows and posts Bundle events on EventBus so
 * listeners refresh. parseMsg fills every field before starting the task, as its last step.
 */
package net.cylalix.app.eyu.im.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.db.UserDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.im.MessageIdHelper;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.im.filter.NetMessageData;
import net.cylalix.app.eyu.im.protobuf.Message;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.StringFunction;

/**
 * Handles one incoming group response. packageMsg and postMsg do nothing, so all work happens on
 * receipt in parseMsg and the ProcessTask it starts.
 */
public class MsgGroupRespTask implements Task {
    private Context context;
    private JyUser mUser;
    /**
     * Action code from the response. It selects the ProcessTask branch and decides whether
     * parseMsg builds a group name from member names (it does not for action 4).
     */
    private int action;
    /**
     * Groups from the latest response, replaced wholesale on each parse. Most action branches act
     * only on the first entry.
     */
    private List<Group> groups = new ArrayList<Group>();
    /**
     * Member rows built from every group's user list, each tagged with its group id. parseMsg
     * appends to it, and actions 1, 2 and 11 write it to the User table.
     */
    private List<User> userList = new ArrayList<User>();
    /**
     * Ids of the groups in the latest response, cleared on each parse. Action 1 deletes every
     * local group whose id is not listed here, and action 6 deletes by its first entry.
     */
    private List<String> groupIds = new ArrayList<String>();
    /**
     * Ids from the response's user-plus list, appended by parseMsg. Action 2 names these as the
     * users added, and action 3 as the users who left or were removed.
     */
    private List<String> plusIds = new ArrayList<String>();
    /**
     * User who made the change, read from the first group only. It is null when the response holds
     * no groups, but every branch that reads it first checks that groups is not empty.
     */
    private String changeUserId;
    /**
     * Zero means the listed members left on their own; any other value means they were removed.
     * Action 3 picks its tip wording and its history handling by this value.
     */
    private int forcedel;
    /**
     * The user-plus list of this response alone. Action 2 treats an empty list as a newly started
     * group rather than added members.
     */
    private List<String> userPlus;

    /**
     * The context is only stored; database and file access go through EyuApplication.I.
     */
    public MsgGroupRespTask(Context context) {
        this.context = context;
    }

    @Override
    public NetMessageData packageMsg() {
        return null;
    }

    @Override
    public synchronized void parseMsg(byte[] data) {
        try {
            // parseFrom runs before any field changes, so a malformed message throws here and
            // leaves every field as it was.
            Message.MsgGroupResponse.Builder builder = Message.MsgGroupResponse
                    .newBuilder(Message.MsgGroupResponse.parseFrom(data));
            action = builder.getAction();
            int count = builder.getMsgGroupCount();
            forcedel = builder.getForcedel();
            userPlus = builder.getUserPlusList();
           // Only the first group's change user is kept, since the later branches act on one group
           // at a time.
           changeUserId = count > 0 ? builder.getMsgGroup(0).getChangeuser() : null;
            List<Group> groupList = new ArrayList<Group>();
            // 加人返回的名单
            int plusCount = builder.getUserPlusCount();
            if (plusCount > 0) {
                plusIds.addAll(builder.getUserPlusList());
            }
            // Cleared so that action 1 compares local groups only against the groups of this
            // response.
            groupIds.clear();
            for (int i = 0; i < count; i++) {
                Message.MsgGroup mg = builder.getMsgGroup(i);
                Group mge = new Group();
                String groupId = mg.getGroupID();
                groupIds.add(groupId);
                mge.setGroupId(groupId);
                mge.setType(mg.getType());
                mge.setCreateTime(mg.getCreatetime());
                mge.setClassId(mg.getClassId());
                mge.setCreaterId(mg.getUsername());
                mge.setCreaterName(mg.getRealname());
                List<Message.GroupUser> list = mg.getGroupUserListList();
                String groupName = mg.getGrouptmpname();
                // When the response lists users, each one becomes a User row. For any action but
                // 4, a group with no temporary name gets a name joined from its members' real
                // names.
                if (list != null && list.size() > 0) {
                    String tempGroupName = "";
                    for (Message.GroupUser guser : list) {
                        User user = new User();
                        user.setAccount(guser.getUsername());
                        user.setPersonId(guser.getPersonid());
                        user.setName(guser.getRealname());
                        user.setUserType(guser.getUsertype());
                        user.setState(guser.getState());
                        user.setGroupId(groupId);
                        userList.add(user);
                        /* 获取处理群名 */
                        if (action != 4) {
                            if (TextUtils.isEmpty(groupName)) {
                                tempGroupName += guser.getRealname();
                                tempGroupName += ",";
                            }
                        }
                    }
                    // The trailing comma is cut. Example: real names "Ann" and "Bo" build
                    // "Ann,Bo,", lastIndexOf gives 6, and groupName becomes "Ann,Bo". A single
                    // member with an empty real name leaves just "," with its comma at index 0, so
                    // the cut is skipped and groupName stays the server's temporary name.
                    if (!TextUtils.isEmpty(tempGroupName)) {
                        int index = tempGroupName.lastIndexOf(",");
                        if (index > 0) {
                            groupName = tempGroupName.substring(0, index);
                        }
                    }
                }
                if (mg.getOpen()) {// 公开讨论组，要使用显示的组名
                    mge.setGroupName(mg.getGroupname());
                } else {// 非公开讨论组，要使用处理的组名
                    mge.setGroupName(groupName);
                }
                // A photo is written only when the response carries bytes. The file is named by
                // group id inside the group photo folder, and the path must resolve inside that
                // folder before anything is written.
                if (!mg.getPhoto().isEmpty()) {
                    byte[] photo = mg.getPhoto().toByteArray();
                    LocalFileControl localFile = LocalFileControl
                            .getInstance(EyuApplication.I);
                    String photoDir = localFile.getGroupPhotoPath();
                    String fileName = photoDir
                            + mg.getGroupID() + ".jpg";
                    File fphotoUrl = new File(fileName);
                    if (isInsideFolder(photoDir, fphotoUrl)) {
                        if (fphotoUrl.exists()) {
                            fphotoUrl.delete();
                        }
                        // startControl, append and closeControl write the bytes in that order.
                        // Photo is set only after they run, so a group whose path fails the folder
                        // check keeps no photo path, and action 7 then does nothing.
                        localFile.startControl(fileName);
                        localFile.append(photo, 0, photo.length);
                        localFile.closeControl();
                        mge.setPhoto(fileName);
                    }
                }
                List<String> mList = mg.getUserListList();
                // Members are stored as one text built from the id list; action 3 later splits
                // this text on ",".
                mge.setMembers(StringFunction.arrayToString(mList));
                mge.setIsOpen(mg.getOpen());
                mge.setState(mg.getState());
                mge.setOften(mg.getOften());
                mge.setTop(mg.getTop());
                mge.setAdmin(mg.getAdmin());
                Log.d("lucifer", "curGroup---->" + mge);
                groupList.add(mge);
            }
            // The previous response's groups are dropped here and replaced by this response's
            // groups in parse order.
            groups.clear();
            groups.addAll(groupList);
            // Started last so the task reads fully populated fields.
            new ProcessTask().execute();
        } catch (InvalidProtocolBufferException e) {
            // On a parse failure the exception is only printed and no database work starts.
            e.printStackTrace();
        }
    }

    @Override
    public void postMsg() {
    }

    /**
     * Returns true only when the file's canonical path lies under the folder's canonical path. A
     * null folder is treated as an empty path, and an IOException while resolving counts as
     * outside, so nothing is written.
     */
    private static boolean isInsideFolder(String folder, File file) {
        try {
            String base = new File(folder == null ? "" : folder).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator stops a sibling folder from matching. Example: folder
            // "/data/photos" gives the prefix "/data/photos/", so "/data/photos/g1.jpg" passes.
            // "/data/photos2/g1.jpg" fails, and so does "/data/photos/../x.jpg", whose canonical
            // form is "/data/x.jpg".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Applies the parsed response to the database according to the action code, reading the outer
     * class's fields, and returns true on every path. Every handled branch first checks that
     * groups is not empty, so a response with no groups changes nothing.
     */
    private class ProcessTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            switch (action) {
                // Action 1 is the full group list: it upserts every group and member, then deletes
                // local groups missing from the response, along with their history rows. Because
                // of the size check, an empty list leaves all local groups in place.
                case 1:
                    if (groups != null && groups.size() > 0) {
                        DaoSession daoSession = EyuApplication.I.getDaoSession();
                        GroupDao groupDao = daoSession.getGroupDao();
                        groupDao.insertOrReplaceInTx(groups);
                        UserDao userDao = daoSession.getUserDao();
                        userDao.insertOrReplaceInTx(userList);
                        // Always true inside case 1.
                        if (action == 1) {
                            QueryBuilder<Group> qb = groupDao.queryBuilder();
                            // notIn on groupIds selects the stale local groups; their ids are
                            // collected to find the history rows addressed to them.
                            qb.where(GroupDao.Properties.GroupId.notIn(groupIds));
                            List<Group> gList = qb.list();
                            if (gList != null && gList.size() > 0) {
                                List<String> gIds = new ArrayList<String>();
                                for (Group g : gList) {
                                    gIds.add(g.getGroupId());
                                }
                                HistoryDao historyDao = daoSession.getHistoryDao();
                                QueryBuilder<net.cylalix.app.eyu.db.Message> historyQb = historyDao.queryBuilder();
                                DeleteQuery<net.cylalix.app.eyu.db.Message> historyDQ = historyQb.where(
                                        HistoryDao.Properties.ToId.in(gIds)).buildDelete();
                                // History rows are removed while the stale groups can still be
                                // selected by qb. The MsgPush history update then tells history
                                // views to reload.
                                historyDQ.executeDeleteWithoutDetachingEntities();
                                Bundle hisbundle = new Bundle();
                                hisbundle.putString("broadcast",
                                        "net.cylalix.app.eyu.broadcast.MsgPush");
                                hisbundle.putString("operate",
                                        "update");
                                hisbundle.putString("table", "history");
                                EventBus.getDefault().post(hisbundle);
                            }
                            // The delete reuses the same builder and the same notIn condition, so
                            // it removes exactly the groups found above.
                            DeleteQuery<Group> bd = qb.where(
                                    GroupDao.Properties.GroupId.notIn(groupIds)).buildDelete();
                            bd.executeDeleteWithoutDetachingEntities();
                        }
                        // The screens showing groups reload on this event.
                        Bundle bundle = new Bundle();
                        bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
                        bundle.putInt("action", 1);
                        EventBus.getDefault().post(bundle);
                    }
                    break;
                // Action 2 means a group was created or members were added. It upserts groups and
                // members, then writes a type-254 tip message naming the added users.
                case 2:
                    if (groups != null && groups.size() > 0) {
                        DaoSession daoSession = EyuApplication.I.getDaoSession();
                        GroupDao groupDao = daoSession.getGroupDao();
                        groupDao.insertOrReplaceInTx(groups);
                        UserDao userDao = daoSession.getUserDao();
                        userDao.insertOrReplaceInTx(userList);
                        String groupId = groups.get(0).getGroupId();
                        String members = groups.get(0).getMembers();
                        // plus is the user-plus ids as one text. When the response carries none,
                        // the whole member list takes its place, so the tip for a new group names
                        // every member.
                        String plus = StringFunction.arrayToString(plusIds);
                        if (TextUtils.isEmpty(plus)) {
                            plus = groups.get(0).getMembers();
                        }
                        String groupName = groups.get(0).getGroupName();
                        // Without a group id, or without anyone to name, no tip is written and no
                        // event is posted.
                        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(plus)) {
                            /* 生成消息 */
                            long cmsgId = MessageIdHelper.getMe().getLongId();
                            net.cylalix.app.eyu.db.Message message = new net.cylalix.app.eyu.db.Message();
                            message.setMsgId(String.valueOf(cmsgId));
                            message.setType(254);
                            message.setToId(groupId);
                            message.setToName(groupName);
                            message.setFromId(EyuPreference.I().getPersonId());
                            message.setFromName(EyuPreference.I().getRealName());
                            message.setUserType(EyuPreference.I().getUserType());
                            message.setIsGroup(1);
                            message.setIsOpen(false);
                            String content = plus;
                            /* 以、为分隔符合适 */
                            if (plus.contains(",")) {
                                StringBuffer stringBuffer = new StringBuffer();
                                String strs[] = plus.split(",");
                                int size = strs.length;
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        stringBuffer.append(EyuApplication.I.getRealName(strs[i]));
                                        if (i != strs.length - 1)
                                            stringBuffer.append("、");
                                    }
                                    content = stringBuffer.toString();
                                }
                            } else {
                                content = EyuApplication.I.getRealName(content);
                            }
                            // If the current user made the change, the tip reads as "you invited
                            // ... to join". Otherwise an empty userPlus means the changer started
                            // the group, and a non-empty one gives a welcome to the added users.
                            if (changeUserId.equals(EyuPreference.I().getPersonId())) {
                                message.setContent("你已邀请" + content + "加入了讨论组");
                            } else {
                                if(userPlus.size() == 0){
                                    message.setContent(EyuApplication.I.getRealName(changeUserId)
                                            + "发起了讨论组");
                                }else{
                                    message.setContent("欢迎" + content + "加入讨论组");
                                }
                            }
                            message.setFromOrTo(Constant.MsgWay.SEND);
                            // Create and read times are moved back by the stored "Relative_time"
                            // offset, which defaults to 0. TopTime takes the raw clock instead.
                            long relative_time = EyuPreference.I().getLong("Relative_time",0l);
                            message.setCreateTime(System.currentTimeMillis()-relative_time);
                            message.setState(1);
                            message.setReadTime(System.currentTimeMillis()-relative_time);
                            /**往置顶时间里面插入数据*/
                            message.setTopTime(System.currentTimeMillis());
                            message.setLatitude(0.00);
                            message.setLongitude(0.00);
                            message.setMetaData(0l);
                            daoSession = EyuApplication.I.getDaoSession();
                            MessageDao messageDao = daoSession.getMessageDao();
                            // The tip goes into the Message table first; a clone of it then
                            // becomes the group's history row.
                            messageDao.insertInTx(message);
                            HistoryDao historyDao = daoSession.getHistoryDao();
                            QueryBuilder<net.cylalix.app.eyu.db.Message> qb = historyDao.queryBuilder();
                            net.cylalix.app.eyu.db.Message history = message.clone();
                            qb.where(HistoryDao.Properties.ToId.eq(groupId));
                            List<net.cylalix.app.eyu.db.Message> hList = qb.list();
                            // History keeps one row per group. With no row yet, the clone is
                            // inserted. Otherwise the clone takes the first existing row's id, so
                            // insertOrReplace overwrites that row with the latest tip.
                            if (hList == null || hList.size() == 0) {
                                historyDao.insertOrReplaceInTx(history);
                            } else {
                                if (hList != null && hList.size() > 0) {
                                    net.cylalix.app.eyu.db.Message m = hList.get(0);
                                    history.setId(m.getId());
                                    historyDao.insertOrReplaceInTx(history);
                                }
                            }

                            // The event carries members, plus, the changer and the name, so
                            // listeners can update without reading the database.
                            Bundle bundle = new Bundle();
                            bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
                            bundle.putInt("action",
                                    2);
                            bundle.putString("groupId", groupId);
                            bundle.putString("members", members);
                            bundle.putString("plus", plus);
                            bundle.putString("changeUserId", changeUserId);
                            bundle.putString("groupName", groupName);
                            EventBus.getDefault().post(bundle);
                        }
                    }
                    break;
                // Action 3 means members left or were removed. Whether the current user is still
                // in the member text decides between updating the group and dropping it locally.
                case 3:
                    if (groups != null && groups.size() > 0) {
                        String groupId = groups.get(0).getGroupId();
                        String groupName = groups.get(0).getGroupName();
                        String members = groups.get(0).getMembers();
                        String groupCreaterId = groups.get(0).getCreaterId();
                        // A null member text becomes "" so the split below cannot fail. That ""
                        // never contains a non-empty person id, so the group is then dropped.
                        if (TextUtils.isEmpty(members)) {
                            members = "";
                        }
                        if (!TextUtils.isEmpty(groupId)) {
                            DaoSession daoSession = EyuApplication.I.getDaoSession();
                            GroupDao groupDao = daoSession.getGroupDao();
                            // The members text is the ids joined with ",".
                            if (Arrays.asList(members.split(",")).contains(EyuPreference.I().getPersonId())) {
                                QueryBuilder<Group> qb = groupDao.queryBuilder();
                                Group g = qb.where(GroupDao.Properties.GroupId.eq(groupId))
                                        .unique();
                                // Only an existing local row is updated; a missing row is not
                                // created.
                                if (g != null) {
                                    g.setMembers(members);
                                    // a group that is not open is named by its members
                                    if (!g.getIsOpen()) {
                                        g.setGroupName(groupName);
                                    }
                                    groupDao.insertOrReplaceInTx(g);
                                    // A tip is added only when the response named the users who
                                    // left.
                                    if (plusIds.size() > 0) {
                                        MessageDao messageDao = daoSession.getMessageDao();
                                        net.cylalix.app.eyu.db.Message message = new net.cylalix.app.eyu.db.Message();
                                        long cmsgId = MessageIdHelper.getMe().getLongId();
                                        message.setMsgId(String.valueOf(cmsgId));
                                        message.setType(254);
                                        message.setToId(groupId);
                                        message.setToName(groupName);
                                        message.setFromId(EyuPreference.I().getPersonId());
                                        message.setFromName(EyuPreference.I().getRealName());
                                        message.setUserType(EyuPreference.I().getUserType());
                                        message.setIsGroup(1);
                                        message.setIsOpen(false);
                                        String delId = plusIds.get(0);
                                        // An exit names only the first id. A removal lists every
                                        // id's real name joined with ",", worded as "you removed
                                        // ..." when the current user created the group, and as
                                        // "... was removed" otherwise.
                                        if (forcedel == 0) {// 退出
                                            message.setContent(EyuApplication.I.getRealName(delId)
                                                    + "已退出该讨论组");
                                        } else {// 移除
                                            StringBuffer stringBuffer = new StringBuffer();
                                            for(int i=0;i<plusIds.size();i++){
                                                String realName = EyuApplication.I.getRealName(plusIds.get(i));
                                                stringBuffer.append(realName);
                                                if(i!=plusIds.size()-1){
                                                    stringBuffer.append(",");
                                                }
                                            }
                                            if (groupCreaterId.equals(EyuPreference.I().getPersonId())) {
                                                message.setContent("你已移除" + stringBuffer.toString());
                                            } else {
                                                message.setContent(stringBuffer.toString()
                                                        + "已被移除讨论组");
                                            }
                                        }
                                        message.setFromOrTo(Constant.MsgWay.SEND);
                                        long relative_time = EyuPreference.I().getLong("Relative_time",0l);
                                        message.setCreateTime(System.currentTimeMillis()-relative_time);
                                        // This tip is saved with state 0, while action 2 uses 1.
                                        message.setState(0);
                                        message.setReadTime(System.currentTimeMillis()-relative_time);
                                        message.setLatitude(0.00);
                                        message.setLongitude(0.00);
                                        message.setMetaData(0l);
                                        /**往置顶时间里面插入数据*/
                                        message.setTopTime(System.currentTimeMillis());
                                        messageDao.insertOrReplace(message);
                                        HistoryDao historyDao = daoSession.getHistoryDao();
                                        QueryBuilder<net.cylalix.app.eyu.db.Message> history_qb = historyDao
                                                .queryBuilder();
                                        net.cylalix.app.eyu.db.Message history = message.clone();
                                        history_qb.where(HistoryDao.Properties.ToId.eq(groupId));
                                        List<net.cylalix.app.eyu.db.Message> hList = history_qb.list();

                                        // Same one-row-per-group history update as action 2:
                                        // insert when no row exists, otherwise overwrite the first
                                        // row by reusing its id.
                                        if (hList == null || hList.size() == 0) {
                                            historyDao.insertInTx(history);
                                        } else {
                                            if (hList != null && hList.size() > 0) {
                                                net.cylalix.app.eyu.db.Message m = hList.get(0);
                                                history.setId(m.getId());
                                                historyDao.insertOrReplaceInTx(history);
                                            }
                                        }
                                        // This event has no "broadcast" key; it carries only
                                        // operate, table and the group name.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("operate",
                                                "insertOrReplace");
                                        bundle.putString("table", "message");
                                        bundle.putString("groupname", groupName);
                                        EventBus.getDefault().post(bundle);
                                    }
                                }
                            } else {
                                // The current user is no longer a member, so the group row and
                                // every message addressed to the group are deleted locally.
                                QueryBuilder<Group> groupQb = groupDao.queryBuilder();
                                DeleteQuery<Group> groupDQ = groupQb.where(
                                        GroupDao.Properties.GroupId.eq(groupId)).buildDelete();
                                groupDQ.executeDeleteWithoutDetachingEntities();
                                /* 群删除后删除信息 */
                                MessageDao messageDao = daoSession.getMessageDao();
                                QueryBuilder<net.cylalix.app.eyu.db.Message> mQb = messageDao.queryBuilder();
                                DeleteQuery<net.cylalix.app.eyu.db.Message> mDq = mQb.where(
                                        MessageDao.Properties.ToId.eq(groupId)).buildDelete();
                                mDq.executeDeleteWithoutDetachingEntities();
                                HistoryDao historyDao = daoSession.getHistoryDao();
                                QueryBuilder<net.cylalix.app.eyu.db.Message> historyQb = historyDao.queryBuilder();
                                // On exit the history row is deleted. On removal it is kept and
                                // marked IsDelete 1. unique() expects at most one history row per
                                // group, which the upserts above maintain.
                                if(forcedel == 0){// 退出
                                    DeleteQuery<net.cylalix.app.eyu.db.Message> historyDQ = historyQb
                                            .where(HistoryDao.Properties.ToId.eq(groupId))
                                            .buildDelete();
                                    historyDQ.executeDeleteWithoutDetachingEntities();
                                }else{
                                    historyQb.where(HistoryDao.Properties.ToId.eq(groupId));
                                    net.cylalix.app.eyu.db.Message historyMsg = historyQb.unique();
                                    if(historyMsg != null){
                                    	historyMsg.setIsDelete(1);
                                    	historyDao.updateInTx(historyMsg);
                                    }
                                }

                                // Two events follow: a history reload, then Group action 3 with
                                // code 1, forcedel and the member text from the response.
                                Bundle hisbundle = new Bundle();
                                hisbundle.putString("broadcast",
                                        "net.cylalix.app.eyu.broadcast.MsgPush");
                                hisbundle.putString("operate",
                                        "update");
                                hisbundle.putString("table", "history");
                                EventBus.getDefault().post(hisbundle);

                                Bundle bundle = new Bundle();
                                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
                                bundle.putInt("action",
                                        3);
                                bundle.putString("groupId", groupId);
                                bundle.putInt("code", 1);
                                bundle.putString("members", members);
                                bundle.putInt("forcedel", forcedel);
                                bundle.putString("groupname", groupName);
                                EventBus.getDefault().post(bundle);
                            }
                        }
                    }
                    break;
                // Action 4 is a rename. groupName here is the server's name, because parseMsg does
                // not build names from members for action 4. Both the name and the id must be
                // non-empty.
                case 4:
                    if (groups != null && groups.size() > 0) {
                        DaoSession daoSession = EyuApplication.I.getDaoSession();
                        GroupDao groupDao = daoSession.getGroupDao();
                        String groupId = groups.get(0).getGroupId();
                        String groupName = groups.get(0).getGroupName();
                        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(groupId)) {
                            QueryBuilder<Group> qb = groupDao.queryBuilder();
                            Group g = qb.where(GroupDao.Properties.GroupId.eq(groupId)).unique();
                            // Only an existing local group is renamed; a missing one is not
                            // created.
                            if (g != null) {
                                g.setGroupName(groupName);
                                groupDao.insertOrReplaceInTx(g);
                            }
                            Log.d("T11"," get changeUserId = "+changeUserId+" groupName = "+groupName);
                            // With no changer, only the shown name on the group's history row
                            // changes and no tip is written. With a changer, a tip such as "you
                            // renamed the group to ..." or "<name> renamed the group to ..." is
                            // saved and becomes the group's history row.
                            if(TextUtils.isEmpty(changeUserId)){
                                HistoryDao historyDao = daoSession.getHistoryDao();
                                QueryBuilder<net.cylalix.app.eyu.db.Message> hQb = historyDao.queryBuilder();
                                hQb.where(HistoryDao.Properties.IsGroup.eq(1));
                                hQb.where(HistoryDao.Properties.ToId.eq(groupId));
                                net.cylalix.app.eyu.db.Message message = hQb.unique();
                                if (message != null) {
                                    message.setToName(groupName);
                                    historyDao.updateInTx(message);
                                }
                            }else{
                                MessageDao messageDao = daoSession.getMessageDao();
                                net.cylalix.app.eyu.db.Message message_tips = new net.cylalix.app.eyu.db.Message();
                                long cmsgId = MessageIdHelper.getMe().getLongId();
                                message_tips.setMsgId(String.valueOf(cmsgId));
                                message_tips.setType(254);
                                message_tips.setToId(groupId);
                                message_tips.setToName(groupName);
                                message_tips.setFromId(EyuPreference.I().getPersonId());
                                message_tips.setFromName(EyuPreference.I().getRealName());
                                message_tips.setUserType(EyuPreference.I().getUserType());
                                message_tips.setIsGroup(1);
                                message_tips.setIsOpen(false);
                                if (changeUserId.equals(EyuPreference.I().getPersonId())) {
                                    message_tips.setContent("你修改讨论组名称为"+"\"" + groupName + "\"");
                                }else{
                                    message_tips.setContent(EyuApplication.I.getRealName(changeUserId) + "修改讨论组名称为"+ "\"" + groupName + "\"");
                                }
                                long relative_time = EyuPreference.I().getLong("Relative_time", 0l);
                                message_tips.setCreateTime(System.currentTimeMillis() - relative_time);
                                message_tips.setState(0);
                                message_tips.setReadTime(System.currentTimeMillis() - relative_time);
                                // Here TopTime is also moved back by the offset, unlike the tips
                                // in actions 2 and 3.
                                message_tips.setTopTime(System.currentTimeMillis() - relative_time);
                                message_tips.setLatitude(0.00);
                                message_tips.setLongitude(0.00);
                                message_tips.setMetaData(0l);
                                messageDao.insertOrReplace(message_tips);
                                HistoryDao historyDao = daoSession.getHistoryDao();
                                QueryBuilder<net.cylalix.app.eyu.db.Message> history_qb = historyDao.queryBuilder();
                                net.cylalix.app.eyu.db.Message history = message_tips.clone();
                                history_qb.where(HistoryDao.Properties.ToId.eq(groupId));
                                List<net.cylalix.app.eyu.db.Message> hList = history_qb.list();
                                if (hList == null || hList.size() == 0) {
                                    historyDao.insertInTx(history);
                                } else {
                                    if (hList != null && hList.size() > 0) {
                                        net.cylalix.app.eyu.db.Message m = hList.get(0);
                                        history.setId(m.getId());
                                        historyDao.insertOrReplaceInTx(history);
                                    }
                                }
                            }
                            // One Bundle carries both the Group action 4 fields and the history
                            // operate/table keys. It is posted even when no local group row
                            // existed.
                            Bundle bundle = new Bundle();
                            bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
                            bundle.putInt("action",
                                    4);
                            bundle.putString("groupId", groupId);
                            bundle.putString("groupName", groupName);
                            bundle.putString("operate",
                                    "update");
                            bundle.putString("table", "history");

                            EventBus.getDefault().post(bundle);
                        }
                    }
                    break;
                // Action 6 means the group was dissolved: the group, its messages and its history
                // rows are all deleted. groupIds.get(0) is the same id as groups.get(0), since
                // both come from the first parsed group.
                case 6:
                    if (groups != null && groups.size() > 0) {
                        DaoSession daoSession = EyuApplication.I.getDaoSession();
                        GroupDao groupDao = daoSession.getGroupDao();
                        QueryBuilder<Group> groupQb = groupDao.queryBuilder();
                        DeleteQuery<Group> groupDQ = groupQb.where(
                                GroupDao.Properties.GroupId.eq(groupIds.get(0))).buildDelete();
                        groupDQ.executeDeleteWithoutDetachingEntities();
                        String groupId = groups.get(0).getGroupId();
                        String createrId = groups.get(0).getCreaterId();
                        if (!TextUtils.isEmpty(groupId)) {
                            MessageDao messageDao = daoSession.getMessageDao();
                            QueryBuilder<net.cylalix.app.eyu.db.Message> mQb = messageDao.queryBuilder();
                            DeleteQuery<net.cylalix.app.eyu.db.Message> mDq = mQb.where(
                                    MessageDao.Properties.ToId.eq(groupId)).buildDelete();
                            mDq.executeDeleteWithoutDetachingEntities();
                            HistoryDao historyDao = daoSession.getHistoryDao();
                            QueryBuilder<net.cylalix.app.eyu.db.Message> historyQb = historyDao.queryBuilder();
                            DeleteQuery<net.cylalix.app.eyu.db.Message> historyDQ = historyQb
                                    .where(HistoryDao.Properties.ToId.eq(groupId))
                                    .buildDelete();
                            historyDQ.executeDeleteWithoutDetachingEntities();
                            Bundle hisbundle = new Bundle();
                            hisbundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                            hisbundle.putString("operate", "update");
                            hisbundle.putString("table", "history");
                            EventBus.getDefault().post(hisbundle);
                            // The history reload is posted in every case, but the Group event only
                            // when the response named a creator.
                            if (!TextUtils.isEmpty(createrId)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
                                bundle.putInt("action",
                                        6);
                                bundle.putInt("code", 1);
                                bundle.putString("groupId", groupId);
                                bundle.putString("createrId", createrId);
                                EventBus.getDefault().post(bundle);
                            }
                        }
                    }

                    break;
                // Action 7 means the photo changed. The path was set by parseMsg only when photo
                // bytes arrived and the file was written inside the photo folder; otherwise this
                // branch does nothing.
                case 7:
                    if (groups != null && groups.size() > 0) {
                        DaoSession daoSession = EyuApplication.I.getDaoSession();
                        GroupDao groupDao = daoSession.getGroupDao();
                        String groupId = groups.get(0).getGroupId();
                        String groupPhoto = groups.get(0).getPhoto();
                        if (!TextUtils.isEmpty(groupPhoto) && !TextUtils.isEmpty(groupId)) {
                            QueryBuilder<Group> qb = groupDao.queryBuilder();
                            Group g = qb.where(GroupDao.Properties.GroupId.eq(groupId)).unique();
                            if (g != null) {
                                g.setPhoto(groupPhoto);
                                groupDao.insertOrReplaceInTx(g);
                                Bundle bundle = new Bundle();
                                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
                                bundle.putInt("action",
                                        7);
                                bundle.putString("groupId", groupId);
                                bundle.putString("groupPhoto", groupPhoto);
                                EventBus.getDefault().post(bundle);
                            }
                        }
                    }

                    break;
                // Action 8 is a state change, applied only to an existing local group and only
                // when the new state is non-empty.
                case 8:
                    if (groups != null && groups.size() > 0) {
                        DaoSession daoSession = EyuApplication.I.getDaoSession();
                        GroupDao groupDao = daoSession.getGroupDao();
                        String groupId = groups.get(0).getGroupId();
                        String state = groups.get(0).getState();
                        if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(groupId)) {
                            QueryBuilder<Group> qb = groupDao.queryBuilder();
                            Group g = qb.where(GroupDao.Properties.GroupId.eq(groupId)).unique();
                            if (g != null) {
                                g.setState(state);
                                groupDao.insertOrReplaceInTx(g);
                                Bundle bundle = new Bundle();
                                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
                                bundle.putInt("action",
                                        8);
                                bundle.putString("groupId", groupId);
                                bundle.putString("state", state);
                                EventBus.getDefault().post(bundle);
                            }
                        }
                    }
                    break;
                // Action 10 updates the often flag. The row is written and the event posted only
                // when the value actually differs, so repeats cause no write and no event.
                case 10:
                    if (groups != null && groups.size() > 0) {
                        DaoSession daoSession = EyuApplication.I.getDaoSession();
                        GroupDao groupDao = daoSession.getGroupDao();
                        String groupId = groups.get(0).getGroupId();
                        int often = groups.get(0).getOften();
                        if (!TextUtils.isEmpty(groupId)) {
                            QueryBuilder<Group> qb = groupDao.queryBuilder();
                            Group g = qb.where(GroupDao.Properties.GroupId.eq(groupId)).unique();
                            if (g != null && g.getOften() != often) {
                                g.setOften(often);
                                groupDao.insertOrReplaceInTx(g);
                                Bundle bundle = new Bundle();
                                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
                                bundle.putInt("action",
                                        10);
                                bundle.putString("groupId", groupId);
                                bundle.putInt("often", often);
                                EventBus.getDefault().post(bundle);
                            }
                        }
                    }
                    break;
                // Action 11 upserts groups and members like action 1, but deletes no local groups
                // and no history.
                case 11:
                    if (groups != null && groups.size() > 0) {
                        DaoSession daoSession = EyuApplication.I.getDaoSession();
                        GroupDao groupDao = daoSession.getGroupDao();
                        groupDao.insertOrReplaceInTx(groups);
                        UserDao userDao = daoSession.getUserDao();
                        userDao.insertOrReplaceInTx(userList);
                        Bundle bundle = new Bundle();
                        bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
                        bundle.putInt("action",
                                11);
                        EventBus.getDefault().post(bundle);
                    }
                    break;
                // Any other action code is ignored.
                default:
                    break;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Builds an empty type-0 text message from the current user to the given group and returns it.
     * The Message table is not written here. Only a history clone is saved, and only when the
     * group has no history row yet, so an existing row is never overwritten.
     */
    private net.cylalix.app.eyu.db.Message insertGroupChatTextMessage(final Group item) {
        net.cylalix.app.eyu.db.Message message = new net.cylalix.app.eyu.db.Message();
        long cmsgId = MessageIdHelper.getMe().getLongId();
        message.setMsgId(String.valueOf(cmsgId));
        message.setType(0);
        message.setToId(item.getGroupId()); // 群
        message.setToName(item.getGroupName());
        message.setFromId(EyuPreference.I().getPersonId());
        message.setFromName(EyuPreference.I().getRealName());
        message.setUserType(EyuPreference.I().getUserType());
        message.setIsGroup(1);
        message.setIsOpen(item.getIsOpen());
        message.setContent("");
        message.setFromOrTo(Constant.MsgWay.SEND);
        long relative_time = EyuPreference.I().getLong("Relative_time", 0l);
        message.setCreateTime(System.currentTimeMillis() - relative_time);
        // TopTime is 0 here, while the tip messages above take it from the clock.
        message.setTopTime(0L);
        message.setState(1);
        message.setReadTime(System.currentTimeMillis() - relative_time);
        message.setLatitude(0.00);
        message.setLongitude(0.00);
        message.setMetaData(0l);
        new AsyncTask<net.cylalix.app.eyu.db.Message, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(net.cylalix.app.eyu.db.Message... params) {
                // 创立一个用于运行后台任务的异步类
                boolean isSQLSucceed = false; // 存储SQL操作执行的结果
                // With no argument, nothing is saved and false is returned.
                if (params == null || params.length == 0) {
                    isSQLSucceed = false;
                } else {
                    params[0].clone();
                    DaoSession daoSession = EyuApplication.I.getDaoSession();
                    HistoryDao historyDao = daoSession.getHistoryDao();
                    QueryBuilder<net.cylalix.app.eyu.db.Message> qb = historyDao.queryBuilder();
                    net.cylalix.app.eyu.db.Message history = params[0].clone();
                    qb.where(HistoryDao.Properties.ToId.eq(history.getToId()));
                    List<net.cylalix.app.eyu.db.Message> hList = qb.list();
                    // An existing history row for the group is left untouched.
                    if (hList == null || hList.size() == 0) {
                        historyDao.insertInTx(history);
                    }
                    // The reload event is posted whether or not a row was inserted, and it has no
                    // "broadcast" key.
                    Bundle hisBundle = new Bundle();
                    hisBundle.putString("operate", "update");
                    hisBundle.putString("table", "history");
                    EventBus.getDefault().post(hisBundle);
                    isSQLSucceed = true;
                }
                return isSQLSucceed;
            }

            @Override
            protected void onPostExecute(Boolean result) {
            }
        }.execute(message);
        return message;
    }
}
