/*
 * Builds a two-button dialog. Builder fills a ShowDialogParams object and create() hands that
 * object to a new dialog; onCreate then inflates the layout, applies the params in setupView and
 * widens the window. Button taps go through onClick, which posts the button's listener and then a
 * dismiss request to ButtonHandler, so callbacks run on the handler's looper before the dialog
 * closes. show() is skipped for a finishing Activity and, like dismiss(), swallows exceptions.
 * mParams and mRootView are package-visible so other classes in the package can hide the title
 * after creation.
 */
package com.dalrerio.swiper.qrcode.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.swiper.R;
import com.alterel.curlfloat.util.system.DimenUtils;

import java.lang.ref.WeakReference;

public class ShowDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Handler's no-argument constructor binds it to the looper of the thread that constructs the
     * dialog, so that thread must have a looper.
     */
    ButtonHandler mButtonHandler = new ButtonHandler(this);
    /**
     * Stays null until onCreate runs setupView; HideTitleRunnable checks it before touching the
     * title region.
     */
    View mRootView;

    /**
     * 下方按钮控件
     */
    private Button mNegativeButton;
    private Button mPositiveButton;

    /**
     * 中间内容布局
     */
    private LinearLayout mCustomView;


    /**
     * Dialog配置项
     */
    final ShowDialogParams mParams;

    /**
     * Instances come only from Builder.create(), which passes its own params object by reference.
     */
    private ShowDialog(Context context, ShowDialogParams params) {
        super(context, R.style.ResultDialog);
        mParams = params;
    }

    @Override
    public void onClick(View view) {
        Message m = null;

        // The listener travels as msg.obj for ButtonHandler to call later; for clicks wired up in
        // setupView it is non-null, because this class is only attached to buttons that have a
        // listener.
        if (view == mPositiveButton) {
            m = mButtonHandler.obtainMessage(DialogInterface.BUTTON_POSITIVE);
            m.obj = mParams.mPositiveClickListener;
        } else if (view == mNegativeButton) {
            m = mButtonHandler.obtainMessage(DialogInterface.BUTTON_NEGATIVE);
            m.obj = mParams.mNegativeClickListener;
        }

        if (m != null) {
            m.sendToTarget();
        }

        // 点击后关闭对话框
        m = mButtonHandler.obtainMessage(1, this);
        m.sendToTarget();
    }

    private void setupView(View layout) {

        // 配置标题栏
        if (!mParams.mHideTitle) {
            // The region becomes visible only when an icon or a title text is given; the icon view
            // is added as is, so it must not already have a parent.
            LinearLayout mRegionTitle = layout.findViewById(R.id.qrcode_dialog_title_region);
            int mRegionVisibility = View.GONE;
            if (mParams.mTitleIcon != null) {
                mRegionTitle.addView(mParams.mTitleIcon);
                mRegionVisibility = View.VISIBLE;
            }
            if (mParams.mTitleName != null) {
                TextView title = new TextView(getContext());
                // Fixed title style: opaque blue (70, 158, 255), one line, 17sp.
                title.setTextColor(Color.argb(255, 70, 158, 255));
                title.setText(mParams.mTitleName);
                title.setLines(1);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                mRegionTitle.addView(title);

                mRegionVisibility = View.VISIBLE;
            }
            mRegionTitle.setVisibility(mRegionVisibility);
        }

        // 配置内容布局
        mCustomView = layout.findViewById(R.id.qrcode_dialog_content_region);
        // The content region is visible exactly when a custom view was supplied.
        int mCustomRegionVisibility = mParams.mCustomView != null ? View.VISIBLE : View.GONE;
        if (mParams.mCustomView != null) {
            mCustomView.addView(mParams.mCustomView);
            mCustomRegionVisibility = View.VISIBLE;
        }
        mCustomView.setVisibility(mCustomRegionVisibility);

        LinearLayout mRegionButton = layout.findViewById(R.id.qrcode_dialog_button_region);
        // 配置左边按钮
        mNegativeButton = mRegionButton.findViewById(R.id.qrcode_dialog_button_negative);
        // A button shows when it has a name or a listener. One with a name but no listener is
        // visible but gets no click listener here, so tapping it neither calls back nor dismisses.
        int mLeftButtonVisibility = View.GONE; // 用于后续决定是否显示分隔符
        if (mParams.mNegativeName != null) {
            mNegativeButton.setText(mParams.mNegativeName);
            mLeftButtonVisibility = View.VISIBLE;
        }
        if (mParams.mNegativeClickListener != null) {
            mNegativeButton.setOnClickListener(this);
            mLeftButtonVisibility = View.VISIBLE;
        }
        mNegativeButton.setVisibility(mLeftButtonVisibility);

        // 配置右边按钮
        mPositiveButton = mRegionButton.findViewById(R.id.qrcode_dialog_button_positive);
        int mRightButtonVisibility = View.GONE; // 用于后续决定是否显示分隔符
        if (mParams.mPositiveName != null) {
            mPositiveButton.setText(mParams.mPositiveName);
            mRightButtonVisibility = View.VISIBLE;
        }
        if (mParams.mPositiveClickListener != null) {
            mPositiveButton.setOnClickListener(this);
            mRightButtonVisibility = View.VISIBLE;
        }
        mPositiveButton.setVisibility(mRightButtonVisibility);

        // 隐藏中间分割符
        if (mLeftButtonVisibility != View.VISIBLE || mRightButtonVisibility != View.VISIBLE) {
            // Reached when at most one button shows; the divider stays only when both do.
            ImageView mRegionDivider = mRegionButton.findViewById(R.id.qrcode_dialog_button_divider);
            mRegionDivider.setVisibility(View.GONE);
        }

        // Builder listeners are attached here during onCreate, so they take effect from the first
        // show().
        if (mParams.mOnCancelListener != null) {
            setOnCancelListener(mParams.mOnCancelListener);
        }
        if (mParams.mOnDismissListener != null) {
            setOnDismissListener(mParams.mOnDismissListener);
        }

        mRootView = layout;
    }

    /**
     * 判断是否有效Activity
     *
     * @return boolean
     */
    private boolean isActivityValid() {
        Context context = getContext();
        // True for a null context, a non-Activity context, or an Activity that is not finishing;
        // only a finishing Activity makes show() skip.
        return (context == null) || !(context instanceof Activity) || !((Activity) context).isFinishing();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's XML layout params are not applied; the window
        // width is set explicitly below.
        View baseView = LayoutInflater.from(getContext()).inflate(R.layout.swipe_qrcode_result_dialog, null);
        super.setContentView(baseView);
        setupView(baseView);
        try {
            Context context = getContext();
            // Width is screen width minus a 10dp margin on each side: if getScreenWidth returns
            // 1080 and dp2px returns 30, width is 1080 - 60 = 1020. Height 0 keeps the current
            // height, and any exception keeps the theme's size.
            setDialogSize(DimenUtils.getScreenWidth(context) - DimenUtils.dp2px(context, 10) * 2, 0);
        } catch (Exception e) {
        }
    }

    public void setDialogSize(int width, int height) {
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = width;
        // Non-positive heights leave the existing height untouched.
        if (height > 0) {
            layoutParams.height = height;
        }
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void show() {
        if (!isActivityValid()) {
            return;
        }

        // Exceptions from showing, such as an invalid window token, are swallowed, so show() may
        // silently do nothing.
        try {
            super.show();
        } catch (Exception e) {
        }

    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is swallowed.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * 处理按钮消息
     */
    private static final class ButtonHandler extends Handler {

        /**
         * Held weakly, so a queued message does not keep the dialog alive; button callbacks are
         * dropped once it has been collected.
         */
        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<>(dialog);
        }


        @Override
        public void handleMessage(Message msg) {
            // A message with no obj is ignored for every what, the dismiss message included.
            if (msg == null || msg.obj == null) {
                return;
            }

            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    // 按钮点击回调
                    if (this.mDialog == null) {
                        return;
                    }

                    DialogInterface dialogInterface = this.mDialog.get();
                    if (dialogInterface == null) {
                        return;
                    }

                    if (msg.obj != null) {
                        ((DialogInterface.OnClickListener) msg.obj).onClick(dialogInterface, msg.what);
                    }
                    break;
                // The dismiss message from onClick; its obj is the dialog itself, held strongly by
                // the message until it is handled.
                case 1:
                    try {
                        ((DialogInterface) msg.obj).dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Plain holder read by setupView at onCreate and by HideTitleRunnable afterwards; a null field
     * means that part of the dialog is left out or hidden.
     */
    static class ShowDialogParams {
        public CharSequence mTitleName;
        public View mTitleIcon;

        public boolean mHideTitle;

        public View mCustomView;

        public CharSequence mPositiveName;
        public DialogInterface.OnClickListener mPositiveClickListener;

        public CharSequence mNegativeName;
        public DialogInterface.OnClickListener mNegativeClickListener;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;

        private ShowDialogParams() {
        }
    }

    public static class Builder {


        private final Context mContext;
        private final ShowDialogParams mParams;


        public Builder(Context context) {
            this.mContext = context;
            this.mParams = new ShowDialogParams();
        }


        public Builder hideTitle() {
            mParams.mHideTitle = true;
            return this;
        }

        public Builder setCustomView(View layout) {
            mParams.mCustomView = layout;
            return this;
        }


        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Resolves the resource with Context.getText, which keeps any styling, then delegates
            // to the CharSequence overload.
            return setPositiveButton(mContext.getText(textId),listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mParams.mPositiveName = text;
            mParams.mPositiveClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId),listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mParams.mNegativeName = text;
            mParams.mNegativeClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mParams.mOnCancelListener = onCancelListener;
            return this;
        }


        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mParams.mOnDismissListener = onDismissListener;
            return this;
        }


        /**
         * Passes this builder's params by reference, so later builder calls still change a dialog
         * that has not yet run onCreate, and every dialog created here shares one params object.
         */
        public ShowDialog create() {
            return new ShowDialog(mContext, mParams);
        }

    }
}
