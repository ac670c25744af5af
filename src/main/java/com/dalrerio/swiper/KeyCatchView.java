/*
 * A frame layout that offers back-key releases to an optional listener before normal key dispatch.
 */
package com.dalrerio.swiper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class KeyCatchView extends FrameLayout {

	public KeyCatchView(Context context) {
		this(context,null);
	}

	public KeyCatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnBackListener {
		public boolean onBack();
	}

	private OnBackListener mOnBackListener;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of back is offered to the listener, while its key-down and all other
		// keys go straight to normal dispatch. A true return consumes the event, and false lets it
		// dispatch as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && null != mOnBackListener) {
			if (mOnBackListener.onBack()) {
				return true;
			} else {
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	public void setOnBackListener(OnBackListener listener) {
		mOnBackListener = listener;
	}
}
