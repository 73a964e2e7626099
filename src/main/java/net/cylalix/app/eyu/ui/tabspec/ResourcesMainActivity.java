/*
 * Shows the activity_resource_main layout on creation, with no behaviour beyond what
 * BaseActivity's onCreate adds.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

//资源
public class ResourcesMainActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_main);
    }
}
