/*
 * Gives subclasses the application context from CurlApplication, read when each instance is
 * constructed.
 */
package com.alterel.curlfloat.imagefont;

import android.content.Context;

import com.dalrerio.swiper.CurlApplication;

public abstract class FontImageTypeBase {
    protected Context mContext = CurlApplication.getInstance().getAppContext();
}
