/*
 * Base for floating-window toggle items: subclasses supply a code, a numeric state and an icon
 * glyph string, and this class turns them into toast text, text colors and a cached glyph bitmap.
 * A state change goes through notifyStatus. It resets the drawable and posts message 1 to a
 * main-looper handler, which passes the current mValue to every registered listener. getIcon
 * builds a new glyph only while the inherited mDrawable is null. goSetting launches a settings
 * screen by action and records the jump in isJjump, which onClick clears.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.alterel.curlfloat.util.ui.ToastUtils;
import com.alterel.permission.SwipePermissionRequesterUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.garrozo.MoEnvContextUtil;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public abstract class SwitchItemController extends ItemController {

    /**
     * When true, getTextIntegerColor returns the on color whatever the state.
     */
    boolean mIsAlwaysChecked;
    /**
     * Set by goSetting when it tries to start an activity, cleared by every onClick, read through
     * needJump.
     */
    protected boolean isJjump;
    OnSwitchControlListener mControlListener;

    protected List<SwitchItemControllerListener> mListeners;
    /**
     * Zero-length array used only as the monitor for adding and removing listeners.
     */
    private byte[] mLock = new byte[0];

    protected boolean isBlackStateChange = false;
    protected boolean isPackUpStaticBar = true; // 收起静态栏
    /**
     * Cache for getBitmapDrawable; the three fields below record the glyph, color and size it was
     * built with and serve as the cache key.
     */
    protected BitmapDrawable bitmapDrawable = null;
    protected String bitmapDrawableCodeStr = "";
    protected int bitmapDrawableColor = 0;
    protected int bitmapDrawableSize = 0;

    /**
     * The handler reads this at dispatch time, so listeners see the value current when the message
     * runs, not when it was posted.
     */
    int mValue = 0;

    public boolean alwaysChecked() {
        return mIsAlwaysChecked;
    }

    public abstract int getCode();

    public abstract int getValue();

    public SwitchItemController() {
        // The key comes from the subclass code, e.g. code 13 gives SWITCH_13; getValue runs here
        // before the subclass field initializers and constructor body.
        mPackageName = "SWITCH_" + getCode();
        mCurrentType = 1;
        // 预先获取状态值
        getValue();
    }

    /**
     * Any non-zero value, including 2 or negatives, counts as true.
     */
    public boolean intToBool(int value) {
        if (value == 0)
            return false;
        return true;
    }

    public int revInt(int value) {
        if (value == 0)
            return 1;
        return 0;
    }

    /**
     * Bound to the application's main looper, so listener callbacks run on that thread whichever
     * thread called notifyStatus.
     */
    protected Handler mNotifyHandler = new Handler(CurlApplication.getInstance().getAppContext().getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mListeners == null)
                    return;
                SwitchItemController item;
                for (SwitchItemControllerListener l : mListeners) {
                    item = SwitchItemController.this;
                    l.onCmdStatusChanged(item, intToBool(mValue), mValue);
                }

            }
        };
    };

    public void showToast() {
        String msg = getStateString();
        ToastUtils.showToast(mContext, msg);
    }

    public String getStateString() {
        String msg = "";
        int value = getValue();
        // Values other than 0 and 1 leave the message empty.
        if (value == 0) {
            msg = mContext.getString(R.string.float_toast_template_off, mName);
        } else if (value == 1) {
            msg = mContext.getString(R.string.float_toast_template_on, mName);
        }
        return msg;
    }

    public SwipeConfigManagerInterface mSwipeConfigManagerInterface = ConfigManagerController.getInstance()
            .getSwipeConfigManager();

    protected FontImageType fontImageType = FontImageType.getInstance();
    protected FontImageType notificationFontImageType = FontImageType.getInstance();

    /**
     * A null or empty action returns false without launching. Otherwise isJjump is set before the
     * start is attempted, and only a result of 0 counts as success and notifies the page-change
     * listener.
     */
    protected boolean goSetting(String className) {
        if (!TextUtils.isEmpty(className)) {
            isJjump = true;
            Intent intent = new Intent();
            Field field;
            boolean flag = false;
            int value = 0;
            // The clear-task flag is read by reflection; if the lookup throws, the intent carries
            // only FLAG_ACTIVITY_NEW_TASK.
            try {
                field = Intent.class.getField("FLAG_ACTIVITY_CLEAR_TASK");
                value = field.getInt(null);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setAction(className);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (flag) {
                intent.addFlags(value);
            }
            int rst = ComponentUtils.startActivityByStat(mContext, intent);
            if (rst == 0) {
                if (mControlListener != null) {
                    mControlListener.onPageChanged(this);
                }
                return true;
            }
            return false;
        }

        return false;
    }

    protected void startGrantWriteSetting(Exception e) {
        int Write_Settings = 6;
        int WIFI = 8;
        SwipePermissionRequesterUtils.openPermissionByType(MoEnvContextUtil.getContext(), WIFI, Write_Settings, null);
    }

    protected Intent getIntent(String packageName, String activity) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClassName(packageName, activity);
        return intent;
    }

    public void registerListener(SwitchItemControllerListener l) {
        synchronized (mLock) {
            if (mListeners == null) {
                mListeners = new LinkedList<SwitchItemControllerListener>();
            }
            // Duplicates are skipped, so a listener is called once per notification however often
            // it registers.
            if (!mListeners.contains(l)) {
                mListeners.add(l);
            }
        }
    }

    public void unregisterListener(SwitchItemControllerListener l) {
        synchronized (mLock) {
            if (mListeners != null) {
                mListeners.remove(l);
            }
        }
    }

    public void notifyStatus() {
        this.setDrawable(null);
        mNotifyHandler.sendEmptyMessage(1);
    }

    /**
     * Type 0 picks the off or on text color from the state. Other types use white and the on
     * color: with isBlackStateChange set, state 0 gives white, otherwise state 0 gives the on
     * color.
     */
    public String getTypefaceColor(int type) {
        String tempColor = "";
        if (type == 0) { // 根据当前的值来确定它变色值
            tempColor = getValue() == 0 ? notificationFontImageType.getOffTextColor() : notificationFontImageType
                    .getOnTextColor();
        } else {
            if (isBlackStateChange) {
                tempColor = getValue() == 0 ? notificationFontImageType.getWhiteColor() : notificationFontImageType
                        .getOnTextColor();
            } else {
                tempColor = getValue() == 0 ? notificationFontImageType.getOnTextColor() : notificationFontImageType
                        .getWhiteColor();
            }
        }
        return tempColor;
    }

    public BitmapDrawable getBitmapDrawable(String typefaceName, String codeStr, int typefaceColor, int typefaceSize,
            int bitmapWidth, int bitmapHeight, boolean isExpend) {
        // Rebuilds only when nothing is cached or the glyph, color or size changed; typeface name,
        // bitmap size and isExpend are not in the key.
        if (this.bitmapDrawable == null
                || !(this.bitmapDrawableCodeStr.equals(codeStr) && this.bitmapDrawableColor == typefaceColor && this.bitmapDrawableSize == typefaceSize)) {
            this.bitmapDrawableCodeStr = codeStr;
            this.bitmapDrawableColor = typefaceColor;
            this.bitmapDrawableSize = typefaceSize;
            // Background and stroke stay 0 when the text color matches neither the on nor the off
            // text color, e.g. white.
            int bgColor = 0;
            int strokeBgColor = 0;
            if (typefaceColor == Color.parseColor(this.fontImageType.getOnTextColor())) {
                bgColor = Color.parseColor(this.fontImageType.getOnBgColor());
                strokeBgColor = Color.parseColor(this.fontImageType.getOnStrokeBgColor());
            } else if (typefaceColor == Color.parseColor(this.fontImageType.getOffTextColor())) {
                bgColor = Color.parseColor(this.fontImageType.getOffBgColor());
                strokeBgColor = Color.parseColor(this.fontImageType.getOffStrokeBgColor());
            }

            if (isExpend) {
                this.bitmapDrawable = BitmapUtil.createBitmapDrawableByTypeFaceSafety(mContext, typefaceName, codeStr,
                        typefaceColor, strokeBgColor, bgColor, typefaceSize, bitmapWidth, bitmapHeight);
            } else {
                this.bitmapDrawable = BitmapUtil.createBitmapDrawableByTypeFace(mContext, typefaceName, codeStr,
                        typefaceColor, strokeBgColor, bgColor, typefaceSize, bitmapWidth, bitmapHeight);
            }
        }
        return this.bitmapDrawable;
    }

    public Drawable getIcon() {
        if (mDrawable != null) {
            return super.getIcon();
        }

        String color = this.getStringIconColor();
        String codeStr = getNotificationIconFontStr();
        // Dropping the cache forces a rebuild for the current state, which is then kept in
        // mDrawable.
        bitmapDrawable = null;
        mDrawable = getBitmapDrawable(fontImageType.getTypeFaceName(), codeStr, Color.parseColor(color),
                fontImageType.getFloatWindowTextSize(), fontImageType.getFloatWindowBitmapW(),
                fontImageType.getFloatWindowBitmapH(), true);

        return super.getIcon();
    }

    private String getStringIconColor() {
        String color = "";

        // Code 12 takes its colors from fontImageType instead of the notification instance read by
        // getTypefaceColor.
        if (getCode() != 12) {
            color = getTypefaceColor(0);
        } else {
            color = getValue() == 0 ? this.fontImageType.getOffTextColor() : this.fontImageType.getOnTextColor();
        }

        return color;
    }

    public int getTextIntegerColor() {
        String color = getStringIconColor();

        if (alwaysChecked()) {
            return Color.parseColor(fontImageType.getOnTextColor());
        }
        return Color.parseColor(color);
    }

    public abstract String getNotificationIconFontStr();

    public void loadIcon(ImageView view) {
        view.setImageDrawable(getIcon());
    }

    public boolean needJump() {
        return isJjump;
    }

    @Override
    public void onClick() {
        isJjump = false;
    }

    public interface SwitchItemControllerListener {
        public void onCmdStatusChanged(SwitchItemController controller, boolean value, int value1);
    }

    public interface OnSwitchControlListener {
        public void onPageChanged(SwitchItemController curController);
    }
}
