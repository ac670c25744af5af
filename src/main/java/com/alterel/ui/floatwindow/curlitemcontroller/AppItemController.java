/*
 * A tile for one installed app, keyed by mPackageName. Clicking opens the app through
 * ComponentUtils.openAppByUserApp. The icon is fetched synchronously from the BitmapLoader
 * singleton. The red-dot flag lives only in this instance.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.bitloader.BitmapLoader;

public class AppItemController extends ItemController {

    /**
     * Starts false and changes only through setNeedShowRedDot.
     */
    private boolean mIsShowReddot = false;

    @Override
    public String getAppName() {
        PackageManager pm = mContext.getPackageManager();
        try {
            // Reads the label through PackageManager. An uninstalled package raises
            // NameNotFoundException, which is logged and gives a null name.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String appName = (String) pm.getApplicationLabel(applicationInfo);
            return appName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick() {
        // Without a context or package name the click is ignored.
        if (mContext == null || TextUtils.isEmpty(mPackageName)) {
            return;
        }
        ComponentUtils.openAppByUserApp(mContext, mPackageName);
    }

    @Override
    public void setLanguage() {

    }

    @Override
    public void loadIcon(ImageView image) {
        image.setImageBitmap(BitmapLoader.getInstance().loadIconSyncByPkgName(mPackageName));
    }

    /**
     * Runs the same synchronous loader call as loadIcon but discards the bitmap.
     */
    public void syncLoadIcon() {
        BitmapLoader.getInstance().loadIconSyncByPkgName(mPackageName);
    }

    @Override
    public boolean needShowRedDot() {
        return mIsShowReddot;
    }

    @Override
    public void setNeedShowRedDot(boolean showReddot) {
        mIsShowReddot = showReddot;
    }

    @Override
    public boolean needJump() {
        return true;
    }
}
