/*
 * Fragment counterpart of the base activity: caches the stored user on first access, offers a
 * typed view lookup on the fragment's root view, and owns one reusable loading dialog built on the
 * fragment's context.
 */
package net.cylalix.app.eyu.recast.base;

import android.view.View;

import com.trello.rxlifecycle2.components.support.RxFragment;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.widget.LoadingDialog;

public class RxBaseFragment extends RxFragment {
    protected final String TAG = this.getClass().getSimpleName();
    protected <T extends View> T findViewById(int viewId) {
        // Ids of zero or less give null. The unchecked cast lets callers assign to any View
        // subtype, so a wrong type fails at the caller's assignment.
        return viewId > 0 ? (T) this.getView().findViewById(viewId) : null;
    }
    protected RxBaseFragment getSelf() {
        return this;
    }
    private JyUser mJyUser;
    private LoadingDialog mLoadingDialog;

    public JyUser getJyUser() {
        if (mJyUser == null) {
            mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        }
        return mJyUser;
    }

    public void showLoadingDialog(String msg) {
        if (getActivity().isFinishing()) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext(), R.style.Loading);
        }
        // The text updates even if the dialog is already up, so repeated calls only change the
        // message.
        mLoadingDialog.setMessage(msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog("正在加载");
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
