/*
 * About screen that shows the app's version name and answers three taps: rate us opens the store
 * listing for this package, help opens an email to a fixed feedback address, and the back button
 * closes the screen. Every click goes through onClick, which picks the action from the clicked
 * view's id.
 */
package com.dalrerio.swipe.about;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.util.ComponentUtils;

public class AboutActivity extends Activity implements View.OnClickListener{
    private TextView versionName;
    private RelativeLayout rateRelayout;
    private RelativeLayout mailRelayout;
    private ImageButton mTitleBack;
    /**
     * A mailto URI string passed as is to ComponentUtils.sendEmail.
     */
    private String emailName = "mailto:feedback@mail.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void  initView(){
        mTitleBack = (ImageButton)findViewById(com.dalrerio.browser.R.id.title_back);
        mTitleBack.setOnClickListener(this);
        rateRelayout = (RelativeLayout)findViewById(com.dalrerio.browser.R.id.swipe_about_rate_us);
        rateRelayout.setOnClickListener(this);
        mailRelayout = (RelativeLayout)findViewById(com.dalrerio.browser.R.id.swipe_about_help);
        mailRelayout.setOnClickListener(this);
        versionName = (TextView) findViewById(com.dalrerio.browser.R.id.swip_about_version_name);
        Log.e("===========", "======版本号为=======" + ComponentUtils.getVersionName(
                SwipeApplication.getAppContext()));
        // The version name is read through the application Context, so SwipeApplication must
        // already hold one.
        versionName.setText(ComponentUtils.getVersionName(SwipeApplication.getAppContext()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.dalrerio.browser.R.id.swipe_about_rate_us:
                // When the store check fails the tap does nothing, with no fallback.
                if(ComponentUtils.isGPAvailable(SwipeApplication.getAppContext())) {
                    ComponentUtils.startGooglePlay(SwipeApplication.getAppContext().getPackageName()
                            , this);
                }
                break;
            case com.dalrerio.browser.R.id.swipe_about_help:
                Log.e("======","=========");
                ComponentUtils.sendEmail(this, emailName);
                break;
            case com.dalrerio.browser.R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
