/*
 * An app item built from a notification message, always showing a red dot. On click it removes
 * every message for the same package, opens that app when a context and package name are present,
 * and then reports a click event.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.text.TextUtils;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.info.InfoManager;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.dalrerio.swiper.notify.SwipeMessageManagerWrapper;

public class NotifyAppItemController extends AppItemController {

    private IMessage mNotify;

    public NotifyAppItemController(IMessage notify){
        mNotify = notify;
        setNeedShowRedDot(true);
    }

    @Override
    public void onClick() {
        if(null != mContext && !TextUtils.isEmpty(mPackageName)){
            SwipeMessageManagerWrapper.getInstance().removeAllSameMessage(mPackageName);
            ComponentUtils.openAppByUserApp(mContext, mPackageName);
        }
        // Runs even when the guard above skips opening the app, so the event is always reported.
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(4, 1);
    }



}
