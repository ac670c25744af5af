/*
 * Parcelable record tying a package name to a label name, with an id and a last-update time.
 * writeToParcel and readFromParcel use the same order (id, package, label, time), so a new field
 * has to go in at the same place in both.
 */
package com.dalrerio.swipe.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class LabelNameModel implements Parcelable {

    public long mId;             //id
    public String msPkgName;    //pkgName
    public String msLabelName;  //labelName
    public long mLastUpdateTime; //最后一次修改时间

    @Override
    public int describeContents() {
        // Returns 0 because the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(msPkgName);
        dest.writeString(msLabelName);
        dest.writeLong(mLastUpdateTime);
    }

    public void readFromParcel(Parcel src) {
        mId = src.readLong();
        msPkgName = src.readString();
        msLabelName = src.readString();
        mLastUpdateTime = src.readLong();
    }

    public static final Parcelable.Creator<LabelNameModel> CREATOR = new Parcelable.Creator<LabelNameModel>() {
        @Override
        public LabelNameModel createFromParcel(Parcel pc) {
            return new LabelNameModel(pc);
        }

        @Override
        public LabelNameModel[] newArray(int size) {
            return new LabelNameModel[size];
        }
    };

    /**
     * Used by CREATOR to rebuild a record from a parcel written by writeToParcel.
     */
    public LabelNameModel(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Leaves the ids and time at 0 and the strings null.
     */
    public LabelNameModel() {

    }
}
