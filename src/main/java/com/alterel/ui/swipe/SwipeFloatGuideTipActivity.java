/*
 * Shows a single string resource passed by id and closes on any touch or on a finish request.
 * Start launches it with the id. finishMe sends an intent with the ":key"/":finish" extra: an
 * instance that receives it through onNewIntent finishes, and a new instance finishes in onCreate
 * because that intent carries no id.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalrerio.swiper.R;

/**
 * L左右滑动 非激活 手指上滑动效果显示的界面
 */
public class SwipeFloatGuideTipActivity extends FragmentActivity {
    private static String EXTRA_RES_ID = "txt_res_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_guide_float_tip);

        // -1 means no id was passed, as with finishMe's intent, so nothing is shown.
        int res_id = getIntent().getIntExtra(EXTRA_RES_ID, -1);
        if(res_id == -1){
            finish();
            return;
        }
        TextView txt = (TextView) findViewById(R.id.text);
        txt.setText(res_id);
        // An intent carrying both an id and the finish key sets the text, then finishes at once.
        if(isFinish(getIntent())){
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(isFinish(intent)){
            finish();
        }
    }

    private boolean isFinish(Intent intent){
        // Compared case-insensitively, so ":FINISH" also matches; a null intent gives false.
        return intent != null &&
                intent.hasExtra(":key") &&
                ":finish".equalsIgnoreCase(intent.getStringExtra(":key"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes it and is consumed.
        finish();
        return true;
    }

    /**
     * 启动UI
     */
    public static void Start(Context context, int res_id) {
        Intent intent = new Intent(context,
                SwipeFloatGuideTipActivity.class);
        // Required when the context is not an Activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_RES_ID,res_id);
        context.startActivity(intent);
    }

    //关闭掉Activity
    public static void finishMe(Context context) {
        Intent intent = new Intent(context,
                SwipeFloatGuideTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(":key", ":finish");
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
}
