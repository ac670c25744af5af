// Stand-in for the shared system-event hub com.system.MonitorManager, a library no registry serves.
// It hands package added/removed broadcasts and top-app changes to the monitors registered for them.
package com.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.garrozo.MoEnvContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide event hub. Monitors register per event type with a priority; an event reaches every
 * monitor of its type, higher priority first, equal priorities in the order they were added.
 * <p>
 * Package events come from the system's ACTION_PACKAGE_ADDED / ACTION_PACKAGE_REMOVED broadcasts,
 * which the hub receives itself on the app's environment context ({@link MoEnvContextUtil}); it
 * registers for them when the first package monitor is added. The monitor gets the package name as
 * the first argument and the broadcast Intent as the second.
 * <p>
 * Top-app changes are fed in by the app's foreground-app poll through {@link #notifyMonitors}
 * with the new top package name as the first argument.
 */
public class MonitorManager {

    public static final int TYPE_PACKAGE_ADD = 1;
    public static final int TYPE_PACKAGE_REMOVE = 2;
    public static final int TYPE_TOP_ACTIVITY_CHANGE = 3;

    /**
     * A receiver of hub events.
     */
    public interface IMonitor {
        int monitorNotify(int typeId, Object arg1, Object arg2);
    }

    private static MonitorManager sInstance;

    private final Map<Integer, List<Entry>> mMonitors = new HashMap<Integer, List<Entry>>();

    /** The context the package receiver was registered on; null until registered. */
    private Context mReceiverContext;

    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri data = intent.getData();
            String pkg = data == null ? null : data.getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                notifyMonitors(TYPE_PACKAGE_ADD, pkg, intent);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                notifyMonitors(TYPE_PACKAGE_REMOVE, pkg, intent);
            }
        }
    };

    private MonitorManager() {
    }

    public static synchronized MonitorManager getInstance() {
        if (sInstance == null) {
            sInstance = new MonitorManager();
        }
        return sInstance;
    }

    /**
     * Adds the monitor for the type; adding one already registered for that type only updates its
     * priority.
     */
    public void addMonitor(int type, IMonitor monitor, int priority) {
        if (monitor == null) {
            return;
        }
        synchronized (mMonitors) {
            List<Entry> list = mMonitors.get(type);
            if (list == null) {
                list = new ArrayList<Entry>();
                mMonitors.put(type, list);
            }
            removeFrom(list, monitor);
            // Insert after every entry of the same or higher priority.
            int index = 0;
            while (index < list.size() && list.get(index).priority >= priority) {
                index++;
            }
            list.add(index, new Entry(monitor, priority));
        }
        if (type == TYPE_PACKAGE_ADD || type == TYPE_PACKAGE_REMOVE) {
            registerPackageReceiver();
        }
    }

    public void removeMonitor(int type, IMonitor monitor) {
        synchronized (mMonitors) {
            List<Entry> list = mMonitors.get(type);
            if (list != null) {
                removeFrom(list, monitor);
            }
        }
    }

    /**
     * Delivers an event of the given type to its monitors on the calling thread. The monitors'
     * return values are not used.
     */
    public void notifyMonitors(int type, Object arg1, Object arg2) {
        List<Entry> targets;
        synchronized (mMonitors) {
            List<Entry> list = mMonitors.get(type);
            if (list == null || list.isEmpty()) {
                return;
            }
            // A copy, so a monitor may add or remove monitors while the event is delivered.
            targets = new ArrayList<Entry>(list);
        }
        for (Entry entry : targets) {
            entry.monitor.monitorNotify(type, arg1, arg2);
        }
    }

    /**
     * Registers the package receiver on the environment context, once per context. Until that
     * context is set the registration waits for the next package monitor.
     */
    private void registerPackageReceiver() {
        Context context;
        try {
            context = MoEnvContextUtil.getContext().getApplicationContext();
        } catch (RuntimeException notInited) {
            return;
        }
        synchronized (this) {
            if (context == null || context == mReceiverContext) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(mPackageReceiver, filter);
            mReceiverContext = context;
        }
    }

    private static void removeFrom(List<Entry> list, IMonitor monitor) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).monitor == monitor) {
                list.remove(i);
            }
        }
    }

    private static final class Entry {
        final IMonitor monitor;
        final int priority;

        Entry(IMonitor monitor, int priority) {
            this.monitor = monitor;
            this.priority = priority;
        }
    }
}
