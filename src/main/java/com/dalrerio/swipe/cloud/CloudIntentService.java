/*
 * An IntentService worker that, on the cloud-config update action, makes SwipeThemeConfigManager
 * re-read its theme configuration; null intents and all other actions are ignored.
 */
package com.dalrerio.swipe.cloud;

import android.app.IntentService;
import android.content.Intent;

import com.dalrerio.swipe.configmanager.SwipeThemeConfigManager;

public class CloudIntentService extends IntentService {

    public static final String TAG = CloudIntentService.class.getSimpleName();

    public CloudIntentService() {
        // The name given to IntentService labels its background worker thread.
        super("CloudCfgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String actionStr = intent.getAction();
        if ("com.cmcm.swipe.service.ACTION_UPDATE_CLOUD_CFG".equals(actionStr)) {//配置更新
            SwipeThemeConfigManager.getInstance().onConfigChanged();
        }
    }
}
