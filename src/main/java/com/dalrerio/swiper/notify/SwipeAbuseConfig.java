/*
 * Keeps, per package, when a swipe tip was last shown and whether it must never show again, and
 * answers whether a tip may show now. Records are saved to SharedPreferences as one string and
 * parsed into an in-memory list on first use; after that every read and write goes through that
 * list under mLock, and each write saves the whole list back. A package with no record may always
 * show a tip.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alterel.configmanager.SharePreferenceUtil;
import com.dalrerio.swiper.CurlApplication;

import java.util.ArrayList;

/*
* 用来控制滑屏的某些提示行为
* */
public class SwipeAbuseConfig {

    /**
     * Created lazily by the synchronized getInstance, so only one instance ever exists in the
     * process.
     */
    private static SwipeAbuseConfig s_ins;
    private Context mContext;
    private SharedPreferences mPref;

    /**
     * One record, serialised by toString as "pkg|tick|flag" with flag "1" or "0"; fromString
     * reverses this.
     */
    private static class PkgTipConfig {

        String pkg;
        boolean bNeverShow;
        long tick;

        public static PkgTipConfig fromString(String str) {
            String[] subs = str.split("\\|");
            // A package name containing "|" would split into more than three fields, so such a
            // record is dropped on load.
            if (subs == null || subs.length != 3) {
                return null;
            }
            try {
                PkgTipConfig cfg = new PkgTipConfig();
                cfg.pkg = subs[0];
                cfg.tick = Long.parseLong(subs[1]);
                cfg.bNeverShow = Integer.parseInt(subs[2]) != 0;
                return cfg;
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public String toString() {
            return pkg + "|" + tick + "|" + (bNeverShow ? "1" : "0");
        }
    }

    /**
     * Null until initCache loads it; both public methods call initCache before taking mLock to
     * read it.
     */
    private ArrayList<PkgTipConfig> mMemCache = null;
    private Object mLock = new Object();

    private String EXTRA_VALUE = "abuse_config";

    private SwipeAbuseConfig(Context ctx) {
        mContext = ctx;
        mPref = mContext.getSharedPreferences(EXTRA_VALUE, 0);
    }

    public synchronized static SwipeAbuseConfig getInstance() {

        if (s_ins == null) {
            s_ins = new SwipeAbuseConfig(CurlApplication.getInstance().getAppContext());
        }
        return s_ins;
    }

    private void initCache() {
        synchronized (mLock) {
            if (mMemCache == null) {
                mMemCache = GetCurrentTips();
            }
        }
    }

    String getConfigStr() {
        return mPref.getString(EXTRA_VALUE, null);
    }

    private ArrayList<PkgTipConfig> GetCurrentTips() {
        ArrayList<PkgTipConfig> li = new ArrayList<PkgTipConfig>();
        String str = getConfigStr();
        if (!TextUtils.isEmpty(str)) {
            // saveTips leaves a trailing "*", but String.split drops trailing empty strings, so no
            // blank record appears; a missing or empty value gives an empty list.
            String[] subs = str.split("\\*");
            if (subs != null && subs.length > 0) {
                for (String x : subs) {
                    PkgTipConfig tmp = PkgTipConfig.fromString(x);
                    if (tmp != null) {
                        li.add(tmp);
                    }
                }
            }
        }
        return li;
    }

    private void saveTips(ArrayList<PkgTipConfig> li) {
        StringBuilder sb = new StringBuilder();
        for (PkgTipConfig cfg : li) {
            sb.append(cfg.toString()).append("*");
        }

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(EXTRA_VALUE, sb.toString());
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void setPkgLastTipTick(String pkg, long tick, boolean bNeverShow) {
        initCache();
        synchronized (mLock) {
            for (int i = 0; i < mMemCache.size(); i++) {
                // Only the first record for the package is removed; the new one is appended at the
                // end, so order follows last update.
                if (mMemCache.get(i).pkg.equals(pkg)) {
                    mMemCache.remove(i);
                    break;
                }
            }

            PkgTipConfig cfg = new PkgTipConfig();
            cfg.tick = tick;
            cfg.pkg = pkg;
            cfg.bNeverShow = bNeverShow;
            mMemCache.add(cfg);
            saveTips(mMemCache);
        }
    }

    /**
     * 86,400,000 ms, which fits in an int before widening to long.
     */
    private static long ONE_DAY = 1000 * 60 * 60 * 24;

    public boolean canShowTip(String pkg) {
        initCache();
        synchronized (mLock) {
            for (PkgTipConfig x : mMemCache) {
                if (x.pkg.equals(pkg)) {
                    if (x.bNeverShow) {
                        return false;
                    } else {
                        // Strictly more than a day must have passed: a tick of 1000 allows a tip
                        // only once the clock passes 86,401,000.
                        if (x.tick + ONE_DAY < System.currentTimeMillis()) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
    }
}
