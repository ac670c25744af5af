/*
 * Holds the process-wide pool of tool controllers for the floating window and the user's
 * arrangement of them, persisting that arrangement through FlowConfigManager. The constructor
 * builds one controller per valid type into mAllValidContronllers. init(style) then sets
 * MAX_TOOLS_COUNT and fills mToolsContronllers, either with the first valid tools or by parsing
 * the saved "name,position;..." string. The add dialog edits the selection through
 * resetWithSelected, and callers persist it with getCurrentAppsShoot plus saveEditedTools. The
 * current list reuses objects from the pool, so a position set on one controller shows in both
 * lists.
 */
package com.alterel.ui.floatwindow.curlmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.alterel.curlfloat.util.ui.CmPopupWindow;
import com.alterel.curlfloat.util.ui.ToolsAddView;
import com.alterel.curlfloat.util.ui.ToolsGridView;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ToolsManager {

    /**
     * Slot capacity, rewritten by initSwipeAppCount: 10 for styles 10101001 and 10204001, 9 for
     * 20303001 and 20404001, and unchanged for any other style. Because it is static, a change
     * affects every reader.
     */
    public static int MAX_TOOLS_COUNT = 10;

    private static ToolsManager sInstance;
    private Context mContext;
    private List<Integer> mValidTools;

    /**
     * 当前的开关列表
     */
    private ArrayList<ItemController> mToolsContronllers = new ArrayList<>();
    /**
     * Holds one controller per code from getAllValidFeatureList, in that order. Only the
     * constructor fills it, so the pool of selectable tools is fixed for the life of the
     * singleton.
     */
    private ArrayList<ItemController> mAllValidContronllers = new ArrayList<>();

    /**
     * False while the saved tools string equals ":default", and then initTools uses the default
     * layout instead of parsing the string. It becomes true once saveEditedTools stores a
     * snapshot.
     */
    private boolean mIsToolsEdited = false;
    private boolean mIsAddDialogShowing = false;
    private int mTheme = 0;
    private CmPopupWindow mAddWindow;
    /**
     * Records whether the usage tip toast has been shown. The value is persisted, so the toast
     * appears only once.
     */
    private boolean mIsShowTip = false;
    private boolean mIsDeviceSupportedHibernate = false;

    /**
     * Single-entry cache keyed by MEMORY_SIZE_KEY. putBitmapToCache clears it before inserting, so
     * it holds at most one MemorySizeInfo.
     */
    private HashMap<String, MemoryController.MemorySizeInfo> mCleanMemoryCache = new HashMap<>(1);
    private final String MEMORY_SIZE_KEY = "memory_size";


    /**
     * mValidTools must be filled before initAllValidContronllers iterates it.
     */
    private ToolsManager(Context c) {
        mContext = c;
        mValidTools = SwitchItemFactory.getAllValidFeatureList(mContext);
        initAllValidContronllers();
        String configString = FlowConfigManager.getInstance(mContext).getToolsEditedApps();
        mIsShowTip = FlowConfigManager.getInstance(mContext).isSwipeToolsShowTip();
        mIsDeviceSupportedHibernate = ConfigManagerController.getInstance()
                .getSwipeConfigManager().isDeviceSupportedHibernate();


        if (":default".equals(configString)) {
            mIsToolsEdited = false;
        } else {
            mIsToolsEdited = true;
        }
    }

    /**
     * Only the context from the first call is kept, and later calls ignore their argument. The
     * synchronized modifier prevents two threads from each creating an instance.
     */
    public static synchronized ToolsManager getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new ToolsManager(c);
        }
        return sInstance;
    }

    /**
     * Each controller is tagged with setCurrentType(1), the same value getBlankItem passes to
     * every blank EmptyAppItemController.
     */
    private void initAllValidContronllers() {
        for (int type : mValidTools) {
            ItemController con = SwitchItemFactory.generateSwitchItem(mContext, type);
            con.setCurrentType(1);
            mAllValidContronllers.add(con);
        }
    }

    public boolean isDeviceSupportedHibernate() {
        return mIsDeviceSupportedHibernate;
    }

    /**
     * Order matters here: initSwipeAppCount sets MAX_TOOLS_COUNT before initTools reads it to size
     * the layout.
     */
    public void init(int style) {
        mTheme = style;
        FontImageType.getInstance().setTheme(style);
        initSwipeAppCount(style);
        initTools(style);
    }

    public void initTools(int style) {
        mTheme = style;
        mToolsContronllers.clear();
        // In the default layout, the first MAX_TOOLS_COUNT - 1 valid tools take positions 0 onward
        // and a blank item takes the last slot. Example with MAX_TOOLS_COUNT 10 and 14 valid
        // tools: tools 0..8 fill positions 0..8 and the blank sits at 9. With only 5 valid tools
        // the blank still sits at 9, leaving 5..8 unused.
        if (!mIsToolsEdited) {
            for (int i = 0; i < MAX_TOOLS_COUNT - 1; i++) {
                if (i < mAllValidContronllers.size()) {
                    mAllValidContronllers.get(i).setPositionId(i);
                    mToolsContronllers.add(mAllValidContronllers.get(i));
                }
            }
            mToolsContronllers.add(getBlankItem(MAX_TOOLS_COUNT - 1));
        } else {
            String configString = FlowConfigManager.getInstance(mContext).getToolsEditedApps();
            // Each ';'-separated entry is "packageName,position". At most MAX_TOOLS_COUNT entries
            // are kept, and names that match no pooled controller's package name
            // (case-insensitive) are dropped. Empty entries are skipped. An entry without a comma,
            // or with a non-numeric position, throws. Example: "a,3;b,0" places a at 3 and b at 0.
            String[] allPkgs = configString.split(";");
            for (String pkg : allPkgs) {
                if (mToolsContronllers.size() < MAX_TOOLS_COUNT && !TextUtils.isEmpty(pkg)) {
                    String[] param = pkg.split(",");
                    String pkgName = param[0];
                    int pos = Integer.parseInt(param[1]);
                    ItemController toolController = getByPkgName(pkgName);
                    if (null != toolController) {
                        toolController.setPositionId(pos);
                        mToolsContronllers.add(toolController);
                    }
                }
            }

            // If no entry matched, a blank at position 0 keeps the list non-empty, and
            // addEmptyItemIfNo then finds it and adds nothing more.
            if (mToolsContronllers.isEmpty()) {
                mToolsContronllers.add(getBlankItem(0));
            }
            addEmptyItemIfNo(style);
        }

    }

    /**
     * Adds one blank item only when none exists and a slot is free, after sorting by position. For
     * the first style pair, the blank goes to the last slot unless the highest position is already
     * MAX_TOOLS_COUNT - 1; then it goes to the highest free position found scanning downward. For
     * the second pair, it goes right after the highest position. Other styles get no blank.
     * Example: style 10101001 with positions 0..6 and 9 taken gives indexPos 10, and the scan
     * places the blank at 8.
     */
    private void addEmptyItemIfNo(int style) {
        if (!hasEmptyItem() && mToolsContronllers.size() < MAX_TOOLS_COUNT) {
            Collections.sort(mToolsContronllers, new FloatAppManager.PositionComparator());
            if (style == 10101001 || style == 10204001) {
                int indexPos = getLastPosition() + 1;
                if (indexPos == MAX_TOOLS_COUNT) {
                    // Last slot is taken: put the blank item into the highest free position
                    for (int i = MAX_TOOLS_COUNT - 1; i >= 0; i--) {
                        ItemController con = getByPosition(i);
                        if (null == con) {
                            mToolsContronllers.add(getBlankItem(i));
                            break;
                        }
                    }
                } else {
                    mToolsContronllers.add(getBlankItem(MAX_TOOLS_COUNT - 1));
                }
            } else if (style == 20303001 || style == 20404001) {
                mToolsContronllers.add(getBlankItem(getLastPosition() + 1));
            }
        }
    }

    private ItemController getByPosition(int i) {
        for (ItemController con : mToolsContronllers) {
            if (con.getPositionId() == i) {
                return con;
            }
        }
        return null;
    }

    /**
     * Relies on the list already being sorted by position, and returns 0 for an empty list.
     */
    private int getLastPosition() {
        if (!mToolsContronllers.isEmpty()) {
            return mToolsContronllers.get(mToolsContronllers.size() - 1).getPositionId();
        }
        return 0;
    }

    private boolean hasEmptyItem() {
        for (ItemController con : mToolsContronllers) {
            if (con instanceof EmptyAppItemController) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first match wins, compared case-insensitively. Returns null when no pooled controller
     * has that name.
     */
    private ItemController getByPkgName(String pkgName) {
        for (ItemController con : mAllValidContronllers) {
            if (pkgName.equalsIgnoreCase(con.getPackageName())) {
                return con;
            }
        }
        return null;
    }

    private ItemController getBlankItem(int i) {
        ItemController con = new EmptyAppItemController(i, 1);
        return con;
    }

    public ArrayList<ItemController> getToolsContronllers() {
        return mToolsContronllers;
    }

    public ArrayList<ItemController> getAllValidContronllers() {
        return mAllValidContronllers;
    }

    private void initSwipeAppCount(int i) {
        if (i == 10101001 || i == 10204001) {
            MAX_TOOLS_COUNT = 10;
        } else if (i == 20303001 || i == 20404001) {
            MAX_TOOLS_COUNT = 9;
        }
    }

    /**
     * Sorts mToolsContronllers in place, then joins "packageName,position" pairs with ';',
     * skipping blank items and controllers without a package name. The output is the format
     * initTools parses. Example: A at 0, B at 2 and a blank at 9 give "A,0;B,2;". The trailing ';'
     * yields an empty entry, which initTools skips.
     */
    public String getCurrentAppsShoot() {
        Collections.sort(mToolsContronllers, new FloatAppManager.PositionComparator());

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mToolsContronllers.size(); i++) {
            ItemController con = mToolsContronllers.get(i);
            if (con instanceof EmptyAppItemController) {
                continue;
            }
            if (!TextUtils.isEmpty(con.getPackageName())) {
                builder.append(con.getPackageName() + "," + con.getPositionId());
            }
            if (i != mToolsContronllers.size() - 1) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    /**
     * A null snapshot is ignored and leaves the edited flag unchanged. Any other value, including
     * an empty string, marks the tools as edited and is stored.
     */
    public void saveEditedTools(String toolsShoot) {
        if (null == toolsShoot) {
            return;
        }
        mIsToolsEdited = true;
        FlowConfigManager.getInstance(mContext).setEditedTools(toolsShoot);
    }

    public boolean isAddDialogShowing() {
        return mIsAddDialogShowing;
    }

    /**
     * Does nothing while a dialog is already up. For styles 20404001 and 20303001, positions are
     * first renumbered 0..n-1 in sorted order so they are contiguous. mIsAddDialogShowing is set
     * only after the popup is shown, and it is cleared by the dismiss listener or by
     * dismissDialog.
     */
    public void showAddToolsDialog(final int position, final BaseSwipeTheme base) {
        if (mIsAddDialogShowing) {
            return;
        }

        if (base.getShowingTheme() == 20404001
                || base.getShowingTheme() == 20303001) {
            Collections.sort(mToolsContronllers, new FloatAppManager.PositionComparator());
            for (int i = 0; i < mToolsContronllers.size(); i++) {
                mToolsContronllers.get(i).setPositionId(i);
            }
        }


        ToolsAddView addView = new ToolsAddView(mContext);
        addView.setOnToolsOpCallback(new ToolsAddView.OnToolsOpCallback() {

            @Override
            public void dissmis() {
                if (null != mAddWindow) {
                    mAddWindow.dismiss();
                }
            }

            @Override
            public void callSelected(ArrayList<ToolsGridView.ToolsInfo> callList) {
                // position is the slot that opened the dialog. resetWithSelected places the first
                // new tool there if that slot is free.
                ToolsManager.getInstance(mContext.getApplicationContext()).resetWithSelected(position, callList);
                if (null != mAddWindow) {
                    mAddWindow.dismiss();
                }

                if (base != null) {
                    base.exitEditMode();
                }

                // Because the flag is also persisted, the tip toast follows only the first
                // selection ever made.
                if (!mIsShowTip) {
                    mIsShowTip = true;
                    FlowConfigManager.getInstance(mContext).setSwipeToolsShowTip();
                    Toast.makeText(mContext, R.string.tools_use_tip, Toast.LENGTH_LONG).show();
                }

            }
        });

        // Width and height of -1 equal ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills the
        // screen over the root view.
        mAddWindow = new CmPopupWindow(addView, -1, -1);
        mAddWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (base != null) {
                    base.dimissedAddDialog();
                }
                // Clearing the reference makes the dissmis and callSelected callbacks skip a
                // window that is already closed.
                mAddWindow = null;
                mIsAddDialogShowing = false;
            }
        });

        mAddWindow.setAnimationStyle(0);
        mAddWindow.update();
        base.preparedShowAddDialog();
        mAddWindow.showAtLocation(base.getRootView(), Gravity.CENTER, 0, 0);
        addView.startShowAnim();
        mIsAddDialogShowing = true;

    }

    /**
     * Recycles the bitmap of every BitmapDrawable held by the pooled controllers and clears all
     * their drawables. Because a recycled bitmap cannot be drawn, controllers need new drawables
     * before they are shown again.
     */
    public void recycleDrawable() {
        if(null == mAllValidContronllers){
            return ;
        }
        for (ItemController con : mAllValidContronllers) {
            if(null == con.getCurrentDrawable()){
                con.setDrawable(null);
                continue;
            }

            if(con.getCurrentDrawable() instanceof BitmapDrawable){
                Bitmap bitmap = ((BitmapDrawable)con.getCurrentDrawable()).getBitmap();
                if(null != bitmap && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }

            con.setDrawable(null);

        }
    }

    /**
     * Rebuilds the current tools from the dialog result in two passes. Entries whose position is
     * not -1 keep their position. Of the new entries, the first goes to the tapped position when
     * that slot is free and the position is not -10; otherwise it goes to the lowest free slot, as
     * do all later new entries. Example: kept tools at 0 and 1, tapped slot 5, two new tools: the
     * first lands at 5, the second at 2. Finally a blank is added if room remains.
     */
    private void resetWithSelected(final int position, final ArrayList<ToolsGridView.ToolsInfo> callList) {
        ArrayList<ItemController> selectedList = new ArrayList<>();
        for (ToolsGridView.ToolsInfo info : callList) {
            if (info.mPosition != -1) {
                selectedList.add(getItemByPkg(info.mPackageName, info.mPosition));
            }
        }


        boolean isFirstTime = false;
        for (ToolsGridView.ToolsInfo info : callList) {
            // A position of -1 marks a newly added tool
            if (info.mPosition == -1) {
                // Reports each newly added tool's package name to the swipe config manager.
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(
                        1,
                        2,
                        info.mPackageName);

                if (!isFirstTime) {
                    if (getByPosition(selectedList, position) == null && position != -10) {
                        selectedList.add(getItemByPkg(info.mPackageName, position));
                    } else {
                        selectedList.add(getItemByPkg(info.mPackageName, getFirstEmptyPosition(selectedList)));
                    }
                } else {
                    selectedList.add(getItemByPkg(info.mPackageName, getFirstEmptyPosition(selectedList)));
                }
                isFirstTime = true;
            }
        }

        mToolsContronllers.clear();
        mToolsContronllers.addAll(selectedList);
        addEmptyItemIfNo(mTheme);
    }

    public void setNotEditMode() {
        for (ItemController con : mAllValidContronllers) {
            con.setEditMode(false);
        }
    }

    /**
     * Scans slots 0 to MAX_TOOLS_COUNT - 1 and returns the first that no item occupies, or 0 when
     * every slot is taken.
     */
    private int getFirstEmptyPosition(ArrayList<ItemController> items) {
        for (int i = 0; i < MAX_TOOLS_COUNT; i++) {
            if (getByPosition(items, i) == null) {
                return i;
            }
        }
        return 0;
    }

    private ItemController getByPosition(ArrayList<ItemController> items, int position) {
        for (ItemController con : items) {
            if (con.getPositionId() == position) {
                return con;
            }
        }
        return null;
    }

    /**
     * Unlike getByPkgName, this also writes the position onto the pooled controller it finds.
     * Returns null when no name matches.
     */
    private ItemController getItemByPkg(String pkg, int position) {
        for (ItemController con : mAllValidContronllers) {
            if (pkg.equalsIgnoreCase(con.getPackageName())) {
                con.setPositionId(position);
                return con;
            }
        }
        return null;
    }

    /**
     * Clears the showing flag even when no window exists, so a later showAddToolsDialog call is
     * not blocked.
     */
    public void dismissDialog() {
        if (null != mAddWindow) {
            mAddWindow.dismiss();
        }
        mIsAddDialogShowing = false;
    }

    /**
     * Returns early on null input, or when BitmapUtil.isInValidBitmap reports the snapshot's
     * bitmap invalid. Otherwise it replaces any previous entry.
     */
    public void putBitmapToCache(final MemoryController.MemorySizeInfo snapBitmap) {
        if(null == mCleanMemoryCache ||
                null == snapBitmap || BitmapUtil.isInValidBitmap(snapBitmap.mMemorySizeBitmap)){
            return ;
        }

        MemoryController.MemorySizeInfo unUseBitmap = getBitmapFromCache();
        if(null != unUseBitmap){
            BitmapUtil.isInValidBitmap(unUseBitmap.mMemorySizeBitmap);
        }

        mCleanMemoryCache.clear();
        mCleanMemoryCache.put(MEMORY_SIZE_KEY,snapBitmap);
    }

    /**
     * Returns null when the cache is empty or lacks MEMORY_SIZE_KEY.
     */
    public MemoryController.MemorySizeInfo getBitmapFromCache() {
        if(null==mCleanMemoryCache
                ||mCleanMemoryCache.size()<=0
                ||!mCleanMemoryCache.containsKey(MEMORY_SIZE_KEY)){
            return null;
        }
        return mCleanMemoryCache.get(MEMORY_SIZE_KEY);

    }

}
