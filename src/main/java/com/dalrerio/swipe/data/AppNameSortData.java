/*
 * Groups uninstall-app entries under one display sort name, with lookups and removals keyed by
 * package name and a cap that trims the group to eight.
 */
package com.dalrerio.swipe.data;

import com.dalrerio.swipe.bean.UninstallAppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppNameSortData {

    public String mShowSortName;

    public boolean mIsRecentlyOpen = false;

    private List<UninstallAppInfo> mUninstallAppInfoList = new ArrayList<>();

    public AppNameSortData() {
    }


    public void addUninstallInfo(UninstallAppInfo uninstallAppInfo){
        mUninstallAppInfoList.add(uninstallAppInfo);
    }

    public void addUninstallInfoList(List<UninstallAppInfo> uninstallAppInfoList) {
        mUninstallAppInfoList.addAll(uninstallAppInfoList);
    }

    public List<UninstallAppInfo> getUninstallAppInfoList() {
        return mUninstallAppInfoList;
    }

    public UninstallAppInfo removeUninstallInfo(String packageName) {
        Iterator<UninstallAppInfo> iterator = mUninstallAppInfoList.iterator();
        while (iterator.hasNext()) {
            UninstallAppInfo appInfo = iterator.next();
            // equals is called on the argument, so a null packageName throws. Only the first
            // matching entry is removed and returned; null means none matched.
            if (packageName.equals(appInfo.getPackageName())) {
                iterator.remove();
                return appInfo;
            }
        }
        return null;
    }

    public void addUninstallInfoToPosition(UninstallAppInfo uninstallAppInfo, int childPosition) {
        // childPosition must lie from 0 to the current size; otherwise the list throws
        // IndexOutOfBoundsException.
        mUninstallAppInfoList.add(childPosition, uninstallAppInfo);
    }

    public UninstallAppInfo getUninstallAppInfoByPkg(String packageName) {
        for (UninstallAppInfo uninstallAppInfo : mUninstallAppInfoList) {
            // Here equals runs on the stored entry's package name, so an entry without one throws
            // instead of being skipped.
            if (uninstallAppInfo.getPackageName().equals(packageName)) {
                return uninstallAppInfo;
            }
        }
        return null;
    }

    public void doCheckChildSize() {
        if (null != mUninstallAppInfoList && mUninstallAppInfoList.size() > 8) {
            // Keeps entries 0 to 7, so 10 entries become 8. The result is a subList view backed by
            // the old list, not a new list.
            mUninstallAppInfoList = mUninstallAppInfoList.subList(0, 8);
        }
    }
}
