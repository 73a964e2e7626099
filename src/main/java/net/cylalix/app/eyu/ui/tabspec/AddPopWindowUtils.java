/*
 * Shows a bottom sheet of create actions (article, shoot, homework, notice) for the user given at
 * construction. It hides entries by user type and platform code and passes each tap to the caller
 * as an index from 0 to 3. For homework and notice it also starts the matching screen itself. The
 * static isOpen flag is set when a sheet is built and cleared when it is dismissed.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.HashMap;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkCreateHomeworkActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.utils.UmengEvent;

public class AddPopWindowUtils {
    /**
     * Static, so every instance shares it: openDialog sets it to true, and each dialog's dismiss
     * listener sets it back to false.
     */
    public static boolean isOpen = false;

    /**
     * Each call builds a new object, so no user or activity carries over between calls.
     */
    public static AddPopWindowUtils getInstance(Activity mContext, JyUser jyUser) {
        return new AddPopWindowUtils(mContext, jyUser);
    }


    Activity mContext;
    JyUser jyUser;

    private AddPopWindowUtils(Activity mContext, JyUser jyUser) {
        this.mContext = mContext;
        this.jyUser = jyUser;
    }

    /**
     * The passed context backs the Dialog, while the stored mContext inflates the layout and
     * starts screens.
     */
    public void openDialog(Context context, final OnItemClickListener listener) {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_bottom_alpha, null);
        final Dialog dialog = new Dialog(context, R.style.ActionSheet);
        Window window = dialog.getWindow();
        window.setContentView(popView);
        // Bottom gravity and full width make the dialog sit across the screen's lower edge as a
        // sheet.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(popView);

        // A tap on the root view that no child handles closes the sheet.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        isOpen = true;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isOpen = false;
            }
        });

        //这两类用户不显示作业和通知
        if (jyUser.getUsertype().equals("0") || jyUser.getUsertype().equals("2")) {
            popView.findViewById(R.id.tv_zuoye).setVisibility(View.GONE);
            popView.findViewById(R.id.tv_tongzhi).setVisibility(View.GONE);
        }


        //该平台不显示文章
        if ("654024".equals(jyUser.getLoginPlatformCode())) {
            popView.findViewById(R.id.tv_wenzhang).setVisibility(View.GONE);
        }


        //写文章
        popView.findViewById(R.id.tv_wenzhang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(0);
                }
            }
        });

        //拍摄
        popView.findViewById(R.id.tv_paishe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(1);
                }
            }
        });

        //作业
        popView.findViewById(R.id.tv_zuoye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For indexes 2 and 3 the listener runs first, then the sheet closes, and then
                // this code may start a screen too.
                if (listener != null) {
                    listener.onItemClick(2);
                }
                dialog.dismiss();

                // Only teacher, parent and student continue. A teacher logs an action and an
                // analytics event and opens homework creation. Parent and student open the student
                // work list. Any other type only gets the listener call.
                if (jyUser.getUsertype().equals(UserType.TEACHER.toString()) || jyUser.getUsertype().equals(UserType.PARENT.toString())
                        || jyUser.getUsertype().equals(UserType.STUDENT.toString())) {
                    if (jyUser.getUsertype().equals(UserType.TEACHER.toString())) {
                        BaseActivity.addAction("DISCOVER-JXB002-1");
                        HashMap<String, String> map = new HashMap<>();
                        // 作业按钮点击
                        map.put("type", "work_teacher_publish_home");
                        UmengEvent.addEvent(mContext, "action_work_detail", map);
                        Intent intent = new Intent(mContext, WorkCreateHomeworkActivity.class);
                        ActivityUtils.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                WorkListStudentActivity.class);
                        ActivityUtils.startActivity(intent);
                    }
                }

            }
        });


        //通知
        popView.findViewById(R.id.tv_tongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(3);
                }
                dialog.dismiss();
                // The level test comes first. A level 1, 2 or 3 user opens notice creation even if
                // they are a teacher with no class id. Only a user outside those levels who is a
                // teacher with an empty class id gets the tips dialog. Every other user opens
                // creation.
                if (jyUser.getLevel() == 1 || jyUser.getLevel() == 2
                        || jyUser.getLevel() == 3) {
                    Intent intent = new Intent(mContext,
                            ClassNotifyCreateActivity.class);
                    BaseActivity.addAction("MESSAGE-JXB0015-1");
                    ActivityUtils.startActivity(intent);
                } else if (jyUser.getUsertype().equals(UserType.TEACHER.toString()) && TextUtils.isEmpty(jyUser.getClassid())) {
                    // 老师没有班级没有通知权限，提示无班级不能发通知
                    sendNoClassDialog(mContext);
                } else {
                    Intent intent = new Intent(mContext,
                            ClassNotifyCreateActivity.class);
                    ActivityUtils.startActivity(intent);
                    BaseActivity.addAction("MESSAGE-JXB0015-1");
                }
            }
        });
        dialog.show();
    }

    /**
     * The parameter hides the mContext field, so the caller decides which context hosts the tips
     * dialog.
     */
    private void sendNoClassDialog(Context mContext) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.no_class_tips_view, null);
        Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
        // The tips layout's left button is the way shown here to close the builder's dialog.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
    }

    //点击写新闻，拍照等等
    public interface OnItemClickListener {
        /**
         * Indexes as sent by openDialog: 0 article, 1 shoot, 2 homework, 3 notice.
         */
        void onItemClick(int index);
    }
}
