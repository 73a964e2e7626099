/*
 * Base activity that lazily loads the signed-in user from the application's stored "eyu.user"
 * entry and caches it, and owns one reusable loading dialog. Subclasses call showLoadingDialog and
 * dismissLoadingDialog around work; the dialog is built on first show and reused after that.
 */
package net.cylalix.app.eyu.recast.base;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.widget.LoadingDialog;

public class RxBaseActivity extends RxAppCompatActivity {
    protected final String TAG = this.getClass().getSimpleName();
    private JyUser mJyUser;
    private LoadingDialog mLoadingDialog;

    protected RxBaseActivity getActivity() {
        return this;
    }

    public JyUser getJyUser() {
        // A null read is not cached, so the next call reads storage again; getPersonId and
        // getUserName throw if the user stays null.
        if (mJyUser == null) {
            mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        }
        return mJyUser;
    }

    protected String getPersonId() {
        return getJyUser().getPersonid();
    }

    protected String getUserName() {
        return getJyUser().getName();
    }

    public void showLoadingDialog(String msg) {
        // Skipped while finishing, since a dialog can't be shown on a window that is going away.
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this, R.style.Loading);
            }
            mLoadingDialog.setMessage(msg);
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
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
