/*
 * A camera tile. checkExists asks PackageManager whether any default-category activity handles the
 * still-image camera action and caches the answer in the static isExists, which getValue maps to 1
 * or 0. The constructor runs this probe. A missing context or PackageManager returns false without
 * caching, so a later call probes again.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

import java.util.List;

/**
 * 相机
 */

public class CameraController extends SwitchItemController {

    static Boolean isExists = null;

    public CameraController() {
        mName = mContext.getString(R.string.float_type_camera);
        checkExists();
    }

    public static boolean checkExists() {
        if (isExists != null)
            return isExists.booleanValue();

        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        Context ctx = CurlApplication.getInstance().getAppContext();
        if (ctx == null) {
            return false;
        }

        PackageManager pm = CurlApplication.getInstance().getAppContext().getPackageManager();
        if (pm == null) {
            return false;
        }

        List<ResolveInfo> l = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (l == null || l.isEmpty()) {
            isExists = false;
        } else {
            isExists = true;
        }

        return isExists.booleanValue();
    }

    @Override
    public int getValue() {
        // Also stores the result in mValue, keeping the cached field in step with what is
        // returned.
        mValue = isExists != null && isExists.booleanValue() ? 1 : 0;
        return mValue;
    }

    @Override
    public void onClick() {
        // The launch does not consult isExists. It hands the camera intent, in a new task, to
        // ComponentUtils.startActivity with the application context.
        isJjump = true;
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentUtils.startActivity(CurlApplication.getInstance().getAppContext(), intent);
    }

    @Override
    public int getCode() {
        return 5;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_camera);
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.camera;
    }
}
