/*
 * Keeps a singleton list of grouped notification messages in step with change events from the
 * locker SDK's message manager. Events reach onChange under a static lock and are posted to a
 * main-looper handler, spaced at least 250 ms apart. The handler routes them by type (1 add, 0
 * change, -1 remove) to methods that find the matching group and report the result through
 * notifyObserver. With an observer registered, notifyObserver only forwards the type, group and
 * index and does not edit the list; without one, it edits the list itself. init must run before
 * events are handled, since it creates mMessageList and mHandler, and unInit clears both.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.KMessageObserver;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.KSwipeMessageManagerInterface;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KSimpleMultiMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SwipeMessageManagerWrapper implements KMessageObserver {
    private static final String TAG = SwipeMessageManagerWrapper.class.getSimpleName();
    /**
     * Static lock around onChange, so the read and update of preTime in dispatchMessage happen for
     * one event at a time.
     */
    private static final Lock sLock = new ReentrantLock();
    private Handler mHandler;
    private boolean mInit = false;
    private MessageObserver mObserver;
    private List<KMultiMessage> mMessageList;
    /**
     * Time in epoch milliseconds at which the last event was scheduled to run; unInit resets it to
     * 0, so the next event is posted at once.
     */
    private long preTime;

    /**
     * Holder class: the JVM creates the single instance the first time getInstance touches this
     * class.
     */
    private static final class SingletonHolder {
        private static final SwipeMessageManagerWrapper sInstance = new SwipeMessageManagerWrapper();

        private SingletonHolder() {
        }
    }

    /**
     * Type values as notifyObserver uses them: -1 removed, 0 changed in place, 1 inserted at the
     * front, 2 moved to the front; the last argument is the list index.
     */
    public interface MessageObserver {
        void onChanged(int i, KMultiMessage kMultiMessage, int i2);
    }

    final class DelayMsgHandler extends Handler {
        public DelayMsgHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            // Events are ignored once mInit is false; msg.what selects the handler and msg.obj
            // carries the IMessage.
            if (SwipeMessageManagerWrapper.this.mInit) {
                IMessage iMessage = (IMessage) msg.obj;
                switch (msg.what) {
                    case -1:
                        SwipeMessageManagerWrapper.this.removeMessage(iMessage);
                        return;
                    case 0:
                        SwipeMessageManagerWrapper.this.changeMessage(iMessage);
                        return;
                    case 1:
                        SwipeMessageManagerWrapper.this.addMessage(iMessage);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private SwipeMessageManagerWrapper() {
    }

    public static SwipeMessageManagerWrapper getInstance() {
        return SingletonHolder.sInstance;
    }

    public void init(Context context) {
        // A second call while initialised keeps the existing list and handler and does not
        // register again.
        if (!this.mInit || this.mMessageList == null) {
            this.mInit = true;
            this.mMessageList = Collections.synchronizedList(new ArrayList());
            this.mHandler = new DelayMsgHandler(Looper.getMainLooper());
            KSwipeMessageManagerInterface.getMessageManager().registerObserver(null, this);
        }
    }

    public void unInit() {
        if (this.mInit) {
            this.mInit = false;
            if (this.mMessageList != null) {
                this.mMessageList.clear();
                this.mMessageList = null;
            }
            // Queued events of all three types are dropped before the handler is released, so none
            // of them fires after shutdown.
            this.mHandler.removeMessages(1);
            this.mHandler.removeMessages(-1);
            this.mHandler.removeMessages(0);
            this.preTime = 0;
            this.mHandler = null;
        }
    }

    public List<KMultiMessage> getList() {
        return this.mMessageList;
    }

    public boolean isInit() {
        return this.mInit;
    }

    public void removeMessage(int index) {
        // Indexes at or past the end are ignored.
        if (index < this.mMessageList.size()) {
            notifyObserver(-1, this.mMessageList.get(index), index);
        }
    }

    public void clearMessage() {
    }

    /**
     * Indexes are collected first, then removed in descending order, so a removal never shifts
     * an index still waiting to be removed; the size check only avoids going past the end.
     */
    public void removeAllSameMessage(KMultiMessage message) {
        List<Integer> delList = new ArrayList<>();
        for (int i = 0; i < this.mMessageList.size(); i++) {
            // Matching is by package name only, so every group from the message's package is
            // removed, not only the group equal to it.
            if (this.mMessageList.get(i).getPackageName().equals(message.getPackageName())) {
                delList.add(Integer.valueOf(i));
            }
        }
        if (!delList.isEmpty()) {
            Collections.reverse(delList);
            for (Integer intValue : delList) {
                int iIndex = intValue.intValue();
                if (iIndex < this.mMessageList.size()) {
                    notifyObserver(-1, this.mMessageList.get(iIndex), iIndex);
                }
            }
        }
    }

    public void removeMessageByUI(KMultiMessage kMultiMessage) {
        if (kMultiMessage != null) {
            // The group is looked up with isSameMessage, and the caller's object is reported
            // together with the index that was found.
            int index = getSameMessageIndex(kMultiMessage);
            if (index >= 0 && index < this.mMessageList.size()) {
                notifyObserver(-1, kMultiMessage, index);
            }
        }
    }

    /**
     * Replaces any earlier observer and returns the live list, so the observer must apply the
     * changes it is told about to that same list.
     */
    public List<KMultiMessage> registerObserver(Context context, MessageObserver observer) {
        init(context);
        this.mObserver = observer;
        return this.mMessageList;
    }

    public void onRemove(IMessage message) {
    }

    public void clear() {
        // The observer is dropped first, so the teardown that follows reports to no one.
        this.mObserver = null;
        clearMessage();
        unInit();
    }

    public void onChange(int type, IMessage message) {
        sLock.lock();
        try {
            if (message != null) {
                dispatchMessage(type, message);
            }
        } finally {
            sLock.unlock();
        }
    }

    // Spaces dispatched messages at least 250 ms apart.
    public void dispatchMessage(int what, IMessage message) {
        if (this.mHandler != null) {
            // Example: last event scheduled at 1000 and a new one at 1100 gives value 100 and
            // delay 150, so it runs at 1250 and preTime becomes 1250; another event at 1120 gives
            // value -130 and delay 380, so it runs at 1500.
            long value = System.currentTimeMillis() - this.preTime;
            if (value < 250) {
                long delay = 250 - value;
                this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(what, message), delay);
                this.preTime = Math.abs(delay) + System.currentTimeMillis();
                return;
            }
            // When 250 ms or more have passed, the event is posted without delay.
            this.mHandler.obtainMessage(what, message).sendToTarget();
            this.preTime = System.currentTimeMillis();
        }
    }

    private void notifyObserver(int type, KMultiMessage message, int index) {
        if (this.mObserver != null) {
            this.mObserver.onChanged(type, message, index);
        } else if (this.mMessageList != null && this.mInit) {
            switch (type) {
                case -1:
                    this.mMessageList.remove(index);
                    return;
                case 0:
                    return;
                case 1:
                    this.mMessageList.add(0, message);
                    return;
                case 2:
                    // Moves the group from its index to the front, keeping the order of the
                    // others.
                    this.mMessageList.add(0, this.mMessageList.remove(index));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Example: for groups [A, B, C], a message matching C at index 2 is added to C and reported as
     * type 2, giving [C, A, B]; a message with no match becomes a new group inserted at index 0.
     */
    public void addMessage(IMessage message) {
        if (message != null) {
            int index = getSameMessageIndex(message);
            if (index < 0 || index >= this.mMessageList.size()) {
                notifyObserver(1, buildMultiMessage(message), 0);
                return;
            }
            KMultiMessage multiMessage = this.mMessageList.get(index);
            multiMessage.addMessage(message);
            if (index != 0) {
                notifyObserver(2, multiMessage, index);
            } else {
                notifyObserver(0, multiMessage, 0);
            }
        }
    }

    /**
     * Unlike addMessage, this always reports type 2, even at index 0, where moving to the front
     * leaves the order unchanged.
     */
    public void changeMessage(IMessage message) {
        if (message != null) {
            int index = getSameMessageIndex(message);
            if (index < 0 || index >= this.mMessageList.size()) {
                notifyObserver(1, buildMultiMessage(message), 0);
                return;
            }
            KMultiMessage multiMessage = this.mMessageList.get(index);
            multiMessage.changeMessage(message);
            notifyObserver(2, multiMessage, index);
        }
    }

    public void removeMessage(IMessage message) {
        if (message != null) {
            int index = getSameMessageIndex(message);
            if (index >= 0 && index < this.mMessageList.size()) {
                KMultiMessage multiMessage = this.mMessageList.get(index);
                multiMessage.removeMessage(message);
                // The group is removed once its count drops to zero or below; otherwise it is
                // reported as changed in place. Messages with no matching group are ignored.
                if (multiMessage.getCount() <= 0) {
                    notifyObserver(-1, multiMessage, index);
                } else {
                    notifyObserver(0, multiMessage, index);
                }
            }
        }
    }

    /**
     * Linear search in which the first match wins; gives -1 when nothing matches or the list is
     * null.
     */
    private int getSameMessageIndex(IMessage message) {
        if (this.mMessageList != null) {
            int index = 0;
            for (KMultiMessage multiMessage : this.mMessageList) {
                if (multiMessage.isSameMessage(message)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    private KMultiMessage buildMultiMessage(IMessage message) {
        return new KSimpleMultiMessage(message);
    }

    /**
     * Same descending removal order as the overload taking a message; does nothing when not
     * initialised, the name is empty, or the list is empty.
     */
    public void removeAllSameMessage(String pkgName) {
        if (isInit() && !TextUtils.isEmpty(pkgName) && this.mMessageList != null && !this.mMessageList.isEmpty()) {
            List<Integer> delList = new ArrayList<>();
            for (int i = 0; i < this.mMessageList.size(); i++) {
                if (this.mMessageList.get(i).getPackageName().equals(pkgName)) {
                    delList.add(Integer.valueOf(i));
                }
            }
            if (!delList.isEmpty()) {
                Collections.reverse(delList);
                for (Integer intValue : delList) {
                    int iIndex = intValue.intValue();
                    if (iIndex < this.mMessageList.size()) {
                        notifyObserver(-1, this.mMessageList.get(iIndex), iIndex);
                    }
                }
            }
        }
    }
}
