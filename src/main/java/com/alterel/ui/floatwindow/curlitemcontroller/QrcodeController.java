/*
 * A QR scanner tool item that is on by default. A red dot shows until the first click, because
 * onClick and needShowRedDot use the same per-code flag in the swipe config manager. Scanning
 * itself starts through the static start method, not through onClick.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.content.Intent;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;

/**
 * 二维码
 *
 */
public class QrcodeController extends SwitchItemController {

    public QrcodeController() {
        mName = mContext.getString(R.string.tools_qrcode);
    }

    public void onClick() {
        // Marks the red dot as seen under code 54, so needShowRedDot returns false from then on.
        ConfigManagerController.getInstance().getSwipeConfigManager().setControllerReddotShowed(getCode(), true);
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.qrcode;
    }

    @Override
    public int getCode() {
        return 54;  // 二维码
    }

    @Override
    public String getPackageName() {
        return "APPLICATION_QRCODE_PKG";
    }

    @Override
    public int getValue() {
        return 1;  // 二维码默认开启
    }

    static Boolean isExists = null;
    public static void start (){
        Context context = CurlApplication.getInstance().getAppContext();
            Intent intent = new Intent(context, CaptureActivity.class);
            // NEW_TASK is required because the application context used here is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentUtils.startActivity(context, intent);
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_qrcode);
    }

    @Override
    public boolean needShowRedDot() {
        // Inverts the stored flag: true until setControllerReddotShowed has been called for this
        // code.
        boolean isShow = !(ConfigManagerController.getInstance().getSwipeConfigManager().isControllerReddotShowed(getCode()));
        return isShow;
    }
}
