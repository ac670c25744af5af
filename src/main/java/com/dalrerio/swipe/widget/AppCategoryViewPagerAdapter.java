/*
 * Feeds a ViewPager with one page per app category held in mCategoryList, each page an AllAppView
 * showing that category's name groups. initAppNameSortData reads labels for installed packages,
 * buckets them by the first letter of their pinyin, and stores the buckets in the ALL category,
 * creating it if absent. sort orders apps inside each category by saved position, then by name,
 * and orders categories by priority. onStop writes each app's index within its category to the
 * disk cache on a background thread.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.allapps.cache.DiskCache;
import com.alterel.curlfloat.Commons;
import com.dalrerio.allapps.widget.AllAppView;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.data.AppCategoryShortCutData;
import com.dalrerio.swipe.data.AppNameSortData;
import com.dalrerio.swipe.util.LabelNameUtil;
import com.dalrerio.swipe.util.StringUtils;
import com.dalrerio.swiper.utils.HanziToPinyin;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppCategoryViewPagerAdapter extends PagerAdapter {

    private List<AppCategoryShortCutData> mCategoryList = new ArrayList<>();
    private Context mContext;

    private OnOperListener mOnOperListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so posted
     * notifications run on that thread.
     */
    private Handler mHandler = new Handler();

    public AppCategoryViewPagerAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnOperListener(OnOperListener mListener) {
        this.mOnOperListener = mListener;
    }

    public List<AppCategoryShortCutData> getAppCategoryShortCutDataList() {
        return mCategoryList;
    }

    /**
     * Returns "" instead of throwing for a null list or an out-of-range position, e.g. position 5
     * with 3 categories.
     */
    public String getCmTypeInPosition(int position) {
        if (mCategoryList == null || mCategoryList.size() <= position || position < 0) {
            return "";
        }
        return mCategoryList.get(position).mCategory;
    }

    /**
     * Falls back to the last index when no category matches, and so returns -1 on an empty list;
     * checkCurrentPage instead returns -1 on every miss.
     */
    public int getCurrentPager(String key) {
        for (int i = 0; i < mCategoryList.size(); i++) {
            if (mCategoryList.get(i).mCategory.equals(key)) {
                return i;
            }
        }
        return mCategoryList.size() - 1;
    }

    /**
     * Linear scan that returns null for a null or empty list or no match; pkgName must not be
     * null.
     */
    private PackageInfo getPackageInfoByPkg(List<PackageInfo> list, String pkgName) {
        if (list != null && !list.isEmpty()) {
            for (PackageInfo pkgInfo : list) {
                if (pkgName.equals(pkgInfo.packageName)) {
                    return pkgInfo;
                }
            }
        }
        return null;
    }

    /**
     * Only ever sets the system flag to true, never clears it. Each stored app scans the whole
     * apps list, so the cost is stored apps times the size of apps.
     */
    public void updateSystemApp(List<PackageInfo> apps) {
        if (apps == null || apps.isEmpty()) {
            return;
        }
        Iterator<AppCategoryShortCutData> iterator = mCategoryList.iterator();
        while (iterator.hasNext()) {

            AppCategoryShortCutData data = iterator.next();
            List<AppCategory> oribList = data.mAppCategoryList;
            for (AppCategory oldApp : oribList) {
                PackageInfo newApp = getPackageInfoByPkg(apps, oldApp.pkg_name());
                if ((newApp == null) || (!Commons.isSystemApp(newApp.applicationInfo))) {
                    continue;
                }
                oldApp.setIsSystemApp(true);
            }


        }
    }

    /**
     *
     * @param allApps app列表
     * @param needReload 是否需要重新加载数据 true 重新加载
     * @return  app label name 是否改变
     */
    public boolean initAppNameSortData(List<PackageInfo> allApps, Map<String, AppCategory> cmAppList, boolean needReload) {
        // cmAppList must not be null. When allApps is null, the user package list from
        // PackageManagerWrapper is used instead.
        boolean appNameChanged = false;
        List<PackageInfo> datas = allApps == null ? PackageManagerWrapper.getInstance().getUserPkgInfoList() : allApps;
        List<AppNameSortData> appNameSortDataList = new ArrayList<>();
        List<UninstallAppInfo> recentlyOpenApps = new ArrayList<>();

        for (PackageInfo packageInfo : datas) {
            UninstallAppInfo info = new UninstallAppInfo();
            info.setPackageName(packageInfo.packageName);
            String name = "";
            AppCategory app = null;
            if (cmAppList.containsKey(packageInfo.packageName)) {
                app = cmAppList.get(packageInfo.packageName);
                name = app.getAppName();
            }
            // A cached name is reused unless a reload is asked for or the name is empty. A re-read
            // label is written back into the AppCategory for later calls, and it marks the result
            // as changed even when the text is the same.
            if (needReload || TextUtils.isEmpty(name)) {
                name = LabelNameUtil.getInstance().getLabelNameOutNotInService(packageInfo.packageName, packageInfo);
                if (app != null) {
                    app.setAppName(name);
                }
                appNameChanged = true;
            }
            info.setAppName(name);
            String pinyin = HanziToPinyin.getInstance().getPinYin(name);
            pinyin = pinyin.replaceAll("\\s", "");
            // An empty pinyin leaves '\0', which falls through to the "#" bucket.
            char c = '\0';
            if (pinyin != null && pinyin.length() > 0) {
                c = pinyin.charAt(0);
            }
            String key = null;
            // Only ASCII letters get their own bucket: "Maps" gives 'M' and key "M", "clock" gives
            // 'c' and is upper-cased to "C", "3D Viewer" gives '3' and key "#".
            if (c >= 'A' && c <= 'Z') {
                key = new String(new char[]{c});
            } else if (c >= 'a' && c <= 'z') {
                key = new String(new char[]{c});
            } else {
                key = "#";
            }
            key = key.toUpperCase();

            // Buckets are created the first time a key is seen. Apps inside a bucket keep the
            // order of the package list.
            AppNameSortData appNameSortData = getAppNameSortDataByName(appNameSortDataList, key);
            if (appNameSortData == null) {
                appNameSortData = new AppNameSortData();
                appNameSortData.mShowSortName = key;
                appNameSortDataList.add(appNameSortData);
            }
            appNameSortData.addUninstallInfo(info);
        }
        // Keys are single characters compared by code, so "#" (35) sorts before "A" (65).
        Collections.sort(appNameSortDataList, new NameSortComparator());
        if (!recentlyOpenApps.isEmpty()) {
            Collections.sort(recentlyOpenApps, new OpenTimeSortComparator());
            AppNameSortData recentlyAppNameSortData = new AppNameSortData();
            recentlyAppNameSortData.addUninstallInfoList(recentlyOpenApps.size() > 8 ? recentlyOpenApps.subList(0, 8) : recentlyOpenApps);
            recentlyAppNameSortData.mShowSortName = "*";
            recentlyAppNameSortData.mIsRecentlyOpen = true;
            appNameSortDataList.add(0, recentlyAppNameSortData);
        }

        // Name groups always go into the ALL category. If that category is missing it is appended
        // now, but the pager is told only later through the handler, after this call returns.
        AppCategoryShortCutData data = getAppCategoryShortCutDataByType(mCategoryList, AppCategory.ALL);
        if (data == null) {
            data = new AppCategoryShortCutData();
            data.mCategory = AppCategory.ALL;
            addAppCategoryShortCutData(data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
        // Replaces the group list wholesale. Pages already built keep the list they were given
        // until the pager recreates them.
        data.setAppNameSortDataList(appNameSortDataList);
        return appNameChanged;
    }

    private AppNameSortData getAppNameSortDataByName(List<AppNameSortData> appNameSortDataList, String key) {
        for (AppNameSortData data : appNameSortDataList) {
            if (data.mShowSortName.equals(key)) {
                return data;
            }
        }
        return null;
    }

    private AppCategoryShortCutData getAppCategoryShortCutDataByType(List<AppCategoryShortCutData> dataLists, String key) {
        for (AppCategoryShortCutData d : dataLists) {
            if (d.mCategory.equals(key)) {
                return d;
            }
        }
        return null;
    }

    public int checkCurrentPage(String category) {
        for (int i = 0; i < mCategoryList.size(); ++i) {
            if (mCategoryList.get(i).mCategory.equals(category)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reorders mCategoryList in place without notifying the pager, so page indices looked up
     * before this call may no longer match.
     */
    public void sort() {
        Iterator<AppCategoryShortCutData> iterator = mCategoryList.iterator();
        while (iterator.hasNext()) {
            AppCategoryShortCutData data = iterator.next();
            if (data.getChildCount() > 1) {
                Collections.sort(data.mAppCategoryList, new PositionComparator());
            }
        }
        if (mCategoryList.size() > 1) {
            Collections.sort(mCategoryList, new AppCategoryViewPagerAdapter.PriorityComparator());
        }
    }

    /**
     * Appends without any duplicate check. Lookups by category return the first match.
     */
    public void addAppCategoryShortCutData(AppCategoryShortCutData dataList) {
        mCategoryList.add(dataList);
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    /**
     * A fresh AllAppView is built for each page. The returned view is the object that
     * isViewFromObject compares against.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AppCategoryShortCutData data = mCategoryList.get(position);
        AllAppView allAppView = new AllAppView(mContext);
        allAppView.setAppNameSortDataList(data.getAppNameSortDataList());
        container.addView(allAppView);

        return allAppView;
    }

    /**
     * Maps each package to its index in its category's current order, so calling this after sort
     * stores the sorted positions. A package found in several categories keeps the index from the
     * last one.
     */
    private void updateAppPosition() {
        Map<String, Integer> appPosition = new HashMap<>();
        for (AppCategoryShortCutData data : mCategoryList) {
            for (int i = 0; i < data.getChildCount(); ++i) {
                AppCategory a = data.mAppCategoryList.get(i);
                appPosition.put(a.pkg_name(), i);
            }
        }
        DiskCache.getInstance().updatePosition(appPosition);
    }

    /**
     * The disk write runs on BackgroundThread, and it reads mCategoryList from that thread.
     */
    public void onStop() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                updateAppPosition();
            }
        });
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
     * notifyDataSetChanged, so new data appears.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Orders apps by ascending position and breaks ties by app name.
     */
    public static class PositionComparator implements Comparator<AppCategory> {
        private NameComparator mNameComparator = new NameComparator();

        public PositionComparator() {
        }

        public int compare(AppCategory lhs, AppCategory rhs) {
            if (lhs.position() > rhs.position()) {
                return 1;
            }
            if (lhs.position() < rhs.position()) {
                return -1;
            }
            return mNameComparator.compare(lhs, rhs);
        }
    }

    public static class NameComparator implements Comparator<AppCategory> {
        private Collator mCollator = Collator.getInstance();

        public NameComparator() {
        }

        /**
         * Compares printable forms of the names, using the default-locale Collator when present
         * and a case-insensitive comparison otherwise.
         */
        public int compare(AppCategory lhs, AppCategory rhs) {
            if (mCollator != null) {
                return mCollator.compare(StringUtils.getPrintableString(lhs.getAppName()), StringUtils.getPrintableString(rhs.getAppName()));
            } else {
                return StringUtils.getPrintableString(lhs.getAppName()).compareToIgnoreCase(StringUtils.getPrintableString(rhs.getAppName()));
            }
        }
    }


    /**
     * Sorts by ascending priority, so priorities 3 and 1 are ordered 1 then 3. Equal priorities
     * return 0.
     */
    public static class PriorityComparator implements Comparator<AppCategoryShortCutData> {
        @Override
        public int compare(AppCategoryShortCutData lhs, AppCategoryShortCutData rhs) {
            if (rhs.getPriority() < lhs.getPriority()) {
                return 1;
            } else if (rhs.getPriority() > lhs.getPriority()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Most recently opened first: a larger last-open time sorts earlier.
     */
    class OpenTimeSortComparator implements Comparator<UninstallAppInfo> {
        @Override
        public int compare(UninstallAppInfo lhs, UninstallAppInfo rhs) {
            if (lhs.getLastOpenTime() < rhs.getLastOpenTime()) {
                return 1;
            } else if (lhs.getLastOpenTime() > rhs.getLastOpenTime()) {
                return -1;
            }
            return 0;
        }
    }

    class NameSortComparator implements Comparator<AppNameSortData> {
        @Override
        public int compare(AppNameSortData lhs, AppNameSortData rhs) {
            // Only the first character is compared, which covers the whole key because the keys
            // are single characters.
            return lhs.mShowSortName.charAt(0) - rhs.mShowSortName.charAt(0);
        }
    }

    public interface OnOperListener {

    }
}
