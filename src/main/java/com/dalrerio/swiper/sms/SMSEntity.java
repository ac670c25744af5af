package com.dalrerio.swiper.sms;

/**
 * One message read from the SMS store.
 */
public class SMSEntity {

    /**
     * Every field stays null, and mType 0, until its setter runs. Only address and body can be
     * read back.
     */
    private String mId;
    private String mAddress;
    private String mBody;
    private String mDate;
    private int mType;

    public void setId(String id) {
        mId = id;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        // Unset fields print as "null" through string concatenation.
        return "SMSEntity{id=" + mId + ", address=" + mAddress + ", body=" + mBody + ", date=" + mDate
                + ", type=" + mType + "}";
    }
}
