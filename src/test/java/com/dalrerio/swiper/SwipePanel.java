package com.dalrerio.swiper;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens the swipe panel as a user does: swipe on, the galaxy fan theme, a swipe from the left
 * corner hot zone, then a tap on the fan's tools label.
 */
public final class SwipePanel {

    private SwipePanel() {
    }

    /** @return the panel's window, showing the tools page */
    public static View openToolsPage(Application app) {
        SwipeConfigManager config = SwipeConfigManager.getInstanse(app);
        config.setSwipeThemeStyle(20303001);
        config.setSwipeTriggerMode(1);
        config.setFloatSwipeWindowEnable(true, 0);
        SwiperService service = Robolectric.buildService(SwiperService.class).create().get();
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getWindowManager());
        // The first window is the lowest hot zone of the left edge.
        View zone = windowManager.getViews().get(0);
        int bottom = app.getResources().getDisplayMetrics().heightPixels;
        touch(zone, 5, bottom - 5, MotionEvent.ACTION_DOWN);
        touch(zone, 60, bottom - 70, MotionEvent.ACTION_MOVE);
        touch(zone, 150, bottom - 170, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<View> windows = windowManager.getViews();
        View panel = windows.get(windows.size() - 1);
        // The labels sit on an inner arc; the middle third of it is the tools page.
        View fan = panel.findViewById(R.id.fan_mum);
        float d = (float) (107f * fan.getWidth() / 360 * Math.cos(Math.PI / 4));
        touch(fan, d, fan.getHeight() - d, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return panel;
    }

    private static void touch(View view, float x, float y, int... actions) {
        long time = SystemClock.uptimeMillis();
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0));
        }
    }

    /** @return the shown tile whose controller is of the type, or null */
    public static View tile(View view, Class<?> type) {
        if (view instanceof CustomFanItemView && view.isShown()
                && type.isInstance(((CustomFanItemView) view).getItemController())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
