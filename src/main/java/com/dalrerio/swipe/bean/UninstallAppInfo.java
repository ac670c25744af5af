/*
 * Holds one app's size figures and details for an uninstall listing, and builds totals from the
 * stored sizes. getSortableSize adds leftover files, external data (Android data plus OBB) and
 * internal size (app size plus data plus cache), so each total is a plain sum of longs. getAppName
 * strips leading non-printable characters. Building an instance reads a string resource through
 * SwipeApplication's context, so that context must be set first.
 */
package com.dalrerio.swipe.bean;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.SwipeApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class UninstallAppInfo {

    private long mRemainFileSize = 0;
    private ArrayList<String> mRemainFileList;
    private boolean mIsAdvanceRemain = true;
    private long mAppSize = 0;
    private long mExternalAndroidDataSize = 0;
    private ApplicationInfo mAppInfo = null;
    private String mStrPackName;
    private String mAppName;
    private boolean mbChecked = false;
    private boolean mbLocationAuto = false;
    private boolean mbInstallInSD = false;
    private File mAndroidData = null;
    private File mExtData = null;
    private int mUninstllAbleType=-1;
    private String mDesc = "";
    private long mObbSize = 0;
    private boolean isAddChecked = false;
    private boolean mIsUnused = false;
    private long mInstallTime = 0;
    private long mLastOpenTime = 0;
    /**
     * Starts as an empty list, while mRemainFileList starts null.
     */
    private ArrayList<String> mREMAIN_FILE_PATH_SUG = new ArrayList<>();
    private long mREMAIN_FILE_SIZE_SUG = 0;

    long mCacheSize = 0;
    long mDataSize = 0;
    /**
     * Static, so one value is shared by every instance; it starts at -1.
     */
    public static long mMonitorStartTime = -1;
    private Date mInstallDate = new Date();
    /**
     * Filled in at each construction from SwipeApplication.getAppContext(); with no context set
     * yet this throws.
     */
    private String mInstallTimeStr = SwipeApplication.getAppContext().getString(R.string
            .unknown_app_install_date);

    public UninstallAppInfo() {
        mAppInfo = null;
    }

    public long getLastOpenTime() {
        return mLastOpenTime;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until assigned.
     */
    public ArrayList<String> getRemainFileList() {
        return mRemainFileList;
    }

    public String getPackageName() {
        return mStrPackName;
    }

    public void setPackageName(String strAppPak) {
        mStrPackName = strAppPak;
    }

    public long getAppSize() {
        return mAppSize;
    }

    public long getRemainFileSize() {
        return mRemainFileSize;
    }

    public String getAppName() {
        // Null or empty names come back as "".
        return removeFirstUnPrintableString(mAppName);
    }

    /**
     * Strips the leading non-printable characters from the given string
     **/
    public static String removeFirstUnPrintableString(String orgString) {
        if (TextUtils.isEmpty(orgString)) {
            return "";
        }
        final char[] org = orgString.toCharArray();
        final StringBuilder sb = new StringBuilder();
        // startIndex works as a flag: it stays 0 until the first graphic character, then every
        // character after it is kept, including later spaces and non-printables. Example: "  My
        // App" gives "My App".
        int startIndex = 0;
        for (final char c : org) {
            if (startIndex == 0 && TextUtils.isGraphic(c)) {
                startIndex = 1;
                sb.append(c);
            } else if (startIndex != 0) {
                sb.append(c);
            }
        }
        // A string with no graphic characters at all yields "".
        return sb.toString();
    }

    public void setAppName(String strAppName) {
        mAppName = strAppName;
    }

    public long getExternalAndroidDataSize() {
        return mExternalAndroidDataSize;
    }

    public boolean isAddAppCheck() {
        return isAddChecked;
    }

    public void setIsAddAppChecked(boolean result) {
        isAddChecked = result;
    }

    public long getDataDataSize() {
        // Internal data total: data size plus cache size.
        return getDataSize() + getCacheSize();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The debug dump uses the raw mAppName, so leading non-printables show here.
        String appname = "-----------------[" + mAppName + "]";
        String remain = " REMAIN SIZE   = " + getRemainFileSize();
        String remainpath = " REMAIN PATH   = " + getRemainFileList();
        String remainsugg = "   + SUGGESTED = " + getREMAIN_FILE_SIZE_SUG();
        String remainsuggpath = "   + SUGGESTED = " + getREMAIN_FILE_PATH_SUG();
        String sortable = " SORTABLE SIZE = " + getSortableSize();

        builder.append(appname);
        builder.append("\n");
        builder.append(remain);
        builder.append("\n");
        builder.append(remainpath);
        builder.append("\n");
        builder.append(remainsugg);
        builder.append("\n");
        builder.append(remainsuggpath);
        builder.append("\n");
        builder.append(sortable);
        builder.append("\n");
        return builder.toString();
    }

    public long getObbDataSize() {
        return mObbSize;
    }

    public long getSortableSize() {
        // Example: leftovers 10, Android data 20, OBB 5, app 100, data 30, cache 15 gives 10 + 25
        // + 145 = 180.
        return getRemainFileSize() + getExternalDataSize() + getInternalSize();
    }

    public long getInternalSize() {
        return getAppSize() + getDataDataSize();
    }

    public long getExternalDataSize() {
        return getExternalAndroidDataSize() + getObbDataSize();
    }

    public long getREMAIN_FILE_SIZE_SUG() {
        return mREMAIN_FILE_SIZE_SUG;
    }

    public ArrayList<String> getREMAIN_FILE_PATH_SUG() {
        return mREMAIN_FILE_PATH_SUG;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public long getDataSize() {
        return mDataSize;
    }

}
