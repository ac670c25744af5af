/*
 * A PopupWindow that dismisses itself on a touch outside its content view's bounds, or on a Menu
 * or Back key press. Only constructors that reach the four-argument one set this up. That
 * constructor clears the background, makes the content focusable in touch mode, installs the touch
 * and key listeners, sets the show animation style and calls update. The Context/AttributeSet
 * constructor keeps the plain PopupWindow setup.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalrerio.swiper.R;

public class CmPopupWindow extends PopupWindow {

    public CmPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmPopupWindow() {
        this(null, 0, 0);
    }

    public CmPopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }

    public CmPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(null);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setTouchable(true);
        setOutsideTouchable(true);

        // The content view must be focusable in touch mode to receive the key events that the
        // listener below handles.
        contentView.setFocusableInTouchMode(true);

        setOutSideTouch(contentView);
        setAnimationStyle(R.style.menushow);
        // update applies the settings above to the window.
        update();
    }

    private void setOutSideTouch(final View contentView) {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event is checked. A down outside the bounds dismisses the window
                // and is consumed, and everything else returns false so child views still get it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isInMenu(event.getX(), event.getY(), contentView)) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Menu or Back on key down closes the window when it is showing. The down event is
                // consumed either way, while other keys and up events are passed on.
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isShowing()) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     *
     * @param x： 手指点击位置在x轴像素
     * @param y:  手指点击位置在y轴像素
     * @param menuView：contentView()
     */
    private boolean isInMenu(float x, float y, View menuView) {
        // The comparisons are strict, so a touch exactly on an edge counts as outside. For
        // example, with left 0 and x 0, the window is dismissed.
        if (menuView.getLeft() < x && menuView.getRight() > x
                && menuView.getTop() < y && menuView.getBottom() > y) {
            return true;
        }
        return false;
    }

}
