package com.dalrerio.swipe.provider;

/**
 * Build-flavour facts shared by the swipe modules.
 */
public final class ConflictCommons {

    /**
     * The flavour this build was made for: the China build (CN) or the Google Play build. This is
     * the Google Play build: its rate and update links go to Google Play, and FloatAppManager then
     * seeds the favourites from its Google Play list.
     */
    private static final boolean CN_VERSION = false;

    public static boolean isCNVersion() {
        // Fixed per build; nothing changes it at run time.
        return CN_VERSION;
    }
}
