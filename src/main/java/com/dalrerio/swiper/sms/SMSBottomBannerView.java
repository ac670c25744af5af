package com.dalrerio.swiper.sms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class SMSBottomBannerView extends View {

    private SMSDismissCallback mCallback;
    private View mSmsToastView;
    private boolean iSmsShowing = false;
    private boolean isSmsClicked;
    private Context mContext;
    private FrameLayout mParentView;
    private WindowManager mWm = null;
    private WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
    private int mSmsToastViewWidth;
    private String mContactName;
    private static String[] BACKGROUND_COLOR = new String[]{
            "#FFFF5E51", "#FFF5A320", "#FFD052E5", "#FF52A1EE"
    };
    private String mAddress;

    public SMSBottomBannerView(Context context, SmsMessage sms) {
        super(context);
        mContext = context;
        isSmsClicked = false;
        mAddress = sms.getOriginatingAddress();
        String uri = getContactByNumber(mAddress);
        mSmsToastView = LayoutInflater.from(mContext).inflate(R.layout.activity_cmswipe_sms_bottom_toast_layout, null);

        //内容
        TextView contentText = (TextView) mSmsToastView.findViewById(R.id.cmswipe_sms_bottom_toast_content_txt);
        contentText.setText(sms.getMessageBody());
        //头像
        ImageView headIcon = (ImageView) mSmsToastView.findViewById(R.id.cmswipe_sms_bottom_toast_head_icon);
        //短信小图标
        ImageView appIcon = (ImageView) mSmsToastView.findViewById(R.id.cmswipe_sms_bottom_toast_app_icon);
        appIcon.setImageResource(R.drawable.swipe_contact_sms);
        mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Overlay window type depends on API level: TYPE_TOAST only for 20 to 23,
        // TYPE_APPLICATION_OVERLAY from 26 on, and TYPE_SYSTEM_ALERT for the rest, including 24
        // and 25.
        if (android.os.Build.VERSION.SDK_INT > 19 && android.os.Build.VERSION.SDK_INT < 24) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (android.os.Build.VERSION.SDK_INT >= 26){
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_FOCUSABLE keeps key input going to whatever sits under the banner.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // verticalMargin is a fraction of the screen height, so 0.02 lifts the banner about 2%
        // above the bottom edge.
        mWmParams.verticalMargin = 0.02f;
        mWmParams.format = PixelFormat.RGBA_8888;
        if (mSmsToastView != null) {
            mParentView = new FrameLayout(mContext);
            // The wrapper FrameLayout is attached to the window manager at construction, before
            // show(); it stays in the window, with the banner GONE, until removeToast() takes it
            // out.
            mWm.addView(mParentView, mWmParams);
            mParentView.addView(mSmsToastView);
            mSmsToastView.setVisibility(GONE);
        }

        // Only file and I/O errors are caught here; when they happen the head icon keeps its
        // layout default.
        try {
            // With a null sender address no head icon is set at all, not even the letter
            // placeholder.
            if (mAddress!=null) {
                if (uri != null) {
                    FontImageType fontImageType = FontImageType.getInstance();
                    //联系人头像
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(uri));
                    bitmap = BitmapUtil.generalCircleBitmap(bitmap,
                            DimenUtils.dp2px(mContext, fontImageType.getFloatWindowBitmapW()),
                            DimenUtils.dp2px(mContext, fontImageType.getFloatWindowBitmapH())
                    );
                    // A failed decode or circle crop falls back to the same letter placeholder as
                    // a contact with no photo.
                    if (bitmap != null) {
                        headIcon.setImageBitmap(bitmap);
                    } else {
                        if (TextUtils.isEmpty(mContactName)) {
                            headIcon.setImageBitmap(generalRandomBitmap(""));
                        } else {
                            headIcon.setImageBitmap(generalRandomBitmap(mContactName));
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(mContactName)) {
                        headIcon.setImageBitmap(generalRandomBitmap(""));
                    } else {
                        headIcon.setImageBitmap(generalRandomBitmap(mContactName));
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Taps are handled in the touch listener set up by moveToast()
        mSmsToastView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // moveToast() reads the banner width now, while the view is not yet laid out, so the
        // stored width is likely 0.
        moveToast();
    }

    public void setCallback(SwiperService swipeLockService) {
        mCallback = swipeLockService;
    }

    public void show() {
        if (mSmsToastView != null) {
            mSmsToastView.setClickable(true);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_sms_bottom_banner_enter);
            mSmsToastView.setVisibility(VISIBLE);
            mSmsToastView.startAnimation(animation);
            iSmsShowing = true;
        }
        // After 5000 ms the banner is hidden and the callback fires, whether or not it was already
        // dismissed by a tap or swipe; mCallback must be set before show() runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                iSmsShowing = false;
                hideScale();
                mCallback.onSmsToastDismiss();
            }
        }, 5000);
    }

    /**
     * Plays the exit animation, then after 400 ms hides the views and detaches the window, which
     * gives the 300 ms animation time to finish first.
     */
    public void hideScale() {
        if (mSmsToastView != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_sms_bottom_banner_out);
            animation.setDuration(300);
            // fillAfter keeps the banner in its final animated state during the gap before it is
            // hidden.
            animation.setFillAfter(true);
            animation.setFillBefore(false);
            mSmsToastView.startAnimation(animation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    iSmsShowing = false;
                    if (mSmsToastView != null) {
                        mSmsToastView.setVisibility(GONE);
                    }
                    if (mSmsToastView != null) {
                        // The guard tests mSmsToastView, not mParentView, so both views are hidden
                        // while the banner still exists.
                        mParentView.setVisibility(GONE);
                    }
                    removeToast();
                }
            }, 400);
        }
    }

    /**
     * Swipe-away dismissal: same 300 ms and 400 ms timing as hideScale(), but it also marks the
     * banner as clicked.
     */
    public void hideTranslate() {
        if (mSmsToastView != null) {
            Animation a = AnimationUtils.loadAnimation(mContext, R.anim.out_translate);
            a.setDuration(300);
            a.setFillAfter(true);
            a.setFillBefore(false);
            mSmsToastView.startAnimation(a);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSmsClicked = true;
                    iSmsShowing = false;
                    if (mSmsToastView != null) {
                        mSmsToastView.setVisibility(GONE);
                    }
                    if (mSmsToastView != null) {
                        mParentView.setVisibility(GONE);
                    }
                    removeToast();
                }
            }, 400);
        }
    }

    public float downX;
    public float viewDownX;
    public float maxOffset;

    /**
     * Horizontal drag handling; downX and viewDownX hold the touch and view positions at
     * ACTION_DOWN.
     */
    private void moveToast() {
        mSmsToastViewWidth = mSmsToastView.getWidth();
        mSmsToastView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();

                        viewDownX = mSmsToastView.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float vX = event.getRawX() - downX;
                        float moveX = viewDownX + vX;
                        // maxOffset keeps the largest horizontal distance seen during the gesture.
                        maxOffset = maxOffset > Math.abs(vX) ? maxOffset : Math.abs(vX);
                        if (vX < 0) {
                            // For a leftward drag the view is not moved; downX is only shifted
                            // when the target position would still be at or right of 0.
                            if (moveX >= 0) {
                                downX += moveX;
                            }
                        } else {
                            // A rightward drag moves the view, clamped so it never goes further
                            // left than minus its width.
                            mSmsToastView.setX(moveX > -mSmsToastViewWidth ? moveX : -mSmsToastViewWidth);
                            if (moveX <= -mSmsToastViewWidth) {
                                downX += moveX + mSmsToastViewWidth;
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // On release, more than 120 px to the right dismisses the banner and less
                        // than 10 px counts as a tap that opens the conversation; anything between
                        // snaps back to x = 0. A leftward release also has a delta under 10, so it
                        // opens the conversation.
                        if (event.getRawX() - downX > 120) {
                            hideTranslate();
                        } else if (event.getRawX() - downX < 10) {
                            openSMS();
                        } else {
                            mSmsToastView.setX(0);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the empty click listener still
                // receives the click.
                return false;
            }
        });
    }

    private void openSMS() {
        // The parent check stops a second tap from acting once the banner has been detached.
        if (mSmsToastView != null && mSmsToastView.getParent() != null && mWm != null) {
            isSmsClicked = true;
            mSmsToastView.setClickable(false);
            toSms(mAddress);
            hideScale();
            ConfigManagerController.getInstance().getSwipeConfigManager().reportSmsToast(1);
        }
    }

    /**
     * Runs once per banner: after it, mSmsToastView, mWm and mParentView are null and the later
     * branches become no-ops.
     */
    private void removeToast() {
        if (mSmsToastView != null) {
            mParentView.removeAllViews();
            mSmsToastView = null;
        }
        if (mWm != null && mParentView != null) {
            mWm.removeViewImmediate(mParentView);
            mWm = null;
            mParentView = null;
        }
    }

    /**
     * Side effect: stores the matched contact's display name in mContactName. Returns that
     * contact's photo thumbnail URI, or null when there is no match or no photo. Only the first
     * matching row is read.
     */
    public String getContactByNumber(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI},
                null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                mContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                return cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * An empty or null number opens nothing. FLAG_ACTIVITY_NEW_TASK is needed because mContext may
     * not be an Activity.
     */
    private void toSms(String number) {
        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_HISTORY);
            mContext.startActivity(intent);
        }
    }

    private Bitmap generalRandomBitmap(String content) {
        FontImageType fontImageType = FontImageType.getInstance();
        // Every placeholder uses the third palette colour; the other entries are never picked.
        int bgColor = Color.parseColor(BACKGROUND_COLOR[2]);

        // Empty content draws the font's contacts glyph; otherwise the first letter of the name is
        // drawn.
        if (StringUtils.isEmpty(content)) {
            BitmapDrawable bitmapDrawable = BitmapUtil.createBitmapDrawableByTypeFaceSafety(
                    mContext, fontImageType.getTypeFaceName(), fontImageType.contacts,
                    Color.parseColor("#ffffff"), bgColor, bgColor,
                    fontImageType.getFloatWindowTextSize(),
                    fontImageType.getFloatWindowBitmapW(),
                    fontImageType.getFloatWindowBitmapH());
            return bitmapDrawable.getBitmap();
        } else {
            BitmapDrawable bitmapDrawable = BitmapUtil.createBitmapDrawableWithString(
                    mContext, getFireChar(content), Color.parseColor("#ffffff"), bgColor, bgColor,
                    fontImageType.getFloatWindowTextSize(),
                    fontImageType.getFloatWindowBitmapW(),
                    fontImageType.getFloatWindowBitmapH());
            return bitmapDrawable.getBitmap();
        }
    }

    /**
     * Upper-cases with the US locale so the result does not depend on the device language. Content
     * must be non-empty, or substring throws.
     */
    private String getFireChar(String content) {
        String upperStr = content.toUpperCase(Locale.US);
        return upperStr.substring(0, 1);
    }

    public interface SMSDismissCallback {
        public void onSmsToastDismiss();
    }

    public boolean isSmsShowing() {
        return iSmsShowing;
    }

    public boolean isSmsClicked() {
        return isSmsClicked;
    }

    /**
     * The argument is ignored; this always resets the flag to false.
     */
    public void setSmsClicked(boolean smsClicked) {
        isSmsClicked = false;
    }
}
