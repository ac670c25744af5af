/*
 * Holds a posted notification together with its package name and time, and lets the three travel
 * through a Parcel. writeToParcel writes the package, then the notification, then the time. The
 * Parcel constructor reads them back in that same order, and CREATOR uses it to rebuild instances,
 * so both sides must change together.
 */
package com.dalrerio.swipe.notification;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

public class INotificationWrapper  implements Parcelable {
    private String mPkg;

    private Notification mNofication;

    /**
     * Stays zero when unparcelling fails before the long is read.
     */
    private long mTime = 0;

    public INotificationWrapper(Parcel in) {
        if (in != null) {
            try {
                mPkg = in.readString();
                // The framework class loader is needed to rebuild the Notification. A failed read
                // is only printed and leaves the later fields at their defaults.
                mNofication = in.readParcelable(Notification.class
                        .getClassLoader());
                mTime = in.readLong();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public INotificationWrapper(String pkg, Notification n, long time) {
        mPkg = pkg;
        mNofication = n;
        mTime = time;
    }

    public Notification getNofication() {
        return mNofication;
    }

    public String getPkg() {
        return mPkg;
    }

    public long getTime() {
        return mTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel writes nothing, and a failure part way leaves a partial record that the
        // reader would misalign on.
        if (dest != null) {
            try {
                dest.writeString(mPkg);
                dest.writeParcelable(mNofication, flags);
                dest.writeLong(mTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final Parcelable.Creator<INotificationWrapper> CREATOR = new Parcelable.Creator<INotificationWrapper>() {

        @Override
        public INotificationWrapper createFromParcel(Parcel in) {
            return new INotificationWrapper(in);
        }

        @Override
        public INotificationWrapper[] newArray(int size) {
            return new INotificationWrapper[size];
        }

    };
}
