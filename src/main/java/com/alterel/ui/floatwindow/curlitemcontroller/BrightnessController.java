/*
 * A brightness tile that cycles the system setting through four states: auto, then manual at about
 * 10%, 50% and 100%, then back to auto. getValue re-reads Settings.System and caches the state
 * index in mValue. onClick writes the next state, updates mValue and the LevelListDrawable level,
 * then shows a toast. While a listener is registered, one ContentObserver on the brightness and
 * mode settings calls notifyStatus whenever the recomputed index differs from mValue. A
 * SecurityException from a settings write sets isJjump and calls startGrantWriteSetting.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.database.ContentObserver;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.provider.Settings;

import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

public class BrightnessController extends SwitchItemController {

    public BrightnessController() {
        mName = mContext.getString(R.string.float_type_bright);
        mIsAlwaysChecked = true;
    }

    private ContentObserver mObserver;

    // 0 = auto, 1 = 10%, 2 = 50%, 3 = 100%
    @Override
    public int getValue() {
        try {
            // Mode value 1 is automatic, and in that mode the stored brightness is ignored. Manual
            // values fall into buckets: 0 to 25 gives 1, 26 to 127 gives 2, 128 and up gives 3.
            // For example, 100 gives 2. A missing setting counts as 3.
            if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == 1) {
                mValue = 0;
            } else {
                int v = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                if (v < 26) {
                    mValue = 1;
                } else if (v < 128) {
                    mValue = 2;
                } else if (v < 255) {
                    mValue = 3;
                } else {
                    mValue = 3;
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            mValue = 3;
        }

        return mValue;
    }

    public void setValue(int value) {
        // Only -1 through 254 are written; 255 and anything outside that range are skipped without
        // notice. -1 is the value written when switching to auto.
        if (value >= -1 && value < 255) {
            try {
                Settings.System.putInt(mContext.getContentResolver(), "screen_brightness", value);
            } catch (SecurityException e) {
                isJjump = true;
                startGrantWriteSetting(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setBrightnessMode(int mode) {
        try {
            // Cleared before the write, so an earlier permission failure does not leave the flag
            // set when this write succeeds.
            isJjump = false;
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (SecurityException e) {
            isJjump = true;
            startGrantWriteSetting(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     @Override
    public void onClick() {
        // Any exception in the cycle is swallowed, so a failed step leaves mValue and the icon
        // wherever they had reached.
        try {
            super.onClick();

            // The targets 25, 127 and 254 map back into buckets 1, 2 and 3 under getValue, so the
            // next click continues the cycle. For example, from 50% (index 2) a click writes 254,
            // and the next read gives 3.
            switch (getValue()) {
            case 0: // auto -> 10%
                setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                setValue(25);
                mValue = 1;
                break;
            case 1: // 10% -> 50%
                setValue(127);
                mValue = 2;
                break;
            case 2: // 50% -> 100%
                setValue(254);
                mValue = 3;
                break;
            case 3: // 100% -> auto
                setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                setValue(-1);
                mValue = 0;
                break;
            }

            setDrawableLevel(mValue);

            showToast();
        } catch (Exception e) {
        }
    }

    private void setDrawableLevel(int value) {
        // mDrawable is expected to be a LevelListDrawable whose levels 0 to 3 match the state
        // indexes. A cast failure here is swallowed by onClick.
        if (mDrawable != null) {
            ((LevelListDrawable) mDrawable).setLevel(value);
        }
    }

    @Override
    public int getCode() {
        return 1;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.float_type_bright);
    }

    @Override
    public void registerListener(SwitchItemControllerListener listener) {
        super.registerListener(listener);

        // The observer is created once, while mObserver is null, and posts to the main looper. It
        // compares the freshly read index with the cached mValue, so a change that onClick already
        // recorded in mValue is not reported again.
        if (mObserver == null) {
            mObserver = new ContentObserver(new Handler(CurlApplication.getInstance().getAppContext().getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {

                    int value = mValue;
                    int nValue = getValue();
                    if (nValue == value) {
                        return;
                    }
                    notifyStatus();
                }
            };

            mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, mObserver);

            mContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, mObserver);
        }
    }

    @Override
    public void unregisterListener(SwitchItemControllerListener listener) {
        super.unregisterListener(listener);

        // Every unregister call detaches and drops the observer; the next registerListener creates
        // a new one.
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    @Override
    public String getStateString() {
        String bmd = "";
        // Uses the cached mValue without re-reading the setting, so the label reflects the last
        // getValue or click. An unknown index leaves the label empty.
        switch (mValue) {
        case 0:
            bmd = mContext.getString(R.string.float_toast_template_brightness_auto);
            break;
        case 1:
            bmd = "10%";
            break;
        case 2:
            bmd = "50%";
            break;
        case 3:
            bmd = "100%";
            break;
        }
        return mContext.getString(R.string.float_toast_template_brightness_r2, bmd);
    }

    @Override
    public String getNotificationIconFontStr() {
        String str = "";
        // Reads the setting afresh through getValue, which also refreshes mValue.
        switch (getValue()) {
            case 0:
                str = notificationFontImageType.AutoBrightness;
                break;
            case 1:
                str = notificationFontImageType.brightness;
                break;
            case 2:
                str = notificationFontImageType.halfBrightness;
                break;
            case 3:
                str = notificationFontImageType.allBrightness;
                break;
        }
        return str;
    }

    @Override
    public String getTypefaceColor(int value) {
        // Only state 1 (about 10%) uses the white color; every other value uses the on-text color.
        return  value == 1 ? notificationFontImageType.getWhiteColor() :  notificationFontImageType.getOnTextColor();
    }
}
