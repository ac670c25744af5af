package com.alterel.curlfloat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** The MIUI version checks the auto-start tip picks its guide by. */
@RunWith(RobolectricTestRunner.class)
public class MiuiHelperTest {

    private static String versions(String name) {
        ShadowSystemProperties.override("ro.miui.ui.version.name", name);
        return "" + MiuiHelper.isMiuiV5() + MiuiHelper.isMiuiV6() + MiuiHelper.isMiuiV7();
    }

    @Test
    public void eachVersionCheckAnswersForItsOwnVersionOnly() {
        assertEquals("truefalsefalse", versions("V5"));
        assertEquals("falsetruefalse", versions("V6"));
        assertEquals("falsefalsetrue", versions("V7"));
        assertEquals("falsefalsefalse", versions("V8"));
    }
}
