package com.dalrerio.swipe.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;

public class SwipeFloatGuideTipActivity extends FragmentActivity {
    private static String EXTRA_RES_ID = "txt_res_id";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmswipe_activity_swipe_guide_float_tip);
        Intent it = getIntent();
        int resId = it.getIntExtra(EXTRA_RES_ID, -1);
        if (resId == -1) {
            finish();
            return;
        }
        TextView view = (TextView) findViewById(com.dalrerio.browser.R.id.cmswipe_text);
        view.setText(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    public static void Start(Context context, int num) {
        Intent it = new Intent(context, SwipeFloatGuideTipActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra(EXTRA_RES_ID, num);
        context.startActivity(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
