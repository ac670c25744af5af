/*
 * A search tool item that is always on. A click opens a fixed web address with a view intent,
 * after the shared base click handling.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.net.Uri;

import com.dalrerio.swiper.R;

/**
 * 搜索
 *
 */
public class SearchController extends SwitchItemController {

    public SearchController(){
        mName = mContext.getString(R.string.swipe_search_tips);
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.search;
    }

    @Override
    public int getCode() {
        return 44;
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.swipe_search_tips);
    }

    @Override
    public void onClick() {

        super.onClick();

        // Set before the attempt and left true even if the launch fails.
        isJjump = true;
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.google.com/"));
            // Limiting the intent to this app's own package means only an activity in this app can
            // handle it; if none does, the exception is caught and logged.
            intent.setPackage(mContext.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
