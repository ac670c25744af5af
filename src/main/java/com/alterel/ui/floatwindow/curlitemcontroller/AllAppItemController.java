/*
 * A tile that sends the user to the home screen. onClick starts a HOME-category MAIN intent in a
 * new task and only logs a failure; loadIcon shows a fixed drawable. The click does nothing unless
 * mContext is set and mPackageName is non-empty, although the home intent uses neither value.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalrerio.swiper.R;

public class AllAppItemController extends ItemController {

    @Override
    public void onClick() {
        if (mContext == null || TextUtils.isEmpty(mPackageName)) {
            return;
        }
        try {
            Intent home = new Intent(Intent.ACTION_MAIN, null);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(home);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLanguage() {

    }

    @Override
    public void loadIcon(ImageView image) {
        image.setImageResource(R.drawable.cm_all_apps);
    }

    @Override
    public boolean needJump() {
        return true;
    }
}
