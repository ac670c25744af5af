/*
 * Builds and serves the page data for the galaxy splash theme as its
 * BaseSwipeTheme.OnSwiperServiceListener. Construction initializes the app filter, then fills
 * three SwiperService.DataSaver entries: type 0 holds user-installed apps, type 1 holds the
 * ToolsManager tool controllers, and type 2 holds the first nine of those apps. Each saver also
 * carries a page position, which the switch setting and setLastOpenType rearrange so that the last
 * opened type sits at position 0. Lookups by type or by position scan mDatas in insertion order.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.alterel.ui.floatwindow.curlitemcontroller.AppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.SwiperService;

import java.util.ArrayList;
import java.util.List;

public class SwipeGalaxySplashHelper implements BaseSwipeTheme.OnSwiperServiceListener {
    /**
     * Cached from the swipe config in loadPageData; it sets both the initial queue positions and
     * the cycle order in getNextType.
     */
    private boolean mIsSwitchQuene;
    /**
     * Type recorded by setLastOpenType or setLastFirstType; it stays 0 until one of them is
     * called.
     */
    private int mLastFirstType;
    /**
     * After loadPageData this holds one saver per type, three in all; the reordering methods
     * rewrite their positions in place.
     */
    private ArrayList<SwiperService.DataSaver> mDatas = new ArrayList<SwiperService.DataSaver>();
    /**
     * User app controllers for type 0, each with a position id equal to the list size when it was
     * added.
     */
    private ArrayList<ItemController> mItems = new ArrayList<ItemController>();
    /**
     * At most nine controllers for type 2, the same objects as the head of mItems.
     */
    private ArrayList<ItemController> mAppItems = new ArrayList<ItemController>();
    private Context mContext;
    private SwipeGalaxySplashFan mThemeFliper;

    public SwipeGalaxySplashHelper(SwipeGalaxySplashFan fann, Context context) {
        this.mContext = context;
        this.mThemeFliper = fann;
        init();
    }

    private void init() {
        // On first construction mDatas is still empty, so getDataByType returns null and the loop
        // is skipped; the check keeps that case from throwing.
        if (getDataByType(1) != null) {
            // 清除快捷工具的drawable缓存
            for (ItemController controller : getDataByType(1)) {
                controller.setDrawable(null);
            }
        }

        // The filter is initialized before loadPageData because isShowable consults it for every
        // package.
        AppFiltHelper.getInstance(mContext).init();
        loadPageData();
    }

    private void loadPageData() {
        // The queue constants must be set before the setInitData calls below, which read them as
        // the initial positions.
        mIsSwitchQuene = ConfigManagerController.getInstance()
                .getSwipeConfigManager().isSwitchQuene();
        // 根据切换开关重置顺位优先级
        if (mIsSwitchQuene) {
            // These are static fields of ItemController, so the new order applies to every reader
            // of them, not only this helper. With the switch on, apps take position 0 and recent
            // items take 2; with it off, the two swap, and tools stay at 1 in both cases.
            ItemController.QUENE_APPLICATION = 0;
            ItemController.QUENE_SWITCHER = 1;
            ItemController.QUENE_RECENT = 2;
        } else {
            ItemController.QUENE_RECENT = 0;
            ItemController.QUENE_SWITCHER = 1;
            ItemController.QUENE_APPLICATION = 2;
        }

        // init Other
        initUserPkgInfoList(mItems);
        // Must follow initUserPkgInfoList, since it copies from the freshly filled mItems.
        initUserAppList(mItems, mAppItems);
        // ToolsManager is initialized with the fixed theme id before its controllers are read for
        // the type 1 saver.
        ToolsManager.getInstance(mContext.getApplicationContext()).init(
                getCurrentTheme());

        // Savers are appended in type order 0, 1, 2, which resetPosition relies on when it looks
        // them up by index.
        setInitData(0,
                ItemController.QUENE_RECENT, mItems);

        setInitData(1,
                ItemController.QUENE_SWITCHER,
                ToolsManager.getInstance(
                        mContext.getApplicationContext())
                        .getToolsContronllers());

        setInitData(2,
                ItemController.QUENE_APPLICATION, mAppItems);

        // ！！！：强制加载快捷开关ICON！！！
        for (ItemController controller : getDataByType(1)) {
            // The type 1 saver exists by now, so this lookup returns the tool list, and getIcon is
            // called on each tool here rather than on first display.
            controller.getIcon();
        }
    }

    @Override
    public int getWindowWidth() {
        return DimenUtils.getWindowWidth(mContext);
    }

    @Override
    public int getCurrentTheme() {
        // Fixed theme id, also passed to ToolsManager.init in loadPageData.
        return 20303001;
    }

    /**
     * 获取上一次的页数
     *
     */
    @Override
    public int getLastFirstType() {
        return mLastFirstType;
    }

    /**
     * 取得顺位下一个内容的位置
     *
     */
    @Override
    public int getNextType(int type) {
        // The cycle follows the queue positions set in loadPageData. With the switch on, type 2 is
        // at 0, type 1 at 1 and type 0 at 2, so 0 goes to 2, 2 to 1 and 1 to 0. With it off, 0
        // goes to 1, 1 to 2 and 2 to 0. Any other type returns 0.
        if (mIsSwitchQuene) {
            switch (type) {
                case 0:
                    return 2;

                case 1:
                    return 0;

                case 2:
                    return 1;
            }
        } else {
            switch (type) {
                case 0:
                    return 1;

                case 1:
                    return 2;

                case 2:
                    return 0;
            }
        }

        return 0;
    }

    /**
     * 设置当前位置为mLastFirstType
     *
     */
    @Override
    public void setLastOpenType(int type) {
        // 重置位置
        resetPosition();
        // 记录最后打开类型
        this.mLastFirstType = type;
        // 将“最后打开类型”的位置点移动到第一位
        moveLastPosition();
    }

    // 将“最后打开类型”的位置点移动到第一位
    private void moveLastPosition() {
        // Rotates every saver back by the target type's offset so that type lands on position 0.
        // Example: a target at position 2 gives two shifts, turning positions 0, 1, 2 into 2, 0, 1
        // and then into 1, 2, 0, so the saver that was at 2 is now at 0.
        int targetPos = ItemController
                .getPositionByType(mLastFirstType);

        if (targetPos != 0) {
            for (int i = 0; i < ItemController.getPositionByType(mLastFirstType); i++) {
                dataPositionMoveOne();
            }
        }
    }

    // 将所有位置前移 1 。即 原 0 移到 2，1 移到 0，2 移到 1
    private void dataPositionMoveOne() {
        // Position 0 wraps to 2, so each shift stays a rotation only while the positions are
        // exactly 0 to 2.
        for (SwiperService.DataSaver dataSaver : mDatas) {
            int position = dataSaver.getPosition() - 1;

            if (position < 0) {
                position = 2;
            }
            dataSaver.setPosition(position);
        }
    }

    // 还原每个type原本的位置
    private void resetPosition() {
        // Savers are fetched by types 0 to size-1, so the types must run from 0 without gaps;
        // otherwise getSaverByType returns null.
        for (int i = 0; i < mDatas.size(); i++) {
            SwiperService.DataSaver dataSaver = getSaverByType(i);
            dataSaver.setPosition(ItemController.getPositionByType(i));
        }
    }

    @Override
    public void setLastFirstType(int lastFirstType) {
        this.mLastFirstType = lastFirstType;
    }

    /**
     * The window, empty-view, SMS, notification, dialog, vibrator and recorder callbacks in this
     * class return null, false or 0, or do nothing.
     */
    @Override
    public WindowManager getWindowManager() {
        return null;
    }

    @Override
    public WindowManager.LayoutParams getWmParams() {
        return null;
    }

    @Override
    public boolean isNeedShowEmptyView() {
        return false;
    }

    @Override
    public void setAllEmptyViewVisibility(boolean isNeedShowEmptyView) {

    }

    @Override
    public void addEmptyApp(List<ItemController> dataList, int type) {
        // Fills gaps so the list has an entry for every position id from 0 to
        // ToolsManager.MAX_TOOLS_COUNT - 1. Example: with ids 0 and 2 present, empty controllers
        // are appended for 1 and for 3 onward. They go at the end, so list order need not match
        // position order.
        int maxCount = ToolsManager.MAX_TOOLS_COUNT;

        for (int i = 0; i < maxCount; i++) {
            ItemController temp = getByPosition(i, dataList);

            if (temp == null) {
                dataList.add(new EmptyAppItemController(i, type));
            }
        }
    }

    private ItemController getByPosition(int position,
                                         List<ItemController> dataList) {
        // Returns the first controller with that position id, or null; any later duplicates are
        // never reached.
        for (ItemController controller : dataList) {
            if (position == controller.getPositionId()) {
                return controller;
            }
        }

        return null;
    }

    @Override
    public SwiperService.DataSaver getSaverByPosition(int position) {
        // Returns the first saver at that position, or null if no saver holds it.
        for (SwiperService.DataSaver saver : mDatas) {
            if (saver.getPosition() == position) {
                return saver;
            }
        }

        return null;
    }

    @Override
    public ArrayList<ItemController> getDataByPosition(int position) {
        for (SwiperService.DataSaver saver : mDatas) {
            if (saver.getPosition() == position) {
                return saver.getData();
            }
        }

        return null;
    }

    @Override
    public SwiperService.DataSaver getSaverByType(int type) {
        // Scans in insertion order, so if a type were added twice, only its first saver would be
        // found.
        for (SwiperService.DataSaver saver : mDatas) {
            if (saver.getType() == type) {
                return saver;
            }
        }

        return null;
    }

    @Override
    public ArrayList<ItemController> getDataByType(int type) {
        for (SwiperService.DataSaver saver : mDatas) {
            if (saver.getType() == type) {
                return saver.getData();
            }
        }

        return null;
    }

    @Override
    public void setInitData(int type, int position,
                            ArrayList<ItemController> datas) {
        // Appends without checking whether a saver of this type already exists.
        mDatas.add(SwiperService.DataSaver.CREATE(datas, type, position));
    }

    @Override
    public SwipeConfigManagerInterface getConfigManager() {
        return ConfigManagerController.getInstance().getSwipeConfigManager();
    }

    @Override
    public boolean isDestroying() {
        return false;
    }

    @Override
    public boolean isPortrait() {
        return true;
    }

    @Override
    public int getINFOCType() {
        return 0;
    }

    @Override
    public int getLayoutOpen() {
        return 0;
    }

    @Override
    public void onSmsAdd(String sms_address) {

    }

    @Override
    public boolean isNotificationsDisplay() {
        return false;
    }

    @Override
    public void onSmsRemove(String sms_address,
                            boolean needReleaseNotificationRes) {

    }

    @Override
    public void setWhiteDotTriggerState(boolean isNotificationsDisplay,
                                        boolean isShowRedDot) {

    }

    @Override
    public SwiperService.UserNullOpRecorder getUserNullOpRecorder() {
        return null;
    }

    @Override
    public void notifyRecentAppList(String packName) {

    }

    @Override
    public void showNotificationsRedDot() {

    }

    @Override
    public boolean isReddotShowing() {
        return false;
    }

    @Override
    public void hideNotificationsRedDot() {

    }

    @Override
    public AutoStartManageTipWindow getAutoStartManageTipWindow() {
        return null;
    }

    @Override
    public void showAddDialog(int type) {

    }

    @Override
    public void showAddToolsDialog(int position) {

    }

    @Override
    public void hideCorner() {

    }

    @Override
    public void saveLastType(int type) {

    }

    @Override
    public Vibrator getVibrator() {
        return null;
    }

    @Override
    public boolean isNotificationsEnable() {
        return false;
    }

    @Override
    public boolean isCurrentTopLauncher() {
        return false;
    }

    @Override
    public void setLastOpen(boolean mLastOpen) {

    }

    private void initUserPkgInfoList(ArrayList<ItemController> datas) {
        PackageManager manager = mContext.getPackageManager();
        try {
            // The wrapper's list is filtered in place: system and updated-system apps are removed,
            // leaving user-installed packages.
            List<PackageInfo> list = PackageManagerWrapper.getInstance()
                    .getPkgInfoList();

            for (int i = 0; i < list.size(); i++) {
                ApplicationInfo appInfo = list.get(i).applicationInfo;
                if (appInfo != null
                        && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                    // Stepping i back after a removal keeps the element that shifted into slot i
                    // from being skipped.
                    list.remove(i);
                    i--;
                }
            }

            if (list != null) {
                for (PackageInfo info : list) {
                    if (isShowable(info.packageName)) {
                        // The position id is the list size before adding, so ids run 0, 1, 2
                        // without gaps. The type is 0, and the label comes from the
                        // PackageManager.
                        datas.add(createItem(info.packageName, datas.size(),
                                info.applicationInfo.loadLabel(manager)
                                        .toString(),
                                0));
                    } else {
                        continue;
                    }

                    // Stops once MAX_FAVRIOUT_TASKS items are in the list; packages rejected by
                    // isShowable don't count toward it.
                    if (datas.size() >= FloatAppManager.MAX_FAVRIOUT_TASKS) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, keeping whatever items were added before it.
            e.printStackTrace();
        }
    }

    private boolean isShowable(String pkg) {
        return AppFiltHelper.getInstance(mContext).isShowable(pkg);
    }

    private void initUserAppList(ArrayList<ItemController> src,
                                 ArrayList<ItemController> target) {
        // Copies the first nine controllers by reference. Example: 12 source items give 9, and 5
        // give all 5, so type 2 shows the same objects as the head of type 0.
        if (src.size() > 9) {
            for (int i = 0; i < 9; i++) {
                target.add(src.get(i));
            }
        } else {
            target.addAll(src);
        }
    }

    public AppItemController createItem(String packName, int id, String title,
                                        int currentType) {
        // Sets the package, position id, label and type on a new guide controller, then calls
        // syncLoadIcon before returning it.
        AppItemController newOne = new GuideAppItemController(false);

        newOne.setPackageName(packName);
        newOne.setPositionId(id);
        newOne.setName(title);
        newOne.setCurrentType(currentType);
        newOne.syncLoadIcon();
        return newOne;
    }
}
