/*
 * Resolves display labels for installed packages, falling back to the package name, with an
 * in-memory cache keyed by package name. getLabelNameOutNotInService is the entry point: it uses
 * the cache only once the init status reaches a finished state, and otherwise loads the label from
 * PackageManager on every call without storing it. Loading goes through
 * getLableNameModelByNativeInterface, and cache access goes through addLabelName and getLabelName,
 * which share one lock.
 */
package com.dalrerio.swipe.util;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import android.util.ArrayMap;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.bean.LabelNameModel;

/**
 * 应用程序label name管理
 *
 */
public class LabelNameUtil {
    /**
     * Created eagerly at class load, so the SwipeApplication context must already exist when this
     * class is first touched.
     */
    private static LabelNameUtil instanceLabelNameUtil = new LabelNameUtil();
    //初始化状态
    private int UN_INIT = 1;//未初始化
    private int INIT_ING = 2;//初始化进行中
    private int INIT_DATABASE_FINISHED = 3;//旧数据库完成
    private int INIT_END = 3;//结束
    //当前状态.
    private int mnInitializedStatus = UN_INIT;

    PackageManager mPm;

    /**
     * ArrayMap is not thread-safe, hence the synchronized helpers around every read and write.
     */
    private ArrayMap<String, LabelNameModel> mLabelMap = new ArrayMap<String, LabelNameModel>();

    private LabelNameUtil() {
        mPm = SwipeApplication.getAppContext().getApplicationContext().getPackageManager();
    }

    public static LabelNameUtil getInstance() {
        return instanceLabelNameUtil;
    }

    /**
     * Cache path example: a cached mLastUpdateTime of 1000 and a packageInfo.lastUpdateTime of
     * 2000 reload the label and replace the entry, while equal or older times keep the cached
     * label. With no packageInfo the cached label is returned unchecked.
     */
    public String getLabelNameOutNotInService(String pkgName, PackageInfo packageInfo) {
        if (mnInitializedStatus == INIT_END || mnInitializedStatus == INIT_DATABASE_FINISHED) {
            //处理是否需要更新的情况.
            LabelNameModel model = getLabelName(pkgName);

            if (model == null) {
                model = getLableNameModelByNativeInterface(pkgName, packageInfo);
                if (model != null) {
                    addLabelName(pkgName, model);
                }
                return (model == null ? pkgName : model.msLabelName);

            }

            if (Build.VERSION.SDK_INT >= 9) {
                if (packageInfo != null) {
                    long modifyTime = model.mLastUpdateTime;
                    long packageTime = getLastUpdateTime(packageInfo);
                    if (packageTime > modifyTime) {
                        LabelNameModel model2 = getLableNameModelByNativeInterface(pkgName, packageInfo);
                        if (model2 != null) {
                            addLabelName(pkgName, model2);
                            //更新model
                            model = model2;
                        }
                    }
                }

            }
            return (model == null ? pkgName : model.msLabelName);
        } else {
            LabelNameModel model = getLableNameModelByNativeInterface(pkgName, packageInfo);
            if (model != null) {
                return model.msLabelName;
            }
            return pkgName;
        }
    }

    public long getLastUpdateTime(PackageInfo packageInfo) {
        return packageInfo.lastUpdateTime;
    }

    private void addLabelName(String pkgName, LabelNameModel model) {
        // Locks on the interned string literal, so any code synchronizing on the same literal
        // shares this lock.
        synchronized ("LabelNameUtil") {
            mLabelMap.put(pkgName, model);
        }
    }

    private LabelNameModel getLabelName(String pkgName) {
        synchronized ("LabelNameUtil") {
            return mLabelMap.get(pkgName);

        }
    }

    /**
     * Looks up packageInfo when it is not given, swallowing lookup errors so a missing package
     * returns null. The label falls back to pkgName when loadLabel yields null or throws
     * NotFoundException; lastUpdateTime is recorded only on SDK 9 and later, else 0, which makes
     * any later package time look newer.
     */
    @SuppressLint("NewApi")
    private LabelNameModel getLableNameModelByNativeInterface(String pkgName, PackageInfo packageInfo) {
        if (packageInfo == null) {
            try {
                packageInfo = mPm.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            } catch (RuntimeException e) {
            }
        }
        ApplicationInfo applicationInfo = null;
        if (packageInfo != null) {
            applicationInfo = packageInfo.applicationInfo;
            LabelNameModel model = new LabelNameModel();
            if (applicationInfo != null) {
                try {
                    if (applicationInfo.loadLabel(mPm) != null) {
                        model.msLabelName = applicationInfo.loadLabel(mPm).toString();
                    }

                } catch (Resources.NotFoundException e) {
                    model.msLabelName = null;
                }
            }
            if (model.msLabelName == null) {
                model.msLabelName = pkgName;
            }
            model.msPkgName = pkgName;
            if (Build.VERSION.SDK_INT >= 9) {
                model.mLastUpdateTime = packageInfo.lastUpdateTime;
            } else {
                model.mLastUpdateTime = 0;
            }

            return model;
        }
        return null;
    }
}
