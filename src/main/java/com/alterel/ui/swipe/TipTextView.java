/*
 * Shows a single-line, ellipsized bubble tip that starts hidden and is placed either against a
 * button or by a given width. Closing fades it out, hides it and stores the close time in
 * FlowConfigManager; shouldShowSearchTipInFan compares that time against a configured hour window.
 * setIsLeft reruns init(), which resets the background, padding, visibility to GONE and the
 * handler, so call it before setPosition. A click does something only when a listener is set: it
 * notifies the listener, reports the click and closes the tip.
 */
package com.alterel.ui.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;

public class TipTextView extends TextView implements View.OnClickListener {
	/**
	 * Chooses the background drawable and the horizontal anchor; false by default, so the
	 * constructor applies the right-side variant.
	 */
	private boolean mIsLeft = false;

	public TipTextView(Context context) {
		super(context);
		init();
	}

	public void setIsLeft(boolean isLeft) {
		this.mIsLeft = isLeft;
		// Reapplies every setting from init(), including GONE visibility and a new Handler, so a
		// tip that was showing becomes hidden.
		init();
	}

	private ITipClickListener listener ;
	
	public interface ITipClickListener {
		 void onTipClick();
		 void onTipClosed();
	}
	
	private void init() {
		setTextColor(Color.BLACK);
		if (mIsLeft) {
			setBackgroundResource(R.drawable.swipe_tip_left_bg);
		}
		else {
			setBackgroundResource(R.drawable.swipe_tip_right_bg);
		}
		setPadding(
			DimenUtils.dp2px(getContext(), 18), 
			DimenUtils.dp2px(getContext(), 12), 
			DimenUtils.dp2px(getContext(), 18), 
			DimenUtils.dp2px(getContext(), 22));
		setOnClickListener(this);
		// The width cap is three quarters of the screen, for example 810 px on a 1080 px screen;
		// getTipWidth applies the same cap.
		setMaxWidth(DimenUtils.getScreenWidth(getContext()) * 3 / 4 );
		
		setVisibility(View.GONE);
		
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		mHandler = new Handler();
	}
	
		
	public void setPosition(View btn, String txt) {
		final int padding = DimenUtils.dp2px(getContext(), 6);
		
		Rect rc = new Rect();
			setText(txt);
			if (mIsLeft) {
				int x = btn.getLeft() + padding;
				setX(x);
			}
			else {
				// The width is measured before rc is overwritten with the button's bounds, because
				// both steps share one Rect. For example, rc.right 1000, w 300 and padding 18 px
				// give x = 682; a negative result is clamped to 0.
				int w = getTipWidth(rc, txt);
				btn.getGlobalVisibleRect(rc);
				int x = rc.right - w - padding;
				if (x <= 0) {
					x = 0;
				}
				setX(x);
			}
			btn.getGlobalVisibleRect(rc);
			// Sets the tip's top 4/5 of the button's height above the button's top, for example
			// top 1700 and height 150 give y = 1580.
			final int adjustY = btn.getHeight() * 4/5;
			setY(rc.top - adjustY);			
	}
	
	private int getTipWidth(Rect rc, String txt) {
		// Text bounds give the width of the glyphs only, so the padding is added and the result is
		// capped like the maximum width, matching what the view will draw.
		getPaint().getTextBounds(txt, 0, txt.length(), rc);					
			int w = (rc.right - rc.left) + getPaddingLeft() + getPaddingRight();
			if (w > DimenUtils.getScreenWidth(getContext()) * 3 / 4 ) {
				w = DimenUtils.getScreenWidth(getContext()) * 3 / 4;
			}
		return w;
	}
	
	public void setPosition(int width, int adjustY, String txt) {
		setText(txt);
		if (mIsLeft) {
			// With width 1080 the left tip sits at 60; on the right a 300-wide tip gets x = 1080 -
			// 300 - 60 = 720.
			int x = width  / 18;
			setX(x);
		}
		else {
			int w = getTipWidth(new Rect(), txt);
			int x = width - w - width / 18;
			if (x <= 0) {
				x = 0;
			}
			setX(x);
		}
		// Y counts up from the screen bottom by three quarters of width, for example 1920 - 810 =
		// 1110.
		setY(DimenUtils.getScreenHeight(getContext()) - width * 3 / 4);
		
	}
	
	public static boolean shouldShowSearchTipInFan() {
        
        int hours = ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeSearchTipCloudTime();
        if (hours == 0) { // show hours zero means disabled
            return false;
        }
        long searchTipCloseTime = FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).getSwipeSearchTipCloseTime();
        if (searchTipCloseTime == 0) { // never closed
            return true;
        }
        long diff = System.currentTimeMillis() - searchTipCloseTime;
        // The cast to long keeps the hours-to-milliseconds product from overflowing int; with 24
        // hours the tip shows again once more than 86,400,000 ms have passed since it was closed.
        return diff > (long) hours * 60 * 60 * 1000;
    }

    private Handler mHandler;
    /**
     * Wraps closeTip so it can be posted to mHandler.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
           closeTip();
        }
    };
    
    public boolean isShowing() {
    		return getVisibility() == VISIBLE;
    }

    public void closeTip() {
        // A tip that is not visible is left alone, and no close time is recorded for it.
        if (getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
                    "alpha", 1f, 0f);
            objectAnimator.setDuration(200);
            objectAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.GONE);
                    // Alpha is restored to 1 so the tip is not transparent the next time it is
                    // shown.
                    setAlpha(1f);
                    FlowConfigManager.getInstance(getContext()).setSwipeSearchTipCloseTime(System.currentTimeMillis());
                    if (listener != null) {
                    		listener.onTipClosed();
                    }
                }
            });
            objectAnimator.start();
        }
    }
    
    public void setITipClickListener(ITipClickListener listener) {
    		this.listener = listener;
    }

	@Override
	public void onClick(View v) {
		// Without a listener a tap does nothing and the tip stays open.
		if (listener != null) {
			listener.onTipClick();
			InfoManager.getInstance().getOperateInfoListener().cm_iswipe_search_button_toast_click((byte)1);
			closeTip();
		}
	}
	
}
