/*
 * Holds the list of swipe themes built from cloud JSON, and falls back to five built-in themes
 * when the input is missing or malformed, or when any of those five ids lacks an English name and
 * description. The constructor fixes the theme folder under the app files directory, then parses
 * the orders and configs into the static config array that every later lookup reads.
 * initCustomTheme picks one theme as current and loads config.json from that theme's own folder.
 * getCurTheme then returns that theme, or a null-object theme that answers with defaults.
 * getOrderThemeforSetting filters the settings order down to ready themes and relocalizes their
 * names.
 */
package com.dalrerio.swiper.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomThemeCloudConfig {
    public static final String TAG = "CustomThemeCloudConfig";

    /**
     * Filled lazily by getInstance from the config manager, not by this class's constructor.
     */
    private static CustomThemeCloudConfig mInstance;

    private int[] themeOrdersForPopupWindow;//在弹出窗口上显示的顺序

    private static int[] themeOrdersForSettings;//在设置页面上的显示顺序

    /**
     * Static, so each constructed instance's parse replaces the array that every instance and
     * getThemeConfig read.
     */
    private static CustomThemeConfig[] config;//整体配置文件

    private CustomThemeConfig mRecomendThemeConfig;//标记为新主题的最后一个主题

    /**
     * Theme chosen by initCustomTheme; its config.json content stays loaded only while it remains
     * current.
     */
    private CustomThemeConfig mCurTheme;

    /**
     * Root for theme folders: the app files directory plus "/theme/"; each theme appends its own
     * id.
     */
    private String mSavedFloder;

    /**
     * Parses recommendation times written as eight date digits, a colon and a two-digit hour, in
     * the device's default time zone.
     */
    private SimpleDateFormat time_ctrl = new SimpleDateFormat("yyyyMMdd:HH");

    /**
     * 空的主题配置类 当前主题没有找到的时候 就使用这个 返回各种 默认值
     */
    public CustomThemeConfig mNullCustomThemeConfig = new CustomThemeConfig(0) {

        // Field initializers run before the constructor body, so this object is built while
        // mSavedFloder is still null and its folder string begins with "null"; init, isPrepared
        // and getBitmap are overridden, so that folder is never read.
        @Override
        public void init() {

        }

        @Override
        public boolean isCustomFliperTheme() {
            return false;
        }

        @Override
        public boolean isCustomFannerTheme() {
            return false;
        }

        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public boolean isHasConfig(String key) {
            return false;
        }

        @Override
        public String getConfig(String key, String defValue) {
            return defValue;
        }

        @Override
        public Bitmap getBitmap(String key, int nightMode) {
            return null;
        }

        @Override
        public int getColor(String key, int defValue) {
            return defValue;
        }
    };


    private boolean isOnlyWifi;

    /**
     * 构造方法 从json数组中解析出主题列表
     *
     * @param isOnlyWifi               是否只在WIFI环境下使用
     * @param themeOrdersJsonForSetting 显示在 设置页面上的 主题的加载 顺序
     * @param themeOrdersJsonForPopup   显示在 弹出窗口上的 主题的加载 顺序
     * @param themeJsons                 主题的配置 列表
     */
    public CustomThemeCloudConfig(boolean isOnlyWifi, String themeOrdersJsonForSetting,
                                  String themeOrdersJsonForPopup,
                                  String[] themeJsons) {
        this.isOnlyWifi = isOnlyWifi;
        // Must be set before parseJson, because each CustomThemeConfig built there copies this
        // folder into its own path.
        mSavedFloder = CurlApplication.getInstance().getAppContext().getFilesDir() + "/theme/";
        parseJson(themeOrdersJsonForSetting, themeOrdersJsonForPopup, themeJsons);
    }


    /**
     * Double-checked lazy getter; the instance comes from the swipe config manager rather than
     * from a constructor call here.
     */
    public static CustomThemeCloudConfig getInstance() {
        if (mInstance == null) {
            synchronized (CustomThemeCloudConfig.class) {
                if (mInstance == null) {
                    mInstance = ConfigManagerController.getInstance().getSwipeConfigManager().getCustomThemeCloudConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the cached theme when the id matches. Otherwise it drops the previous theme's loaded
     * config, searches config linearly and calls init on the match so its config.json is read. An
     * unknown id returns null and leaves no current theme: initCustomTheme(99) clears mCurTheme,
     * and getCurTheme then yields the null-object theme.
     */
    public CustomThemeConfig initCustomTheme(int themeId) {
        if (mCurTheme != null) {
            if (mCurTheme.id == themeId) {
                return mCurTheme;
            } else {
                // 切换到别的主题时 将原主题的配置缓存释放
                mCurTheme.mConfigJson = null;
            }
        }
        mCurTheme = null;
        if (config == null)
            return null;
        for (int i = 0; i < config.length; i++) {
            if (config[i] != null && config[i].id == themeId) {
                mCurTheme = config[i];
                mCurTheme.init();
                return mCurTheme;
            }
        }
        return null;
    }

    /**
     * 是否只在WIFI环境下使用
     */
    public boolean isOnlyWifi() {
        return isOnlyWifi;
    }

    public CustomThemeConfig getCurTheme() {
        // Callers never get null here; without a current theme the null-object answers false, null
        // or the supplied default.
        return mCurTheme == null ? mNullCustomThemeConfig : mCurTheme;

    }

    /**
     * 按顺序排列要显示的主题列表
     */
    public List<CustomThemeConfig> getOrderThemeforSetting() {
        // Walks the settings order and, for each id, adds every parsed theme with that id that
        // isPrepared approves, so unready themes and ids absent from config are skipped. For
        // example, order [20101001, 10101001] yields those two in that order when both are ready.
        // Returns null rather than an empty list when either the order or config is missing.
        List<CustomThemeConfig> themeList = new ArrayList<>();

        if (themeOrdersForSettings == null) {
            return null;
        }

        if (config == null) {
            return null;
        }

        for (int i = 0; i < themeOrdersForSettings.length; i++) {
            for (int j = 0; j < config.length; j++) {
                if (config[j] != null && config[j].id == themeOrdersForSettings[i]) {
                    if (config[j].isPrepared()){
                        themeList.add(config[j]);
                    }
                }
            }
        }
        // The listed objects are the same ones this call updates, so the returned themes carry the
        // relocalized names; any failure is ignored and the list is still returned.
        try {
            resetCurrentLanguage(false);
        } catch (Exception e) {
        }
        return themeList;
    }





    /**
     * Replaces the name and description of the five known ids with a one-key object whose enUS
     * value is the resource string in the app's current language, so getName returns that text.
     * Does nothing unless config holds exactly five themes, and exceptions inside the loop are
     * swallowed.
     */
    private void resetCurrentLanguage(boolean forceSetPropreties) throws JSONException{
        if (config.length != 5)
            return;
        Context context = CurlApplication.getInstance().getAppContext();
        try {
            for (CustomThemeConfig tmpConfig : config) {
                switch (tmpConfig.getId()) {
                case 10101001:
					// The resource text is stored as the enUS value of a new JSONObject, as it is,
					// so a quote or backslash in a translation is kept.
					tmpConfig.name = new JSONObject().put("enUS",
									context.getString(R.string.swipe_theme_classic));

					tmpConfig.description = new JSONObject().put("enUS",
									context.getString(R.string.swipe_switch_app_to_app));
					break;
                case 20303001:
                    tmpConfig.name = new JSONObject().put("enUS", context.getString(R.string.swipe_theme_galaxy));
                    tmpConfig.description = new JSONObject().put("enUS",
                            context.getString(R.string.swipe_galaxy_theme_description));
                    break;
                case 20101001:
                    tmpConfig.name = new JSONObject().put("enUS", context.getString(R.string.black_simple_theme_name));
                    tmpConfig.description = new JSONObject().put("enUS",
                            context.getString(R.string.black_simple_theme_desc));
                    break;
                // Both Christmas ids use the same string for name and description.
                case 10204001:
                    tmpConfig.name = new JSONObject().put("enUS",
                            context.getString(R.string.new_swipe_theme_sweet_christmas));
                    tmpConfig.description = new JSONObject().put("enUS",
                            context.getString(R.string.new_swipe_theme_sweet_christmas));
                    break;
                case 20404001:
                    tmpConfig.name = new JSONObject().put("enUS",
                            context.getString(R.string.new_swipe_theme_white_christmas));
                    tmpConfig.description = new JSONObject().put("enUS",
                            context.getString(R.string.new_swipe_theme_white_christmas));
                    break;
                default:
                    break;

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Root folder shared by all themes, ending in a slash.
     */
    public String getSavedFloder() {
        return mSavedFloder;
    }

    public CustomThemeConfig[] getConfig() {
        return config;
    }

    /**
     * 解析主题配置数据 数据不完整时使用内置的默认主题
     */
    private void parseJson(String themeOrdersJsonForSetting, String themeOrdersJsonForPopup, String[] themeJsons) {
        // Any exception in this block restarts the whole parse with null inputs, which selects the
        // built-in defaults; examples are malformed JSON, or Color.parseColor rejecting an empty
        // or bad color string.
        try {
            // Both default orders hold the same five ids; the settings order starts with 10101001
            // and the popup order with 20101001.
            String default_order1 = "[10101001,20303001,20101001,10204001,20404001]";
            String default_order2 = "[20101001,20303001,10101001,10204001,20404001]";
            // Built-in configs carry no name or description, so they rely on resetCurrentLanguage
            // to supply the enUS text that the checks below demand.
            String[] default_theme = new String[] {
                    "{\n" + "    \"id\": 10101001,\n" + "    \"bigPicUrl\": \"http://cdn.example/static/res/95/f0/classic_theme_big.png\",\n"
                            + "    \"btnColor\": \"#FF51B476\",\n" + "    \"btnPreColor\": \"#FF20482F\",\n"
                            + "    \"btnBigStartColor\": \"#FF307054\",\n" + "    \"btnBigEndColor\": \"#FF093D50\",\n"
                            + "    \"settingBgColor\": \"#FF2E4F44\",\n" + "    \"type\": 0,\n"
                            + "    \"settingPicUrl\": \"http://cdn.example/static/res/f2/9d/classic_theme_banner.png\"\n" + "}",
                    "{\n" + "    \"id\": 20303001,\n" + "    \"bigPicUrl\": \"http://cdn.example/static/res/5f/c2/galax_theme_big.png\",\n"
                            + "    \"btnColor\": \"#FF3F89FF\",\n" + "    \"btnPreColor\": \"#FF193666\",\n"
                            + "    \"btnBigStartColor\": \"#FF341F59\",\n" + "    \"btnBigEndColor\": \"#FF093D50\",\n"
                            + "    \"settingBgColor\": \"#FF3A2465\",\n" + "    \"type\": 1,\n"
                            + "    \"settingPicUrl\": \"http://cdn.example/static/res/17/ec/galaxy_theme_banner.png\"\n" + "}",
                    "{\n" + "    \"id\": 20101001,\n" + "    \"bigPicUrl\": \"http://cdn.example/static/res/fixed/3a/blackbigcopy_new1.png\",\n"
                            + "    \"btnColor\": \"#FF2B7BFF\",\n" + "    \"btnPreColor\": \"#FF2153A6\",\n"
                            + "    \"btnBigStartColor\": \"#FFA0C4FF\",\n" + "    \"btnBigEndColor\": \"#FF3075E9\",\n"
                            + "    \"settingBgColor\": \"#FF74A6FB\",\n" + "    \"type\": 1,\n"
                            + "    \"settingPicUrl\": \"http://cdn.example/static/res/fixed/70/blackcopy_new1.png\"\n" + "}",
                    "{\n" + "    \"id\": 10204001,\n" + "    \"bigPicUrl\": \"http://cdn.example/static/res/5f/c2/galax_theme_big.png\",\n"
                            + "    \"btnColor\": \"#FFFBBA2C\",\n" + "    \"btnPreColor\": \"#FFC89423\",\n"
                            + "    \"btnBigStartColor\": \"#FF341F59\",\n" + "    \"btnBigEndColor\": \"#FF093D50\",\n"
                            + "    \"settingBgColor\": \"#FFBE2020\",\n" + "    \"type\": 0,\n"
                            + "    \"settingPicUrl\": \"http://cdn.example/static/res/66/0f/sweet_christmast_theme_banner.png\"\n" + "}",
                    "{\n" + "    \"id\": 20404001,\n" + "    \"bigPicUrl\": \"http://cdn.example/static/res/fixed/3a/blackbigcopy_new1.png\",\n"
                            + "    \"btnColor\": \"#FF74CFFB\",\n" + "    \"btnPreColor\": \"#FF5CA5C8\",\n"
                            + "    \"btnBigStartColor\": \"#FFA0C4FF\",\n" + "    \"btnBigEndColor\": \"#FF3075E9\",\n"
                            + "    \"settingBgColor\": \"#FF043CA0\",\n" + "    \"type\": 1,\n"
                            + "    \"settingPicUrl\": \"http://cdn.example/static/res/70/a7/white_christmas_theme_banner.png\"\n" + "}", };
            // One empty order string or an empty theme list discards all three inputs, not just
            // the missing one; a valid theme list with an empty popup order is still replaced by
            // the defaults.
            if (TextUtils.isEmpty(themeOrdersJsonForSetting) || TextUtils.isEmpty(themeOrdersJsonForPopup) || themeJsons == null
                    || themeJsons.length == 0) {
                themeOrdersJsonForSetting = default_order1;
                themeOrdersJsonForPopup = default_order2;
                themeJsons = default_theme;
            }
            //设置页面 主题列表
            {
                // A non-numeric entry makes getInt throw, which sends the parse to the defaults.
                JSONArray array = new JSONArray(themeOrdersJsonForSetting);
                themeOrdersForSettings = new int[array.length()];
                for (int i = 0; i < themeOrdersForSettings.length; i++) {
                    themeOrdersForSettings[i] = array.getInt(i);
                }
            }
            //弹出窗口上显示的 主题列表
            {
                JSONArray array = new JSONArray(themeOrdersJsonForPopup);
                themeOrdersForPopupWindow = new int[array.length()];
                for (int i = 0; i < themeOrdersForPopupWindow.length; i++) {
                    themeOrdersForPopupWindow[i] = array.getInt(i);
                }
            }

            // Sized to the input and filled slot by slot, so an entry that fails leaves the later
            // slots null until the fallback replaces the array.
            config = new CustomThemeConfig[themeJsons.length];
            for (int i = 0; i < config.length; i++) {
                JSONObject object = new JSONObject(themeJsons[i]);
                // A missing id becomes 0 through optInt.
                CustomThemeConfig tmpConfig = new CustomThemeConfig(object.optInt("id"));
                tmpConfig.mcc = object.optString("mcc");
                // Name, description and recomendDesc default to empty objects, so later has checks
                // never meet null.
                tmpConfig.name = object.has("name") ? object.getJSONObject("name") : new JSONObject();
                tmpConfig.description = object.has("description") ? object.getJSONObject("description") : new JSONObject();
                tmpConfig.downloadUrl = object.optString("downloadUrl");

                tmpConfig.type = object.optInt("type");
                // optString gives an empty string for a missing key, which Color.parseColor
                // rejects, so all five colors must be present.
                tmpConfig.btnBigEndColor = Color.parseColor(object.optString("btnBigEndColor"));
                tmpConfig.btnBigStartColor = Color.parseColor(object.optString("btnBigStartColor"));
                tmpConfig.btnColor = Color.parseColor(object.optString("btnColor"));

                tmpConfig.btnPreColor = Color.parseColor(object.optString("btnPreColor"));
                tmpConfig.settingPicUrl = object.optString("settingPicUrl");

                tmpConfig.settingBgColor = Color.parseColor(object.optString("settingBgColor"));

                tmpConfig.bigPicUrl = object.optString("bigPicUrl", "");

                tmpConfig.isNew = object.optBoolean("isNew", false);

                tmpConfig.recomendPic = object.optString("recomendPic", "");
                tmpConfig.recomendDesc = object.has("recomendDesc") ? object.getJSONObject("recomendDesc") : new JSONObject();

                // Both times share one try. If the start time fails, neither is set and both stay
                // 0; if only the end fails, the start is kept.
                try {
                    tmpConfig.recomendStartTime = time_ctrl.parse(object.optString("recomendStartTime")).getTime();
                    tmpConfig.recomendEndTime = time_ctrl.parse(object.optString("recomendEndTime")).getTime();
                } catch (Exception e) {
                }
                // A later theme marked isNew replaces an earlier one.
                if (tmpConfig.isNew) {
                    mRecomendThemeConfig = tmpConfig;
                }

                config[i] = tmpConfig;
            }
            // Runs before the checks below so the themes gain the enUS text that those checks
            // require.
            resetCurrentLanguage(false);
        } catch (Exception e) {
            // Null arguments always take the default branch above.
            parseJson(null,null,null);
        }
        {
            // Each of the five known ids must exist with enUS in both name and description;
            // otherwise everything is reparsed from the defaults. After a recursive fallback these
            // checks also run in the outer call, and find the default config already in place.
            CustomThemeConfig tempTheme = getThemeConfig(10101001);
            if (tempTheme == null
					|| !tempTheme.name.has("enUS")
					|| !tempTheme.description.has("enUS")) {
                parseJson(null, null, null);
            }
        }
        {
            CustomThemeConfig tempTheme = getThemeConfig(20303001);
            if (tempTheme == null || !tempTheme.name.has("enUS") || !tempTheme.description.has("enUS")) {
                parseJson(null, null, null);
            }
        }
        {
            CustomThemeConfig tempTheme = getThemeConfig(20101001);
            if (tempTheme == null || !tempTheme.name.has("enUS") || !tempTheme.description.has("enUS")) {
                parseJson(null, null, null);
            }
        }
        {
            CustomThemeConfig tempTheme = getThemeConfig(10204001);
            if (tempTheme == null || !tempTheme.name.has("enUS") || !tempTheme.description.has("enUS")) {
                parseJson(null, null, null);
            }
        }
        {
            CustomThemeConfig tempTheme = getThemeConfig(20404001);
            if (tempTheme == null || !tempTheme.name.has("enUS") || !tempTheme.description.has("enUS")) {
                parseJson(null, null, null);
            }
        }

    }

    /**
     * Linear search of the static config by id that returns the first match or null; it
     * dereferences every slot, so it relies on parseJson having filled the array.
     */
    private CustomThemeConfig getThemeConfig(int id) {
        for (int i = 0; i < config.length; i++) {
            if (config[i].id == id) {
                return config[i];
            }
        }
        return null;
    }

    /**
     * 单个主题的配置类
     */
    public class CustomThemeConfig {
        /**
         * Parsed content of this theme's config.json. init sets it, and initCustomTheme clears it
         * when another theme becomes current. While it is null, isHasConfig, getConfig and
         * getColor fall back to defaults.
         */
        private JSONObject mConfigJson = null;

        private String mSavedFloder;// this theme's own folder: the outer folder plus its id

        private int id;
        private JSONObject name;//主题的名字 按语言区分
        private JSONObject description;//主题的介绍 按语言区分

        private JSONObject recomendDesc;
        private String mcc;

        private String downloadUrl;//主题的下载连接

        private String recomendPic;//推荐时显示的图片
        private long recomendStartTime;//推荐的起始时间
        private long recomendEndTime;//推荐的终止时间

        private boolean isNew;//是否为新主题

        private int type; //主题类型
        private int btnColor;//默认按钮的颜色
        private int btnPreColor;//默认按钮按下时候的颜色
        private int btnBigStartColor;//按钮放大时候的起始颜色
        private int btnBigEndColor;//按钮放大时候的结束颜色
        private String settingPicUrl;//显示在设置页面的效果图的URL
        private int settingBgColor;//设置页面中显示的配色区域的背景色
        private String bigPicUrl;//大图的URL

        public CustomThemeConfig(int id) {
            this.id = id;
            // For example, id 20101001 gives "<files>/theme/20101001/"; as an inner class, each
            // theme needs an outer instance to build this path.
            mSavedFloder = CustomThemeCloudConfig.this.mSavedFloder + id + File.separator;
        }

        /**
         * Reads config.json from the theme's folder; a missing, empty or unparsable file leaves
         * mConfigJson as it was.
         */
        public void init() {
            String customJsonContent = readFile(mSavedFloder + "config.json");
            if (TextUtils.isEmpty(customJsonContent)) {
                return;
            }
            try {
                mConfigJson = new JSONObject(customJsonContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Shifts away the low 23 bits: 10101001 >> 23 is 1, so it counts; 20303001 >> 23 is 2, so
         * it does not.
         */
        public boolean isFliperTheme() {
            return id >> 23 == 1;
        }

        /**
         * True for any id that shifts to 1 except 10101001 and 10204001.
         */
        public boolean isCustomFliperTheme() {
            if (isFliperTheme()) {
                if (id == 10101001 ||
						id == 10204001) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        /**
         * True for every id that does not shift to 1, except 20303001 and 20404001; 20101001
         * shifts to 2 and is not excluded, so it counts.
         */
        public boolean isCustomFannerTheme() {
            if (isFliperTheme()) {
                return false;
            } else {
				if (id == 20303001 ||
						id == 20404001) {
					return false;
				} else {
					return true;
				}
            }
        }

        /**
         * Rejects a theme only when both name and description lack enUS. The three built-in ids
         * are always ready, and the two Christmas ids defer to the Christmas theme manager. Any
         * other id needs a non-empty folder on disk.
         */
        public boolean isPrepared() {
            if (!name.has("enUS") && !description.has("enUS")){
                return false;
            }
            if (
                    id == 10101001 ||
                    id == 20303001 ||
                    id == 20101001) {
                return true;
            } else if (id == 10204001 ||
						id == 20404001) {
                return ConfigManagerController.getInstance().getSwipeConfigManager().getChristmasThemeManager().isPrepared();
            } else {
                return !TextUtils.isEmpty(getValidRootPath());
            }


        }

        public int getBtnColor() {
            return btnColor;
        }

        public int getBtnPreColor() {
            return btnPreColor;
        }

        public String getSettingPicUrl() {
            return settingPicUrl;
        }

        public String getMcc() {
            return mcc;
        }

        public boolean isHasConfig(String key) {
            return mConfigJson == null ? false : mConfigJson.has(key);
        }

        public int getSettingBgColor() {
            return settingBgColor;
        }

        /**
         * Returns the raw value for key from config.json, or defValue when nothing is loaded, the
         * key is missing or reading fails.
         */
        public String getConfig(String key, String defValue) {

            if (mConfigJson == null || !mConfigJson.has(key))
                return defValue;
            try {
                return mConfigJson.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defValue;
        }


        /**
         * Looks for "<key>.png" in the theme folder and decodes it with the given night mode;
         * returns null when the file is absent.
         */
        public Bitmap getBitmap(String key, int nightMode) {
            String path = mSavedFloder + key + ".png";
            if (new File(path).exists()) {
                return BitmapUtil.createBitmapFromLoaclResource(path, nightMode);
            }
            return null;
        }

        /**
         * Reads the value as a color string for Color.parseColor, such as "#FF2B7BFF"; a missing
         * key or unparsable value gives defValue.
         */
        public int getColor(String key, int defValue) {

            if (mConfigJson == null || !mConfigJson.has(key))
				return defValue;
            try {
                return Color.parseColor(mConfigJson.getString(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defValue;
        }

        /**
         * Reads the whole file as GBK text and joins its lines without separators; returns null
         * when the path is not a file or reading fails.
         */
        private String readFile(String filePath) {
            try {
                File file = new File(filePath);
                if (file.isFile() && file.exists()) { // 判断文件是否存在
                    InputStreamReader read = new InputStreamReader(new FileInputStream(file), "GBK");// 考虑到编码格式
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt;
                    StringBuffer result = new StringBuffer();
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        result.append(lineTxt);
                    }
                    read.close();
                    return result.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Returns the theme folder only when it exists, is a directory and holds at least one
         * entry; otherwise returns an empty string, which isPrepared treats as not ready.
         */
        private String getValidRootPath() {
            String rootPath = mSavedFloder;
            if (TextUtils.isEmpty(rootPath)) {
                return "";
            }
            File f = new File(rootPath);
            if (!f.exists()) {
                return "";
            }
            if (!f.isDirectory()) {
                return "";
            }
            File[] files = f.listFiles();
            if (files == null || files.length == 0) {
                return "";
            }
            return rootPath;
        }

        public int getId() {
            return id;
        }

        /**
         * Builds the key from language and country; en and US give "enUS". Uses that entry when
         * present, otherwise the enUS entry, or an empty string if neither exists.
         */
        public String getName() {
            Locale locale = CurlApplication.getInstance().getAppContext().getResources().getConfiguration().locale;
            String currentLanguage = locale.getLanguage() + locale.getCountry();
            if (name.has(currentLanguage)) {
                return name.optString(currentLanguage);
            }
            return name.optString("enUS");
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

}
