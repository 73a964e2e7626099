/*
 * Opens a screen for one of four activity kinds. The kind is passed by enterIn as an int "type"
 * extra and read back in onCreate before initView branches on it.
 */
package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.cylalix.app.eyu.R;

public class SSoundActivity extends AppCompatActivity {

    /**
     * Codes for the "type" extra; TYPE_DUBB is also the fallback when the extra is absent.
     */
    public static final int TYPE_DUBB = 0;
    public static final int TYPE_HOMEWORK = 1;
    public static final int TYPE_PRACTICE = 2;
    public static final int TYPE_MOCKEXAM = 3;
    public int type;

    /**
     * Static entry point callable with any Context; the type is not checked against the four
     * constants, so an unknown value matches no case in initView.
     */
    public final static void enterIn(Context context, int type) {
        Intent intent = new Intent(context, SSoundActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssound);
        initConfig();
        // A missing extra falls back to TYPE_DUBB.
        type = getIntent().getIntExtra("type", TYPE_DUBB);
        initView();
    }

    private void initConfig() {

    }

    private void initView() {
        switch (type) {

            case TYPE_DUBB://配音

                break;
            case TYPE_HOMEWORK://作业

                break;

            case TYPE_PRACTICE://练习

                break;
            case TYPE_MOCKEXAM://模拟考试

                break;
        }
    }
}
