/*
 * Shows a short toast built from the custom layout and reuses one static Toast across all calls,
 * guarded by a lock object. The first call inflates the view, optionally hides the logo, computes
 * the vertical offset and sets the top or bottom gravity. Later calls only swap the text and reset
 * the duration. In those later calls, hasLogo, isInHeader, offset and context have no effect.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;

public class ToastUtils {
    private static Toast mToast;
    private static Object mSyncObject = new Object();

    /**
     *
     * @param context context
     * @param text Toast text
     * @param hasLogo whether add logo to the toast.
     * @param isInHeader show toast in the header or tail of the screen
     * @param offset offset
     */
    private static void showToast(Context context, String text, boolean hasLogo, boolean isInHeader, int offset) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        synchronized(mSyncObject) {
            if (mToast != null) {
                // Below API 14, the current toast is cancelled before it is shown again.
                if (Build.VERSION.SDK_INT < 14) {
                    mToast.cancel();
                }

                View v = mToast.getView();
                if (v != null) {
                    TextView contentView = (TextView)v.findViewById(R.id.content);
                    // The text is parsed as HTML, so tags like <b> render and a literal '<' must
                    // be escaped.
                    contentView.setText(Html.fromHtml(text));
                }

                mToast.setDuration(Toast.LENGTH_SHORT);
            } else {
                View v = View.inflate(context, R.layout.swipe_toast_show, null);
                if (hasLogo == false) {
                    View imageView = v.findViewById(R.id.image);
                    if(imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                }

                TextView contentView = (TextView)v.findViewById(R.id.content);
                contentView.setText(Html.fromHtml(text));

                // Both specs are unspecified (a spec of 0 is UNSPECIFIED with size 0), so the
                // measured height is the layout's natural height.
                v.measure(0, View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
                // The space on one side of a centered 283dp block is found, the toast height is
                // subtracted, and the rest is halved. For example, window 1920 and 283dp = 849
                // give (1920−849)/2 = 535, then (535−100)/2 = 217 for a 100-tall toast, plus
                // offset.
                int y = ((DimenUtils.getWindowHeight(context)-DimenUtils.dp2px(context, 283))/2 - v.getMeasuredHeight())/2 + offset;

                mToast = new Toast(context);
                mToast.setView(v);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setGravity(isInHeader ? Gravity.TOP : Gravity.BOTTOM, 0, y);
            }

            mToast.show();
        }
    }

    /**
     * Shows the toast with the logo, at the top, with no extra offset.
     */
    public static void showToast(Context context, String text) {
        showToast(context, text, true, true, 0);
    }

    /**
     * Shows the toast without the logo, at the top, with no extra offset.
     */
    public static void showToastWithoutLogo(Context context, String text) {
        showToast(context, text, false, true, 0);
    }
}
