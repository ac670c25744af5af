/*
 * Opens a system settings screen for the permission named by a type byte and, for some types,
 * shows a tips pop-up above it after a delay. startSelf packs the type and an optional tip text
 * into extras, onCreate reads them back, and init dispatches on the type. Types 1 and 2 open
 * accessibility or usage-access settings plus the pop-up. Type 10 opens a power-list screen plus
 * the mask from CommPermissionMaskActivity. For type 10, a result with request code 9 sends the
 * power-list broadcast and closes this activity.
 */
package com.alterel.permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.permission.acc.KSamsungTipsPop;
import com.alterel.permission.acc.PopWindowLauncher;
import com.alterel.permission.requester.PowerListPermissionRequester;
import com.garrozo.MoEnvContextUtil;

public class TransparentMaskActivity extends Activity {

    private byte mType;
    private String mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is 1, so an intent without the extra takes the accessibility path.
        mType = getIntent().getByteExtra("permission_type", (byte) 1);
        mTips = getIntent().getStringExtra("guide_tips");
        init();
    }

    public static void startSelf(final Context context, final byte permission, final String str) {
        Intent intent = new Intent(context, TransparentMaskActivity.class);
        intent.putExtra("permission_type", permission);
        intent.putExtra("guide_tips", str);
        ComponentUtils.startActivity(context, intent);
    }

    private void init() {
        // Types other than 1, 2 and 10 start nothing and leave this activity open.
        switch (mType) {
            case 1: {
                requestAccessibilityPermission();
                break;
            }
            case 2: {
                requestUsageAccessPermission();
                break;
            }
            case 10: {
                requestPowerListPermission();
                break;
            }
        }
    }

    private void requestAccessibilityPermission() {
        Intent intent = new Intent(
                "android.settings.ACCESSIBILITY_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivityForResult(intent, 9);
        showPopupWindow();
    }

    private void requestUsageAccessPermission() {
        // Below API 21 the method returns without opening settings or showing the pop-up.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            return;
        }
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 9);
        showPopupWindow();
    }

    private void requestPowerListPermission() {
        startPowerListActivity();
        // The mask is posted with its own 600 ms delay, so it appears after the power-list screen
        // started just before.
        CommPermissionMaskActivity.startSelf(this, (byte) 10);
    }

    private void showPopupWindow() {
        // The 800 ms delay lets the settings screen come up first; the bundle always carries
        // source 3 and carries the title only when mTips has text.
        MoEnvContextUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putByte("bundle_source", (byte) 3);
                if (!TextUtils.isEmpty(mTips)) {
                    bundle.putString("bundle_title", mTips);
                }
                PopWindowLauncher.getInstance().startPopWindow(KSamsungTipsPop.class, true, bundle);
            }
        }, 800L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request here uses code 9, so mType is what singles out the power-list case; for
        // types 1 and 2 the result is ignored and the activity is not finished here.
        if (requestCode == 9 && mType == 10) {
            sendBroadcast(new Intent(PowerListPermissionRequester.ACTION_POWER_LIST));
            finish();
        }
    }

    public void startPowerListActivity() {
        // When isSupportPowerList returns false nothing is started and no result arrives, so the
        // broadcast and finish in onActivityResult do not run.
        if (PowerListPermissionRequester.isSupportPowerList(this)) {
            Intent ia = new Intent();
            ia.setAction("Intent.ACTION_VIEW");
            ia.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            startActivityForResult(ia, 9);
        }
    }
}
