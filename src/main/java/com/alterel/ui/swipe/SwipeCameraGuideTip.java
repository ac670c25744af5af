/*
 * Presents a one-line, tappable camera guide tip whose background depends on the side given to
 * setIsLeft; a tap hides it, reports the event and stores that the camera tip has been shown.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

public class SwipeCameraGuideTip extends TextView implements View.OnClickListener {
    private boolean mIsLeft;
    private ViewGroup mRootView;
    private boolean mIsShowing = false;

    public SwipeCameraGuideTip(Context context) {
        this(context, null);
    }

    public SwipeCameraGuideTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_NONE, null);
    }

    /**
     * Styling is applied only here, so the tip has no background, text or click handling until
     * this is called.
     */
    public void setIsLeft(boolean mIsLeft) {
        this.mIsLeft = mIsLeft;
        init();
    }

    private void init() {

        // The left flag picks swipe_tip_left_bg and the right picks swipe_tip_right_bg; the
        // favorite tip uses the opposite pairing.
        if (!mIsLeft) {
            setBackgroundResource(R.drawable.swipe_tip_right_bg);
        } else {
            setBackgroundResource(R.drawable.swipe_tip_left_bg);
        }
        setTextColor(0xff000000);
        setLines(1);
        setTextSize(14);
        setText(R.string.swipe_carma_guide);
        setOnClickListener(this);
        setPadding(DimenUtils.dp2px(getContext(), 20), DimenUtils.dp2px(getContext(), 12), DimenUtils.dp2px(getContext(), 20), DimenUtils.dp2px(getContext(), 22));
    }

    private float getTipWidth() {
        String text = getText().toString();
        // Width of the single line of text plus left and right padding, in pixels.
        return getPaint().measureText(text) + getPaddingLeft() + getPaddingRight();
    }


    public void hideTipGuide() {
        // Acts only while marked showing, and detaches the tip from its root if it is still
        // attached.
        if (mIsShowing) {
            setVisibility(GONE);
            mIsShowing = false;
            if (mRootView != null && getParent() != null) {
                mRootView.removeView(this);
                mRootView = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        hideTipGuide();
        ConfigManagerController.getInstance().getSwipeConfigManager().reportCamwishguid(3,2);
        FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setSwipeHasShowCameraTipGuide(true);
    }
}
