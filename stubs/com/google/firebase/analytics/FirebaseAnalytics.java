// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here
// serves. It takes the events it is given and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * One process-wide instance that takes logged events and sends none of them.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Takes the event; nothing is sent.
     */
    public void logEvent(String name, Bundle params) {
    }
}
