/*
 * Shows a system-maintenance notice whose text comes from the "desc" extra, and its back button
 * sends the user to the login screen.
 */
package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import net.cylalix.app.eyu.R;

/**
 * Description:
 * 系统维护中提示页面
 */
public class SysMaintain extends BaseActivity {

    @BindView(R.id.tv_maintaintip)
    TextView tvMaintaintip;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    private String sMaintainsTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sysmaintain);
        ButterKnife.bind(this);
        sMaintainsTips = getIntent().getStringExtra("desc");
        // A null or empty description keeps the text set in the layout.
        if (!TextUtil.isEmpty(sMaintainsTips)) {
            tvMaintaintip.setText(sMaintainsTips);
        }
    }

    /**
     * Both views are bound, but only the back button has a case, so a tap on the tip text does
     * nothing.
     */
    @OnClick({R.id.btn_back,R.id.tv_maintaintip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Opens login and finishes, so this notice is not left behind it.
                Intent intent = new Intent(this, LoginNewActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

}
