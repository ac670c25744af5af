/*
 * Inflates the toggle layout into this frame; initToggle resets its vertical translation and the
 * inner toggle view before each demonstration pass.
 */
package com.alterel.permission.acc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dalrerio.swiper.R;

public class AccessibilityLastView extends FrameLayout {
    private ToggleView mToggleView;

    public AccessibilityLastView(Context context) {
        this(context, null);
    }

    public AccessibilityLastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccessibilityLastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_accessibility_toggle, this, true);
        mToggleView = (ToggleView)findViewById(R.id.toggleView);
    }

    /**
     * 重置视图
     */
    public void initToggle() {
        setTranslationY(0);
        mToggleView.init();
    }
}
