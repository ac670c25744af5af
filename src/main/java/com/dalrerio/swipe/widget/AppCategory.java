package com.dalrerio.swipe.widget;

/**
 * One app on an app-category page, and the category keys: ALL for the page of all apps, CM0 to
 * CM9 for the category pages.
 */
public class AppCategory {

    public static final String ALL = "ALL";

    private String mPkgName;
    private String mAppName;
    private int mPosition;
    private boolean mIsSystemApp;

    /**
     * The constant is the receiver of equals, so a null category matches none of these tests.
     */
    public static boolean isALL(String category) {
        return ALL.equals(category);
    }

    /**
     * Keys match exactly and case-sensitively: "cm0" or " CM0" is no category.
     */
    public static boolean isCM0(String category) {
        return "CM0".equals(category);
    }

    public static boolean isCM1(String category) {
        return "CM1".equals(category);
    }

    public static boolean isCM2(String category) {
        return "CM2".equals(category);
    }

    public static boolean isCM3(String category) {
        return "CM3".equals(category);
    }

    public static boolean isCM4(String category) {
        return "CM4".equals(category);
    }

    public static boolean isCM5(String category) {
        return "CM5".equals(category);
    }

    public static boolean isCM6(String category) {
        return "CM6".equals(category);
    }

    public static boolean isCM7(String category) {
        return "CM7".equals(category);
    }

    public static boolean isCM8(String category) {
        return "CM8".equals(category);
    }

    public static boolean isCM9(String category) {
        return "CM9".equals(category);
    }

    /**
     * No setter for the package name or the position appears in this class.
     */
    public String pkg_name() {
        return mPkgName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * Place of the app on its page.
     */
    public int position() {
        return mPosition;
    }

    public void setIsSystemApp(boolean isSystemApp) {
        mIsSystemApp = isSystemApp;
    }
}
