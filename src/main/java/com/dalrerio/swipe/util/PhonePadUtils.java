/*
 * Classifies the device as tablet or phone once and picks a dialog width ratio from that and the
 * screen orientation. isPad caches its answer in the singleton; getDialogWidthRatio calls it and,
 * on tablets given -1, reads the current display rotation and maps it to an orientation with
 * transformRotationToOrientation.
 */
package com.dalrerio.swipe.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.provider.ConflictCommons;

public class PhonePadUtils {

    private static PhonePadUtils m_ins = null;
    private boolean m_bNormotopiaPortrait = true;
    private boolean m_bHasDetected = false;
    private boolean m_bIsPad = false;
    private int m_iScreenRotation = -1;

    private PhonePadUtils() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static PhonePadUtils getInstance() {
        if (null == m_ins) {
            m_ins = new PhonePadUtils();
        }

        return m_ins;
    }

    /**
     * Computed once and cached. Large or xlarge screen layouts count as a tablet outright when
     * ConflictCommons.isCNVersion is true; otherwise the diagonal must be at least 9.0 inches, so
     * a large-layout 8-inch device is a phone. Smaller layouts are always phones.
     */
    public boolean isPad() {
        if (false == m_bHasDetected) {
            boolean isPad = false;
            int layoutSize = SwipeApplication.getAppContext().getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (layoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                    || layoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                if (ConflictCommons.isCNVersion()) {
                    isPad = true;
                } else {
                    double diagonalInch = DimenUtils.getDiagonalInch(SwipeApplication.getAppContext());
                    if (diagonalInch >= 9.0) {
                        isPad = true;
                    } else {
                        isPad = false;
                    }
                }
            } else {
                isPad = false;
            }

            m_bIsPad = isPad;
            m_bHasDetected = true;
        }

        return m_bIsPad;
    }

    /**
     * Maps a Surface rotation to an ActivityInfo orientation relative to the natural-portrait
     * flag; with that flag set, ROTATION_90 gives LANDSCAPE and ROTATION_270 gives
     * REVERSE_LANDSCAPE. -1 passes through unchanged, and unknown values are treated like
     * ROTATION_0.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int transformRotationToOrientation(int iRotation) {
        int ret;
        if (iRotation == -1) {
            ret = -1;
        } else {
            switch (iRotation) {
                case Surface.ROTATION_90:
                    if (m_bNormotopiaPortrait) {
                        ret = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else {
                        ret = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }

                    break;
                case Surface.ROTATION_180:
                    if (m_bNormotopiaPortrait) {
                        ret = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    } else {
                        ret = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }

                    break;
                case Surface.ROTATION_270:
                    if (m_bNormotopiaPortrait) {
                        ret = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        ret = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }

                    break;
                case Surface.ROTATION_0:
                default:
                    if (m_bNormotopiaPortrait) {
                        ret = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        ret = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }

                    break;
            }
        }

        return ret;
    }

    /**
     * Phones always get 0.95 whatever the argument. On tablets, -1 means use the current rotation;
     * landscape and reverse landscape get 0.75, and every other value gets 0.65. Example: a tablet
     * at ROTATION_90 with portrait natural orientation maps to LANDSCAPE, giving 0.75.
     */
    public float getDialogWidthRatio(int iOrientation) {
        float ratio = 0;
        if (isPad()) {
            if (iOrientation == -1) {
                WindowManager wm=(WindowManager) SwipeApplication
                        .getAppContext().getSystemService(Context.WINDOW_SERVICE);
                Display defaultDisplay = wm.getDefaultDisplay();
                int iRotation = defaultDisplay.getRotation();
                iOrientation = transformRotationToOrientation(iRotation);
            }

            if (iOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && iOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                ratio = 0.65f;
            } else {
                ratio = 0.75f;
            }

        } else {
            ratio = 0.95f;
        }

        return ratio;
    }
}
