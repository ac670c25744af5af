package com.dalrerio.swiper.sms;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SMSControl {

    private Context mContext;

    private List<SMSEntity> SMSEntities = new ArrayList<>();


    public SMSControl(Context context){
        mContext = context;
    }


    /**
     * 获取短信
     */
    public List<SMSEntity> getSms() {
        SMSEntities.clear();

        SMSEntity SMSEntity = null;
        try {
            Uri uri = Uri.parse("content://sms/");
            String[] projection = new String[] { "_id", "address", "person", "body", "date", "type" };
            // A null cursor, such as when no provider answers, gives an empty list, not null.
            Cursor cur = mContext.getContentResolver().query(uri, projection, null,null,"date desc");

            if (cur != null) {
                int indexId = cur.getColumnIndex("_id");
                int indexAddress = cur.getColumnIndex("address");
                int indexPerson = cur.getColumnIndex("person");
                int indexBody = cur.getColumnIndex("body");
                int indexDate= cur.getColumnIndex("date");
                int indexType = cur.getColumnIndex("type");
                int anInt = cur.getColumnIndex("_id");

                // Each row is copied into a new entity. A missing column gives index -1, and
                // reading it throws.
                while (cur.moveToNext()) {
                    String strAddress = cur.getString(indexAddress);
                    String strId = cur.getString(indexId);
                    String strbody = cur.getString(indexBody);
                    long longDate = cur.getLong(indexDate);
                    int intType = cur.getInt(indexType);

                    SMSEntity = new SMSEntity();
                    SMSEntity.setId(strId);
                    SMSEntity.setAddress(strAddress);
                    SMSEntity.setBody(strbody);
                    SMSEntity.setDate(dateFormat(longDate));
                    SMSEntity.setType(intType);

                    SMSEntities.add(SMSEntity);

                    Log.d("HQ SMS",SMSEntity.toString());
                }

                // The cursor is closed only on normal completion; if an exception is thrown inside
                // the loop it stays open.
                if (! cur.isClosed()) {
                    cur.close();
                }
            }
        } catch (SQLiteException ex) {
            Log.d("SQLiteException", ex.getMessage());

            return null;
        }

        return SMSEntities;
    }


    private  String dateFormat(long str) {
        // A 24-hour clock, so 09:00 and 21:00 stay apart; the device's default time zone is used.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(str);
        String format = fmt.format(date);
        return format;
    }
}
