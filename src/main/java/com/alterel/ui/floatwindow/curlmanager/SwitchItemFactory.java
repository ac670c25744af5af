/*
 * Maps integer tool type codes to item controllers and decides which of those codes the current
 * device can offer. getAllValidFeatureList builds an ordered list of codes from the package
 * manager's system features, the SDK level and several controllers' checkExists probes.
 * ToolsManager passes each code to generateSwitchItem to build one controller per code. The order
 * of the returned list becomes the default order of tools in ToolsManager.initTools, so every code
 * added by getAllValidFeatureList needs a matching case in generateSwitchItem.
 */
package com.alterel.ui.floatwindow.curlmanager;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.os.Build;

import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.AlarmController;
import com.alterel.ui.floatwindow.curlitemcontroller.BluetoothController;
import com.alterel.ui.floatwindow.curlitemcontroller.BrightnessController;
import com.alterel.ui.floatwindow.curlitemcontroller.CalcController;
import com.alterel.ui.floatwindow.curlitemcontroller.CalendarController;
import com.alterel.ui.floatwindow.curlitemcontroller.CameraController;
import com.alterel.ui.floatwindow.curlitemcontroller.CaptureController;
import com.alterel.ui.floatwindow.curlitemcontroller.DataController;
import com.alterel.ui.floatwindow.curlitemcontroller.FlightModeController;
import com.alterel.ui.floatwindow.curlitemcontroller.HibernateController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.LightController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlitemcontroller.RotateController;
import com.alterel.ui.floatwindow.curlitemcontroller.ScreenTimeoutItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.SearchController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwipeSettingController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.SysSettingsController;
import com.alterel.ui.floatwindow.curlitemcontroller.VolumeController;
import com.alterel.ui.floatwindow.curlitemcontroller.WirelessController;

import java.util.ArrayList;
import java.util.List;

public class SwitchItemFactory {
    /**
     * Returns a new controller for the given type code, except type 14, which is the only one
     * obtained through a static accessor, FlightModeController.getFlightModeController. Only
     * DataController and that accessor receive the context. A code with no case, such as 8 or 11,
     * leaves item null and returns null. The switch unboxes type, so a null Integer throws
     * NullPointerException.
     */
    public static ItemController generateSwitchItem(Context context, Integer type) {
        SwitchItemController item = null;
        switch (type) {
            case 1:
                item = new BrightnessController();
                break;
            case 2:
                item = new WirelessController();
                break;
            case 3:
                item = new DataController(context);
                break;
            case 14:
                item = FlightModeController.getFlightModeController(context);
                break;
            case 9:
                item = new MemoryController();
                break;
            case 4:
                item = new VolumeController();
                break;
            case 10:
                item = new AlarmController();
                break;
            case 6:
                item = new CalcController();
                break;
            case 7:
                item = new CalendarController();
                break;
            case 12:
                item = new LightController();
                break;
            case 13:
                item = new SysSettingsController();
                break;
            case 27:
                item = new BluetoothController();
                break;
            case 5:
                item = new CameraController();
                break;
            case 43:
                item = new HibernateController();
                break;
            case 53:
                item = new CaptureController();
                break;
            case 44:
                item = new SearchController();
                break;
            case 42:
                item = new SwipeSettingController();
                break;
            case 52:
                item = new ScreenTimeoutItemController();
                break;
            case 25:
                item = new RotateController();
                break;
            case 54:
                item = new QrcodeController();
                break;
        }
        return item;
    }
    
    /**
     * Builds the list of codes in the fixed order shown, and a conditional code that fails its
     * check is simply skipped, so later codes move up. The unconditional codes 44, 42, 12, 1, 4,
     * 52, 25, 10, 13, 14, 54 and 9 are always present, giving at least 12 entries. Example: a
     * device on API 21 or later that has Wi-Fi but no telephony starts with 44, 42, 12, 1, 53, 2
     * and never contains 3.
     */
    public static List<Integer> getAllValidFeatureList(Context c) {
        List<Integer> features = new ArrayList<>();
        FeatureInfo[] systemAvailableFeatures = c.getPackageManager().getSystemAvailableFeatures();
        List<String> systemAvailableFeaturesList = null;
        // getSystemAvailableFeatures can yield null. In that case the name list stays null, both
        // feature checks below fail, and codes 3 and 2 are dropped.
        if (systemAvailableFeatures != null) {
            systemAvailableFeaturesList = new ArrayList<>();
            for (FeatureInfo feature : systemAvailableFeatures) {
                systemAvailableFeaturesList.add(feature.name);
            }
        }
        features.add(44);
        features.add(42);
        features.add(12);
        features.add(1);
        // Type 3 (DataController) is offered only when the device reports the telephony feature.
        if (systemAvailableFeaturesList != null && systemAvailableFeaturesList.contains("android.hardware.telephony")) {
            features.add(3);
        }

        // Type 53 (CaptureController) requires API level 21 (Lollipop) or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            features.add(53);
        }

        if (systemAvailableFeaturesList != null && systemAvailableFeaturesList.contains("android.hardware.wifi")) {
            features.add(2);
        }

        // The checkExists probes on CalcController, CameraController and CalendarController gate
        // codes 6, 5 and 7.
        if (CalcController.checkExists()) {
            features.add(6);
        }
        features.add(4);
        features.add(52);
        // Type 27 (BluetoothController) is left out when PhoneModelUtils.isSUNSUNG() returns true.
        if (!PhoneModelUtils.isSUNSUNG()) {
            features.add(27);
        }
        features.add(25);
        features.add(10);
        if (CameraController.checkExists()) {
            features.add(5);
        }
        features.add(13);

        if (CalendarController.checkExists(c)) {
            features.add(7);
        }
        features.add(14);
        features.add(54);
        features.add(9);
        return features;
    }

}
