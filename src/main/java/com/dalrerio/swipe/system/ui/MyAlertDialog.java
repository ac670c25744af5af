package com.dalrerio.swipe.system.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swipe.util.PhonePadUtils;

/**
 * The settings screens' alert dialog: an optional title, a content view with its own padding, and
 * a negative and a positive button. A button calls its listener with DialogInterface.BUTTON_* and
 * then dismisses the dialog. Built with Builder; the views are made in code. The window is as
 * wide as the settings dialogs (PhonePadUtils' ratio of the screen width); callers may set its
 * height after showing it.
 */
public class MyAlertDialog extends Dialog {

    private static final int TITLE_COLOR = 0xFF333333;
    private static final int POSITIVE_COLOR = 0xFF1E88E5;
    private static final int NEGATIVE_COLOR = 0xFF757575;

    private MyAlertDialog(Context context, Builder b) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(context, b));
        Window window = getWindow();
        if (window != null) {
            // The window is transparent so only the rounded white root shows, not the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is the screen width times PhonePadUtils' ratio. For example, 1080 px at a
            // ratio of 0.9 gives 972 px.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels
                    * PhonePadUtils.getInstance().getDialogWidthRatio(-1));
            // Set after setContentView so the width holds. The height wraps the content until a
            // caller changes it.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (b.mOnCancelListener != null) {
            setOnCancelListener(b.mOnCancelListener);
        }
    }

    /**
     * Title, then the content (taking the room left when the window height is fixed), then the
     * button row on the right: negative, positive.
     */
    private View buildContent(Context context, Builder b) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DimenUtils.dp2px(context, 4));
        // setBackgroundDrawable also works below API 16, where setBackground does not exist.
        root.setBackgroundDrawable(bg);

        // No title view is added when none is given, so the content starts at the top.
        if (b.mTitle != null) {
            TextView title = new TextView(context);
            title.setText(b.mTitle);
            title.setTextColor(TITLE_COLOR);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(DimenUtils.dp2px(context, 20), DimenUtils.dp2px(context, 18),
                    DimenUtils.dp2px(context, 20), DimenUtils.dp2px(context, 8));
            root.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout content = new FrameLayout(context);
        // The padding is the caller's px values from setView, and zero when setView was not
        // called.
        content.setPadding(b.mViewLeft, b.mViewTop, b.mViewRight, b.mViewBottom);
        if (b.mView != null) {
            content.addView(b.mView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 gives the content whatever remains of a fixed window height.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // No button row is added when neither button was set.
        if (b.mHasNegative || b.mHasPositive) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            int pad = DimenUtils.dp2px(context, 8);
            // The top gets half the padding. For example, 8 dp at density 2 gives 16 px at the
            // sides and bottom and 8 px on top.
            buttons.setPadding(pad, pad / 2, pad, pad);
            if (b.mHasNegative) {
                // The negative button is added first, so with END gravity it sits to the left of
                // the positive one.
                buttons.addView(makeButton(context, b.mNegativeTextId, NEGATIVE_COLOR,
                        b.mNegativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (b.mHasPositive) {
                buttons.addView(makeButton(context, b.mPositiveTextId, POSITIVE_COLOR,
                        b.mPositiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private TextView makeButton(Context context, int textId, int color,
                                final DialogInterface.OnClickListener listener, final int which) {
        TextView button = new TextView(context);
        // textId must be a string resource; setText(int) throws when the resource is not found.
        button.setText(textId);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        // At least 64 dp wide, so even a short label gives a wide tap area.
        button.setMinWidth(DimenUtils.dp2px(context, 64));
        int h = DimenUtils.dp2px(context, 16);
        int v = DimenUtils.dp2px(context, 10);
        button.setPadding(h, v, h, v);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so it can still read the dialog's views.
                    listener.onClick(MyAlertDialog.this, which);
                }
                // Uses dismiss, not cancel, so the cancel listener is not called for button taps.
                dismiss();
            }
        });
        return button;
    }

    /**
     * Collects the parts; showIsOutsideCancelable builds the dialog and shows it.
     */
    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private View mView;
        private int mViewLeft;
        private int mViewTop;
        private int mViewRight;
        private int mViewBottom;
        private boolean mHasPositive;
        private int mPositiveTextId;
        private DialogInterface.OnClickListener mPositiveListener;
        private boolean mHasNegative;
        private int mNegativeTextId;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnCancelListener mOnCancelListener;

        public Builder(Context context) {
            // Fields left unset stay null, 0 or false, which means no title, no content and no
            // buttons.
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * @param view the content; left, top, right and bottom are its padding in px
         */
        public Builder setView(View view, int left, int top, int right, int bottom) {
            mView = view;
            mViewLeft = left;
            mViewTop = top;
            mViewRight = right;
            mViewBottom = bottom;
            return this;
        }

        /**
         * @param textId   the button text
         * @param listener called with BUTTON_POSITIVE before the dialog is dismissed; may be null
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Calling this again replaces the earlier text and listener, so there is at most one
            // positive button.
            mHasPositive = true;
            mPositiveTextId = textId;
            mPositiveListener = listener;
            return this;
        }

        /**
         * @param textId   the button text
         * @param listener called with BUTTON_NEGATIVE before the dialog is dismissed; may be null
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            // Calling this again replaces the earlier text and listener.
            mHasNegative = true;
            mNegativeTextId = textId;
            mNegativeListener = listener;
            return this;
        }

        /**
         * Called when the dialog is cancelled (back key, or a touch outside when allowed), not
         * when a button dismisses it.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            // The dialog sets this listener in its constructor, and only when it is not null.
            mOnCancelListener = listener;
            return this;
        }

        /**
         * Builds the dialog, shows it and returns it.
         *
         * @param cancelable whether a touch outside the dialog cancels it
         */
        public MyAlertDialog showIsOutsideCancelable(boolean cancelable) {
            // The builder's fields are read once here, so changing the builder afterwards does not
            // affect this dialog.
            MyAlertDialog dialog = new MyAlertDialog(mContext, this);
            // The back key still cancels either way; this setting only governs touches outside the
            // dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            // The dialog is shown before it is returned, so callers can set the window height on
            // the result.
            dialog.show();
            return dialog;
        }
    }
}
