package com.dalrerio.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alterel.configmanager.FlowConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The favourites add-app dialog, the add-tools dialog and edit mode; the chosen items are
 * shown and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelEditTest {

    @Rule
    public final PanelDriver mDriver = new PanelDriver();

    /** The dialog list's entry with the label, scrolled into view; null when it has none. */
    private static View dialogEntry(View dialog, String label) {
        ListView list = (ListView) dialog.findViewById(com.dalrerio.browser.R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            PanelDriver.idle(20);
            View found = PanelDriver.find(list, label);
            if (found != null && found.getId() == com.dalrerio.browser.R.id.app_name) {
                return found;
            }
        }
        return null;
    }

    /** The A-Z index letter of the dialog list section holding the app. */
    private static String section(View dialog, String label) {
        View row = dialogEntry(dialog, label);
        assertNotNull(label, row);
        while (row.findViewById(com.dalrerio.browser.R.id.type_tag_text) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(com.dalrerio.browser.R.id.type_tag_text)).getText().toString();
    }

    private View lastWindow() {
        List<View> windows = PanelDriver.windows();
        return windows.get(windows.size() - 1);
    }

    private static void longPress(View window, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0);
        window.dispatchTouchEvent(down);
        PanelDriver.idle(1000);
        MotionEvent up = MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0);
        window.dispatchTouchEvent(up);
        PanelDriver.idle(500);
    }

    @Test
    public void addedAppsAndToolsAndRemovedAppAreShownAndStored() {
        PanelDriver.installApp("com.example.p12.mail", "Mail", true);
        PanelDriver.installApp("com.example.p12.maps", "Maps", false);
        mDriver.switchOnFromSettings();
        KeyCatchView panel = mDriver.window(KeyCatchView.class);
        PanelDriver.back(panel);
        // Installed and removed while the panel service runs: the dialog follows both.
        PanelDriver.installApp("com.example.p12.notes", "Notes", false);
        PanelDriver.installApp("com.example.p12.ditu", "地图", false);
        PanelDriver.installApp("com.example.p12.old", "Oldie", false);
        mDriver.uninstallApp("com.example.p12.old");

        mDriver.swipe(mDriver.zone(true), true);
        ViewGroup favourites = PanelDriver.fanPage(panel, 2);
        PanelDriver.tapView(panel, PanelDriver.item(favourites, "Add app"));
        View dialog = lastWindow();
        assertNull(dialogEntry(dialog, "Oldie"));
        assertEquals("D", section(dialog, "地图"));
        assertEquals("N", section(dialog, "Notes"));
        ((View) dialogEntry(dialog, "Notes").getParent()).performClick();
        dialog.findViewById(com.dalrerio.browser.R.id.swipe_btn_ok).performClick();
        PanelDriver.idle(500);
        assertEquals("Mail|Maps|Notes|Add app|", PanelDriver.texts(favourites));
        assertEquals("com.example.p12.mail,0;com.example.p12.maps,1;com.example.p12.notes,2",
                FlowConfigManager.getInstance(mDriver.app).getFavouriteEditedApps());

        ViewGroup tools = PanelDriver.fanPage(panel, 1);
        PanelDriver.tapView(panel, PanelDriver.item(tools, "Add"));
        View toolsDialog = lastWindow();
        PanelDriver.item(toolsDialog, "Alarm").performClick();
        toolsDialog.findViewById(com.dalrerio.browser.R.id.swipe_btn_ok).performClick();
        PanelDriver.idle(500);
        assertTrue(PanelDriver.texts(tools).contains("Alarm|"));
        assertTrue(FlowConfigManager.getInstance(mDriver.app).getToolsEditedApps().contains("SWITCH_10,"));

        // Edit mode: a long press, then the remove badge of Maps; Back leaves edit mode.
        PanelDriver.fanPage(panel, 2);
        View maps = PanelDriver.item(favourites, "Maps");
        longPress(panel, maps);
        PanelDriver.tapView(panel, maps.findViewById(R.id.fl_item_remove));
        PanelDriver.back(panel);
        assertEquals("Mail|Notes|Add app|", PanelDriver.texts(favourites));
        assertEquals("com.example.p12.mail,0;com.example.p12.notes,2;",
                FlowConfigManager.getInstance(mDriver.app).getFavouriteEditedApps());
    }
}
