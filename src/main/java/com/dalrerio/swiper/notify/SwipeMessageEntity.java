/*
 * Holds one notification's fields behind the KMultiMessage getters; this class has no setters or
 * constructor that assign them. It reports a count of zero and a null child list, so with
 * supportExpand true the adapter's loop runs zero times and shows no sub-message lines. The
 * list-changing methods and writeToParcel do nothing, and compareTo always returns 0.
 */
package com.dalrerio.swiper.notify;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;

import java.util.List;

public class SwipeMessageEntity implements KMultiMessage {
    private boolean supportExpand;
    private int type;
    private String packageName;
    private long time;
    private String title;
    private String content;
    private Bitmap bitmap;
    private int id;
    private String tag;
    private boolean isSameMessage;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSupportExpand() {
        return supportExpand;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public List<IMessage> getList() {
        return null;
    }

    @Override
    public IMessageAction getAction() {
        // Each call builds a new action whose onAction returns 3 whatever flag it gets.
        return new IMessageAction() {
            @Override
            public int onAction(int flag) {
                return 3;
            }
        };
    }

    @Override
    public void removeMessage(IMessage item) {
    }

    @Override
    public void addMessage(IMessage item) {
    }

    @Override
    public void changeMessage(IMessage item) {
    }

    @Override
    public int compareTo(IMessage another) {
        return 0;
    }

    @Override
    public boolean needUnlock() {
        return false;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Returns the stored flag and ignores the message passed in, so every comparison gives the
     * same answer.
     */
    @Override
    public boolean isSameMessage(IMessage o) {
        return isSameMessage;
    }
}
