/*
 * Builds a guide view that shows icons of installed social apps and records default message-alert
 * packages. addAppIconToNotificationGuideTip replaces this layout's children with an inflated
 * guide layout and pads the top by a seventh of the screen height. It then fills the guide's app
 * row with icons for packages picked by getSocialPkgs, at most four on wide screens and three on
 * narrow ones. The static initDefaultMsgAlertPkg, apart from that path, collects every installed
 * social or SMS package and passes the list to the swipe config manager.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.swiper.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeNotificationGLayout extends LinearLayout {
    private Context mContext;
    private boolean mHasSocialApp;
    private boolean isNotificationGuideShowed = false;

    public SwipeNotificationGLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public SwipeNotificationGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public SwipeNotificationGLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public void addAppIconToNotificationGuideTip() {
        removeAllViews();
        setPadding(0, DimenUtils.getScreenHeight(this.mContext) / 7, 0, 0);
        View view1 = LayoutInflater.from(this.mContext).inflate(R.layout.notifications_guide_activity, null);
        // Layer type 0 is LAYER_TYPE_NONE, so this view, each icon row and each image are drawn
        // without an offscreen layer.
        view1.setLayerType(0, null);
        LinearLayout appLayout = (LinearLayout) view1.findViewById(R.id.app_layout);
        List<String> pkgs = getSocialPkgs();
        for (int i = 0; i < pkgs.size(); i++) {
            View view2 = LayoutInflater.from(this.mContext).inflate(R.layout.social_tips_icon_layout, null);
            view2.setLayerType(0, null);
            ImageView appImg = (ImageView) view2.findViewById(R.id.img);
            appImg.setLayerType(0, null);
            // Each icon is loaded by package name as an installed app into its ImageView.
            BitmapLoader.getInstance().loadDrawable(appImg, pkgs.get(i), BitmapLoader.TaskType.INSTALLED_APK);
            appLayout.addView(view2);
            // The loop stops after index 3 when DimenUtils reports a width of 540 or more (four
            // icons), and after index 2 otherwise (three icons).
            if (DimenUtils.getScreenWidth(this.mContext) >= 540) {
                if (i >= 3) {
                    break;
                }
            } else if (i >= 2) {
                break;
            }
        }
        addView(view1);
    }

    /**
     * Walks the user package list in order and keeps the names isSoclalApp accepts, stopping at
     * four; a null list gives an empty result.
     */
    private List<String> getSocialPkgs() {
        List<String> pkgs = new ArrayList();
        List<String> pkgList = PackageManagerWrapper.getInstance().getUserPkgNameList();
        if (pkgList == null) {
            return pkgs;
        }
        for (int i = 0; i < pkgList.size(); i++) {
            String pkg = pkgList.get(i);
            if (FloatAppManager.isSoclalApp(pkg)) {
                pkgs.add(pkg);
                if (pkgs.size() >= 4) {
                    break;
                }
            }
        }
        if (pkgs.size() > 0) {
            // Set only to true here, never back to false, so it stays true after any call that
            // finds a social app.
            this.mHasSocialApp = true;
        }
        return pkgs;
    }

    public boolean isNotificationGuideShowed() {
        return this.isNotificationGuideShowed;
    }

    public static void initDefaultMsgAlertPkg() {
        // Queries all installed packages with flags 0 through the package manager held by
        // FloatAppManager.
        List<PackageInfo> mList = FloatAppManager.getInstance().getPackageManager().getInstalledPackages(0);
        List<String> configList = new ArrayList();
        for (PackageInfo info : mList) {
            String pkg = info.packageName;
            if (FloatAppManager.isSoclalApp(pkg) || FloatAppManager.isSms(pkg)) {
                configList.add(pkg);
            }
        }
        ConfigManagerController.getInstance().getSwipeConfigManager().setSwipeMsgAlert(configList);
    }
}
