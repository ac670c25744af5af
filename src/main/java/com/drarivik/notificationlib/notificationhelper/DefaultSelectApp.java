package com.drarivik.notificationlib.notificationhelper;

/**
 * Messaging apps whose notifications are switched on by default, before the user picks any.
 */
public final class DefaultSelectApp {

    /**
     * Entries are whole package names. An app is on by default only when its exact package name
     * appears here.
     */
    public static final String[] DEFAULT_SELECTED_APPS = {
            "com.android.mms",
            "com.google.android.apps.messaging",
            "com.whatsapp",
            "com.facebook.orca",
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "jp.naver.line.android",
            "com.kakao.talk",
            "com.viber.voip",
            "com.skype.raider",
            "org.telegram.messenger",
            "com.bbm",
            "kik.android",
            "com.google.android.talk",
            "com.bsb.hike",
            "com.imo.android.imoim",
            "com.zing.zalo",
            "com.sec.chaton",
    };
}
