// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here
// serves. It keeps every event it is given, in order, for a test to read, and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One process-wide instance that records logged events instead of sending them.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private final List<Event> mEvents = new ArrayList<Event>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Records the event; the parameters are copied, so later changes to the caller's bundle do not
     * change what was logged. A null bundle is kept as null.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (mEvents) {
            mEvents.add(new Event(name, params == null ? null : new Bundle(params)));
        }
    }

    /**
     * The events logged so far, oldest first (a copy).
     */
    public List<Event> getLoggedEvents() {
        synchronized (mEvents) {
            return new ArrayList<Event>(mEvents);
        }
    }

    /**
     * A logged event: its name and its parameters (null when none were given).
     */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
