/*
 * Fetches the custom-theme cloud configuration and downloads each theme archive meant for the
 * device's MCC. onConfigChanged reads the config from SwipeConfigManager, keeps it and passes it
 * to downloadThemeZip. That method filters entries by MCC and calls downloadZip for each match.
 * downloadZip skips a URL already recorded for that theme, downloads on BackgroundThread and
 * unzips into the theme's folder.
 */
package com.dalrerio.swipe.configmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cm.base.util.concurrent.BackgroundThread;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.download.FileUtils;
import com.dalrerio.swipe.download.HttpDownloader;
import com.dalrerio.swipe.util.NetworkUtil;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;

import java.io.File;

public class SwipeThemeConfigManager {

    public static final String TAG = SwipeThemeConfigManager.class.getSimpleName();

    private static SwipeThemeConfigManager mInstance;

    public static SwipeThemeConfigManager getInstance() {
        if (null == mInstance) {
            synchronized (SwipeThemeConfigManager.class) {
                if (null == mInstance) {
                    mInstance = new SwipeThemeConfigManager();
                }
            }
        }
        return mInstance;
    }

    private SwipeThemeConfigManager() {

    }

    private CustomThemeCloudConfig mThemeDownloadConfig;

    private synchronized void downloadZip(final String savedFloder, final int id,
                                          final String downloadUrl, final boolean onlyWifi) {
        // An empty URL is not downloaded; with onlyWifi set, a connection that is not Wi-Fi skips
        // the theme for this round.
        if (TextUtils.isEmpty(downloadUrl) || (onlyWifi && !isWifiConnected())) {
            return;
        }
        // Each theme id has its own preferences file holding the last URL unpacked for it; for
        // example, id 3 uses "custom_theme3".
        String name = "custom_theme" + id;
        SharedPreferences sp = SwipeApplication.getAppContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
        String url = sp.getString("download_url", "");
        if (url.equals(downloadUrl)) {
            return;
        }

        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // The download setup runs while holding the ChristmasThemeManager.class monitor,
                // the same lock ChristmasThemeManager.getInstance uses.
                synchronized (ChristmasThemeManager.class) {

                    HttpDownloader.DownCallback callback = new HttpDownloader.DownCallback() {
                        @Override
                        public void onFinish() {
                            String or = SwipeApplication.getAppContext().getFilesDir() + File.separator + "theme.zip";
                            // Unpacks theme.zip from the app's files directory into savedFloder +
                            // id + separator. For example, "/x/" and id 3 give "/x/3/", so
                            // savedFloder needs its own trailing separator.
                            boolean res = FileUtils.doUnzip(or,
                                    savedFloder + id + File.separator);
                            if (res) {
                                SharedPreferences sp = SwipeApplication.getAppContext()
                                        .getSharedPreferences("custom_theme" + id,
                                                Context.MODE_PRIVATE);
                                // The URL is recorded only after a successful unzip, so a failed
                                // one leaves the old value and the next config change downloads
                                // again.
                                sp.edit().putString("download_url", downloadUrl).commit();
                            }

                        }
                    };
                    HttpDownloader httpDownloader = new HttpDownloader(callback);
                    httpDownloader.download(downloadUrl);
                }
            }
        });
    }

    private static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) SwipeApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network is checked; it must be connected and of Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public void downloadThemeZip(CustomThemeCloudConfig mConfig) {
        if (mConfig == null || mConfig.getConfig() == null) {
            return;
        }
        for (int i = 0; i < mConfig.getConfig().length; i++) {
            CustomThemeCloudConfig.CustomThemeConfig config = mConfig.getConfig()[i];
            // With no MCC available, the literal "null" is matched instead.
            String mcc = NetworkUtil.getMCC(SwipeApplication.getAppContext());
            if (mcc == null) {
                mcc = "null";
            }
            // Matching is a substring test on the entry's MCC string: entry "460,461" matches
            // device MCC "460". Null entries and entries without an MCC are skipped.
            if (config != null && config.getMcc() != null && config.getMcc().contains(mcc)) {
                downloadZip(mConfig.getSavedFloder(), config.getId(), config.getDownloadUrl(),
                        mConfig.isOnlyWifi());
            }
        }
    }

    public void onConfigChanged() {
        mThemeDownloadConfig = SwipeConfigManager.getInstanse(SwipeApplication.getAppContext()).getCustomThemeCloudConfig();
        downloadThemeZip(mThemeDownloadConfig);
    }
}
