/*
 * A calculator tile that opens the first installed, enabled calculator from a fixed package list.
 * The probe result and the chosen package are static, so all instances share them. checkExists
 * reuses a non-null isExists instead of probing again. onClick opens the app only when the probe
 * succeeded and a package was recorded.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

/**
 * 计算器
 */
public class CalcController extends SwitchItemController {

    static Boolean isExists = null;

    public CalcController() {
        mName = mContext.getString(R.string.float_type_calc);
        // When isExists is already set, this call returns the cached answer without probing.
        if (TextUtils.isEmpty(mPkgName)) {
            isExists = checkExists();
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        if (isExists != null && isExists.booleanValue()) {
            if (!TextUtils.isEmpty(mPkgName)) {
                isJjump = true;
                Context ctx = CurlApplication.getInstance().getAppContext();
                ComponentUtils.openApp(ctx, mPkgName);
            }
        }
    }

    @Override
    public int getCode() {
        return 6;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_calc);
    }

    @Override
    public int getValue() {
        return 1;
    }

    private static String mPkgName;

    public static boolean checkExists() {
        if (isExists != null)
            return isExists.booleanValue();
        // The order decides which package wins when several are installed. Each is checked with
        // CalendarController.getPkgAvailable, which also requires the app to be enabled.
        String strPkg[] = new String[] {
                "com.android.calculator2",
                "com.sec.android.app.popupcalculator",
                "com.sec.android.app.calculator",
                "com.htc.calculator"
        };

        for (String pkg : strPkg) {
            Context ctx = CurlApplication.getInstance().getAppContext();
            boolean ret = CalendarController.getPkgAvailable(ctx, pkg);
            if (ret) {
                mPkgName = pkg;
                return isExists = true;
            }
        }

        return isExists = false;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.calculator;
    }
}
