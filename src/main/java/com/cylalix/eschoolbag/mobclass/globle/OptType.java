/*
 * Lists the operations the panel can show. Each has a numeric id, icon and label resources with
 * selected-state variants, and a minimum teacher PC version. OptConfig stores and parses the ids,
 * so ids must stay unique and unchanged. All constructors chain to the six-argument one. Enum
 * constants are single shared instances, so the setters and the selection flag change state seen
 * everywhere.
 */
package com.cylalix.eschoolbag.mobclass.globle;

import com.cylalix.eschoolbag.mobclass.R;

public enum OptType {
    PIC(1, R.drawable.main_pic, R.string.main_pic),
    LIVE(2, R.drawable.main_liveplayer, R.string.main_live),
    VIDEO(3, R.drawable.main_video, R.string.main_video),
    SCORE(4, R.drawable.main_score, R.string.main_score),
    RANDOM(5, R.drawable.main_random, R.string.main_random),
    RANDOM_GROUP(6, R.drawable.main_random_group, R.string.main_random_group),
    VIE(7, R.drawable.main_vie, R.string.main_vie),
    TIMER(8, R.drawable.main_timer, R.string.main_timer),
    VIEW(9, R.drawable.main_view, R.string.main_view),
    ANSWER(10, R.drawable.main_answer, R.string.main_answer),
    DEMO(11, R.drawable.main_demo, R.string.main_demo),
    /**
     * LOCK is the only entry with a separate selected icon and label.
     */
    LOCK(12, R.drawable.main_lock, R.drawable.main_lock_end, R.string.main_lock, R.string.main_lock_end),
    SPOTLIGHT(14, R.drawable.main_spotlight, R.string.main_spotlight),
    MARK(15, R.drawable.main_mark, R.string.main_mark),
    UPLOADFILE(16, R.drawable.main_push_file, R.string.main_upload_file),
    /**
     * From PROJECTION on, each entry requires PC version 2550 or higher in NewVersion.isCanUse.
     */
    PROJECTION(17, R.drawable.main_projection, R.string.main_projection, NewVersion.Version255),
    HONOR(18, R.drawable.main_honor, R.string.main_honor, NewVersion.Version255),
    SHUTDOWN(19,R.drawable.main_shutdown, R.string.main_shutdown, NewVersion.Version255),
    SCREENCAST(20,R.drawable.main_screencast, R.string.main_screencast, NewVersion.Version255),
    RECORDLESSON(21,R.drawable.main_recordlesson, R.string.main_recordlesson, NewVersion.Version255),

    /**
     * NONE has id 0, which getOptTypes skips.
     */
    NONE(0, 0, 0);

    /**
     * 该功能加入的版本限制，实现功能级的版本兼容处理，只需要把加入功能的版本号传过来就可以了
     *
     * @param id
     * @param resId
     * @param txtId
     * @param useVersion 该功能加入的版本
     */
    OptType(int id, int resId, int txtId, int useVersion) {
        // Without selected variants, the normal icon and label also serve as the selected ones.
        this(id, resId, resId, txtId, txtId, useVersion);
    }

    OptType(int id, int resId, int selectResId, int txtId , int selectTxtId, int useVersion) {
        setId(id);
        setResId(resId);
        setSelectResId(selectResId);
        setTxtId(txtId);
        setSelectTxtId(selectTxtId);
        setUseVersion(useVersion);
    }

    OptType(int id, int resId, int txtId) {
        // useVersion 0 means the feature has no version limit in NewVersion.isCanUse.
        this(id, resId, txtId, 0);
    }

    OptType(int id, int resId, int selectResId, int txtId , int selectTxtId) {
        this(id, resId, selectResId, txtId, selectTxtId, 0);
    }

    private int id;
    private int resId;
    private int selectResId;
    private int txtId;
    private int selectTxtId;
    private int useVersion;// 功能版本

    /**
     * Because the constant is shared, this flag is one value for the whole app, not one per panel.
     */
    private boolean isSelect = false;//标识是否处于选中状态

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getSelectResId() {
        return selectResId;
    }

    public void setSelectResId(int selectResId) {
        this.selectResId = selectResId;
    }
    public int getSelectTxtId() {
        return selectTxtId;
    }

    public void setSelectTxtId(int selectTxtId) {
        this.selectTxtId = selectTxtId;
    }

    public int getUseVersion() {
        return useVersion;
    }

    /**
     * @return 返回对应的版本名称，各位数字之间以"."分隔
     */
    public String getUseVersionName() {
        String v = String.valueOf(useVersion);
        char[] charArray = v.toCharArray();
        StringBuffer stringBuffer = new StringBuffer();
        int len = charArray.length;
        for (int i = 0; i < len; i++) {
            stringBuffer.append(charArray[i]);
            if (i < len - 1) {
                stringBuffer.append(".");
            }
        }
        return stringBuffer.toString();
    }

    public void setUseVersion(int useVersion) {
        this.useVersion = useVersion;
    }

    public int getId() {
        return id;
    }

    /**
     * Like every setter here, this changes the shared constant, so OptConfig's id lookup sees the
     * new value.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getTxtId() {
        return txtId;
    }

    public void setTxtId(int txtId) {
        this.txtId = txtId;
    }
}
