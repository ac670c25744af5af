/*
 * Shows a picker for choosing apps to add to the swipe panel: a list of apps grouped under letter
 * sections, topped by a header grid of the apps already chosen. setAllAppList must run once before
 * use. It builds the sections, marks which entries are already chosen and wires two listeners, so
 * ticking an app in the list appends it to the header grid and removing it from the header unticks
 * it in the list. The header grid exists twice, as a list header and as a floating copy sharing
 * one adapter; scroll callbacks and a tap on a divider line slide the floating copy in and out.
 * The title counts chosen apps against a theme-dependent maximum.
 */
package com.dalrerio.swipe.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.data.AppCategoryShortCutData;
import com.dalrerio.swipe.data.AppNameSortData;
import com.dalrerio.swipe.system.DeviceUtils;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AddAppWindowView extends LinearLayout implements AbsListView.OnScrollListener {
    private Context mContext;

    private ListView mListView;
    private TextView mTitle;
    /**
     * List header that holds mHeaderGrid; ListView.addHeaderView attaches it in setAllAppList.
     */
    private LinearLayout mHeaderView;
    private GridView mHeaderGrid;
    private View mLineView;
    /**
     * Floating copy of the header grid, found in the window layout under the same id as
     * mHeaderGrid; it slides in when the list header has scrolled off screen.
     */
    private GridView mGridView;

    private AppCategoryAddGridAdapter mHeaderAdapter;
    private AllAppListAdapter mSortAppAdapter;

    private ObjectAnimator gridAnimIn; // GridView 滑入动画
    /**
     * Set while the slide-in runs, so repeated triggers do nothing until onAnimationEnd clears it;
     * isGridAnimOut does the same for the slide-out.
     */
    private boolean isGridAnimIn = false;
    private ObjectAnimator gridAnimOut;// GridView 滑出动画
    private boolean isGridAnimOut = false;

    public AddAppWindowView(Context context) {
        this(context, null);
    }

    public AddAppWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(R.layout.swipe_add_app_window_layout, this, false);
        mListView = (ListView) view.findViewById(com.dalrerio.browser.R.id.listview);
        mListView.setOnScrollListener(this);
        mTitle = (TextView) view.findViewById(com.dalrerio.browser.R.id.category_name);
        // Inflated with no parent because the list attaches it later as a header view.
        mHeaderView = (LinearLayout) mLayoutInflater.inflate(R.layout.swipe_add_app_header_layout, null);
        mHeaderGrid = (GridView) mHeaderView.findViewById(com.dalrerio.browser.R.id.add_app_header_grid_view);
        mGridView = (GridView) view.findViewById(com.dalrerio.browser.R.id.add_app_header_grid_view);
        mLineView = view.findViewById(com.dalrerio.browser.R.id.add_app_header_line);
        // The line is shown only while the list header is off screen (see onScroll); tapping it
        // hides the line and slides the floating grid down.
        mLineView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLineView.setVisibility(View.GONE);
                gridAnimIn();
            }
        });
        addView(view);
    }

    public AppCategoryAddGridAdapter getHeaderAdapter() {
        return mHeaderAdapter;
    }

    /**
     * Must be called once after construction, since it adds the header view to the list and sets
     * both adapters; addData is the current chosen list and packageInfoList the installed packages
     * to offer.
     */
    public void setAllAppList(List<SwiperService.SwipeAddData> addData, List<PackageInfo> packageInfoList) {
        // Initial title shows the chosen count against 9 for the two theme styles isGalaxyTheme
        // checks, otherwise against 10.
        mTitle.setText(Html.fromHtml(mContext.getString(R.string.swipe_add_apps_title, addData.size(), isGalaxyTheme() ? 9 : 10)));
        mTitle.setPadding(DeviceUtils.dip2px(mContext, 10), mTitle.getPaddingTop(), mTitle.getPaddingRight(),
                mTitle.getPaddingBottom());
        mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        AppCategoryViewPagerAdapter appCategoryViewPagerAdapter = new AppCategoryViewPagerAdapter(mContext);
        // The sections shown in the list come from the first entry of this adapter's short-cut
        // data list.
        appCategoryViewPagerAdapter.initAppNameSortData(packageInfoList, new HashMap<>(), true);
        final List<AppNameSortData> sortDatas =
                ((AppCategoryShortCutData) appCategoryViewPagerAdapter.getAppCategoryShortCutDataList().get(0))
                        .getAppNameSortDataList();
        // Adds the all-apps pseudo entry and sets each entry's checked flag before any adapter
        // sees the data.
        getAlertPkgMsgInfo(sortDatas, addData);

        mHeaderAdapter = new AppCategoryAddGridAdapter(mContext);
        // One new checked UninstallAppInfo per chosen entry, in the same order; this list and
        // sortDatas are captured by both listeners below.
        final List<UninstallAppInfo> addDatas = getAddUninstallAppInfo(addData);
        mHeaderAdapter.setAppInfoList(addDatas);
        mHeaderAdapter.setForSwipeAdd(mTitle);
        mHeaderAdapter.setForHeaderAdd(true);

        mSortAppAdapter = new AllAppListAdapter(mContext, sortDatas);
        // A tick or untick in the sectioned list is routed to notifyHeaderDataChange.
        mSortAppAdapter.setINotifyAddDataListener(new AppCategoryAddGridAdapter.INotifyAddDataListener() {
            @Override
            public void notifyAddData(boolean isAdd, UninstallAppInfo uninstallAppInfo) {
                notifyHeaderDataChange(isAdd, uninstallAppInfo, addDatas, sortDatas);
            }
        });
        // Only removals from the header are handled here, by unticking the matching entry in the
        // list.
        mHeaderAdapter.setINotifyAddDatalistener(new AppCategoryAddGridAdapter.INotifyAddDataListener() {
            @Override
            public void notifyAddData(boolean isAdd, UninstallAppInfo uninstallAppInfo) {
                if (!isAdd && uninstallAppInfo != null) {
                    notifySortDataChange(uninstallAppInfo, sortDatas, mSortAppAdapter);
                }
            }
        });

        // Both grids share one adapter, so they always show the same chosen apps.
        mGridView.setAdapter(mHeaderAdapter);
        mHeaderGrid.setAdapter(mHeaderAdapter);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mSortAppAdapter);
    }

    /**
     * 更新uninstallAppInfo头部通知显示
     */
    private void notifyHeaderDataChange(boolean isAdd, UninstallAppInfo uninstallAppInfo,
                                        List<UninstallAppInfo> addDatas,
                                        List<AppNameSortData> appNameSortDatas) {
        // With the cap at 9, if 9 apps are already chosen a tenth tick shows the toast, clears
        // that entry's checked flag in the list again and returns without changing the title.
        if (isAdd && uninstallAppInfo != null) {
            if (addDatas.size() >= getMaxFavrioutTask()) {
                Toast.makeText(mContext,
                        Html.fromHtml(
                                mContext.getString(R.string.swipe_add_apps_more_than_ten, getMaxFavrioutTask()))
                        , Toast.LENGTH_SHORT).show();
                notifySortDataChange(uninstallAppInfo, appNameSortDatas, mSortAppAdapter);
                return;
            }
            //添加成功
            addDatas.add(uninstallAppInfo);
            mHeaderAdapter.notifyDataSetChanged();
        } else if (!isAdd && uninstallAppInfo != null) {
            //移除刷新视图
            //如果有数据就移除
            int i = getInfoPositon(addDatas, uninstallAppInfo);
            // i is the entry's position in the header before removal; it also picks the grid cell
            // to animate below.
            if (i != -1) {
                addDatas.remove(i);
            }
            //取消添加成功，设置动画
            if (mGridView.getVisibility() == VISIBLE) {
                // Shrinks the cell at the old position in whichever grid is showing; the header
                // adapter refresh waits for the animation to end.
                View child = mGridView.getChildAt(i);
                setGridItemScaleAnim(child, 1, 0);
            } else {
                View child = mHeaderGrid.getChildAt(i);
                setGridItemScaleAnim(child, 1, 0);
            }
        }
        // Reached after a successful add or any removal, so the title shows the count after the
        // change.
        mTitle.setText(Html.fromHtml(mContext.getString(R.string.swipe_add_apps_title, addDatas.size(),
                getMaxFavrioutTask())));
    }

    /**
     * True for two specific theme style values read from the swipe config.
     */
    private boolean isGalaxyTheme() {
        return ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeThemeStyle() == 20303001
                ||
                ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeThemeStyle() == 20404001;
    }

    /**
     * Cap on chosen apps: 9 for those themes, otherwise the FloatAppManager constant.
     */
    private int getMaxFavrioutTask() {
        return isGalaxyTheme() ? 9 : FloatAppManager.MAX_FAVRIOUT_TASKS;
    }

    /**
     * Scales a cell from start to end on both axes over 300 ms, then refreshes the header adapter
     * and puts the scale back to 1 so a recycled cell is not left shrunk. Returns at once for a
     * null child, and does nothing when neither grid is visible, in which case this method does
     * not refresh the adapter.
     */
    private void setGridItemScaleAnim(final View child, float start, float end) {
        if (child == null) {
            return;
        }
        if (mGridView.getVisibility() == VISIBLE || mHeaderGrid.getVisibility() == VISIBLE) {
            ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(child, "scaleX", start, end);
            ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(child, "scaleY", start, end);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleAnimX, scaleAnimY);
            set.setDuration(300);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mHeaderAdapter.notifyDataSetChanged();
                    child.setScaleY(1);
                    child.setScaleX(1);
                }
            });
            set.start();
        }
    }

    /**
     * Linear scan by package name; returns the first matching index, or -1 when there is none.
     */
    private int getInfoPositon(List<UninstallAppInfo> getData, UninstallAppInfo infoData) {
        for (int i = 0; i < getData.size(); i++) {
            String getInfoPkg = getData.get(i).getPackageName();
            String infoPkg = infoData.getPackageName();
            if (infoPkg.equals(getInfoPkg)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unticks every list entry, in any section, whose package matches, and refreshes the list
     * adapter on each match.
     */
    private void notifySortDataChange(UninstallAppInfo uninstallAppInfo, List<AppNameSortData> appNameSortDatas,
                                      AllAppListAdapter sortAppAdapter) {
        int sortSize = appNameSortDatas.size();
        for (int i = 0; i < sortSize; i++) {
            AppNameSortData sortData = appNameSortDatas.get(i);
            List<UninstallAppInfo> getSortInfoData = sortData.getUninstallAppInfoList();
            int getInfoSize = getSortInfoData.size();
            for (int j = 0; j < getInfoSize; j++) {
                UninstallAppInfo getInfoData = getSortInfoData.get(j);
                if (getInfoData != null) {
                    String infoPkg = uninstallAppInfo.getPackageName();
                    String getInfoPkg = getInfoData.getPackageName();
                    if (infoPkg.equals(getInfoPkg)) {
                        getInfoData.setIsAddAppChecked(false);
                        sortAppAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * First adds the pseudo entries, then clears every entry's checked flag and sets it again if
     * its package appears in addLockList. The cost is entries times chosen apps, with four debug
     * log lines for each pair.
     */
    private void getAlertPkgMsgInfo(List<AppNameSortData> getData, List<SwiperService.SwipeAddData> addLockList) {
        addCleanAndAllAppInfo(getData, addLockList);
        int sortSize = getData.size();
        for (int i = 0; i < sortSize; i++) {
            AppNameSortData sortData = getData.get(i);
            List<UninstallAppInfo> getSortInfoData = sortData.getUninstallAppInfoList();
            int getInfoSize = getSortInfoData.size();
            for (int j = 0; j < getInfoSize; j++) {
                //获取数据对象
                UninstallAppInfo getInfoData = getSortInfoData.get(j);
                // Cleared first so that only packages found in addLockList end up checked.
                getInfoData.setIsAddAppChecked(false);
                for (SwiperService.SwipeAddData swipeAddData : addLockList) {
                    Log.d("######", "data = " + swipeAddData);
                    Log.d("######", "data.getPackageName() = " + swipeAddData.getPackageName());
                    Log.d("######", "info = " + getInfoData);
                    Log.d("######", "info.getPackageName() = " + getInfoData.getPackageName());
                    String getInfoPkg = getInfoData.getPackageName();
                    String infoPkg = swipeAddData.getPackageName();
                    if (infoPkg.equals(getInfoPkg)) {
                        getInfoData.setIsAddAppChecked(true);
                    }
                }
            }
        }
    }

    /**
     * 添加“所有应用”特殊的应用
     */
    private void addCleanAndAllAppInfo(List<AppNameSortData> getData, List<SwiperService.SwipeAddData> addLockList) {
        // Pseudo entry identified by a fixed package string; it starts checked if the chosen list
        // already holds that string.
        UninstallAppInfo allAppInfo = new UninstallAppInfo();
        allAppInfo.setPackageName("APPLICATION_ALL_APP_PKG");
        allAppInfo.setAppName(mContext.getString(R.string.swipe_all_apps));

        for (SwiperService.SwipeAddData swipeAddData : addLockList) {
            if ("APPLICATION_ALL_APP_PKG".equals(swipeAddData.getPackageName())) {
                allAppInfo.setIsAddAppChecked(true);
            }
        }

        UninstallAppInfo cleanAppInfo = new UninstallAppInfo();
        cleanAppInfo.setPackageName("APPLICATION_CLEAN_APP_PKG");
        cleanAppInfo.setAppName(mContext.getString(R.string.notif_memory_txt));
        for (SwiperService.SwipeAddData swipeAddData : addLockList) {
            if ("APPLICATION_CLEAN_APP_PKG".equals(swipeAddData.getPackageName())) {
                cleanAppInfo.setIsAddAppChecked(true);
            }
        }
        // Section key taken from the display name, upper-cased, so a name whose pinyin starts with
        // 's' gives "S"; a non-letter start gives "#".
        String allAppKey = getKey(allAppInfo.getAppName()).toUpperCase();
        String cleanAppKey = getKey(cleanAppInfo.getAppName()).toUpperCase();

        int size = getData.size();
        boolean findAllAppFlag = false;
        for (int i = 0; i < size; i++) {
            AppNameSortData appNameSortData = getData.get(i);
            // Sections with no sort name are skipped.
            if (appNameSortData == null || appNameSortData.mShowSortName == null) {
                continue;
            }
            // The all-apps entry is appended to each section whose name matches the key, ignoring
            // case.
            if (appNameSortData.mShowSortName.equalsIgnoreCase(allAppKey)) {
                findAllAppFlag = true;
                List<UninstallAppInfo> list = appNameSortData.getUninstallAppInfoList();
                list.add(allAppInfo);
            }
            appNameSortData.mShowSortName.equalsIgnoreCase(cleanAppKey);
        }
        // If no section matched, a new section holding only this entry is appended, and the sort
        // below puts it in place.
        if (!findAllAppFlag) {
            AppNameSortData appNameSortData = getAppNameSortData(allAppKey, allAppInfo);
            getData.add(appNameSortData);
        }
        // Sections are reordered by first character after the possible insertion.
        Collections.sort(getData, new NameSortComparator());
    }

    private AppNameSortData getAppNameSortData(String allAppKey, UninstallAppInfo allAppInfo) {
        AppNameSortData appNameSortData;
        appNameSortData = new AppNameSortData();
        appNameSortData.mShowSortName = allAppKey;
        List<UninstallAppInfo> list = appNameSortData.getUninstallAppInfoList();
        list.add(allAppInfo);
        return appNameSortData;
    }

    /**
     * Converts the name to pinyin, strips all whitespace and keeps the first character if it is an
     * ASCII letter, in its own case; an empty result or any other first character gives "#".
     * Example: pinyin "x y" becomes "xy" and gives "x".
     */
    private String getKey(String name) {
        String keyStr = HanziToPinyin.getInstance().getPinYin(name);
        String pyStr = keyStr.replaceAll("\\s", "");
        char key = '\0';
        if (pyStr != null && pyStr.length() > 0) {
            key = pyStr.charAt(0);
        }
        return (key >= 'A' && key <= 'Z') || (key >= 'a' && key <= 'z') ? new String(new char[]{key}) : "#";
    }

    /**
     * Each chosen entry becomes a new checked UninstallAppInfo with the same package and name, in
     * the same order.
     */
    private List<UninstallAppInfo> getAddUninstallAppInfo(List<SwiperService.SwipeAddData> addData) {
        List<UninstallAppInfo> list = new ArrayList<>();
        int size = addData.size();
        for (int i = 0; i < size; i++) {
            UninstallAppInfo uninstallAppInfo = new UninstallAppInfo();
            uninstallAppInfo.setPackageName(addData.get(i).getPackageName());
            uninstallAppInfo.setAppName(addData.get(i).getAppName());
            uninstallAppInfo.setIsAddAppChecked(true);
            list.add(uninstallAppInfo);
        }
        return list;
    }

    /**
     * Slides the floating grid down from one grid height above into place over 250 ms. Skipped
     * while a slide-in runs, while the list header is on screen, or when the grid is already
     * visible. The animator is built once, so its start offset uses the height measured at the
     * first call.
     */
    private void gridAnimIn() {
        if (isGridAnimIn || mGridView == null || isHeaderShow() ||
                mGridView.getVisibility() == View.VISIBLE) {
            return;
        }
        isGridAnimIn = true;
        mGridView.setVisibility(VISIBLE);
        if (gridAnimIn == null) {
            gridAnimIn = ObjectAnimator.ofFloat(mGridView, "translationY", -mGridView.getMeasuredHeight(),
                    0);
            gridAnimIn.setDuration(250);
            gridAnimIn.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isGridAnimIn = false;
                }
            });
        }
        gridAnimIn.start();
    }

    /**
     * True when the list is absent or its first visible position is 0; with a header view added,
     * that means the header row is at least partly on screen.
     */
    private boolean isHeaderShow() {
        if (mListView == null) {
            return true;
        }
        if (mListView.getFirstVisiblePosition() != 0) {
            return false;
        }
        return true;
    }


    /**
     * Reverse of gridAnimIn: slides the floating grid up by its height, then on end hides it and
     * resets its translation to 0 so the next slide-in starts clean. Skipped while a slide-out
     * runs, while the header is on screen, or when the grid is already gone.
     */
    private void gridAnimOut() {
        if (isGridAnimOut || mGridView == null || isHeaderShow() ||
                mGridView.getVisibility() == View.GONE) {
            return;
        }
        isGridAnimOut = true;
        if (gridAnimOut == null) {
            gridAnimOut = ObjectAnimator.ofFloat(mGridView, "translationY", 0, -mGridView.getMeasuredHeight());
            gridAnimOut.setDuration(250);
            gridAnimOut.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isGridAnimOut = false;
                    mGridView.setTranslationY(0);
                    mGridView.setVisibility(GONE);
                }
            });
        }
        gridAnimOut.start();
    }


    /**
     * Any non-idle state (touch scroll or fling) slides the floating grid out and shows the line
     * once the header has left the screen.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            gridAnimOut();
            if (mListView.getFirstVisiblePosition() != 0) {
                mLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the line visible exactly while position 0, the header row, is not the first visible
     * item.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mLineView != null) {
            if (firstVisibleItem != 0) {
                mLineView.setVisibility(VISIBLE);
            } else {
                mLineView.setVisibility(GONE);
            }
        }
    }


    /**
     * 按分类名的首字符排序
     */
    class NameSortComparator implements Comparator<AppNameSortData> {

        /**
         * Subtracts the first characters, so "#" (35) sorts before "A" (65) and upper-case keys
         * before lower-case ones; Collections.sort is stable, so sections with equal first
         * characters keep their order.
         */
        @Override
        public int compare(AppNameSortData lhs, AppNameSortData rhs) {
            return (int) (lhs.mShowSortName.charAt(0) - rhs.mShowSortName.charAt(0));
        }
    }
}
