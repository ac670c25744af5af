/*
 * Shows one fan item as an icon with a one-line white label, plus hidden badges for settings, a
 * red dot and a remove button, all driven by an ItemController. The full constructor sizes the
 * icon from the item width, builds the children, wires the gesture detector and applies the
 * controller through refreshView. reload swaps the controller and refreshes again, so one view can
 * be rebound. Outside edit mode a normal click reports onClick to the OnItemClickListener. In edit
 * mode onTouchEvent routes everything to the gesture detector, where a tap in the top-left corner
 * reports onRemove and any tap on an empty slot reports onClick.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwipeSettingController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.dalrerio.swiper.widget.SwipeSnowImageView;

public class CustomFanItemView extends RelativeLayout {
    protected GestureDetectorCompat mDetector;
    protected ItemController mController;
    protected View mRemove;
    protected SwipeSnowImageView mImage;
    private View mSwipeSetting;
    protected TextView mTextView;
    protected View mRedDot;
    /**
     * Reused hit area for the remove corner, reset on every edit-mode tap.
     */
    protected RectF mRemoveRect = new RectF();
    protected float mWidth = 0f;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Forwards a plain click with the current controller; it is only reached outside edit mode,
     * because onTouchEvent skips the superclass there.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(mController, v);
            }
        }
    };

    /**
     * Resizes the icon to the same fraction of the width that initView uses, e.g. width 260 gives
     * a 150px square; it does nothing before the icon has layout params.
     */
    public void setWidth(int width) {
        mWidth = width;
        if (mImage != null) {
            LayoutParams layoutParams = (LayoutParams) mImage.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) (mWidth * 0.5769231f);
                layoutParams.height = (int) (mWidth * 0.5769231f);
                mImage.setLayoutParams(layoutParams);
            }
        }
    }

    protected void initListener() {
        setOnClickListener(mOnClickListener);
        mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The remove area is a square of side width/2.2 at the top-left, where mRemove
                // sits; a 260px item gives about 118px. Taps elsewhere on a non-empty item do
                // nothing.
                if (mController.isEditMode() && !(mController instanceof EmptyAppItemController)) {
                    mRemoveRect.set(0, 0, getWidth() / 2.2f, getWidth() / 2.2f);
                    if (mRemoveRect.contains(e.getX(), e.getY())) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onRemove(mController, CustomFanItemView.this);
                        }
                    }
                } else if (mController.isEditMode() && (mController instanceof EmptyAppItemController)) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(mController, CustomFanItemView.this);
                    }
                }

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * Drops the icon drawable's callback so the drawable no longer invalidates this view; it does
     * nothing when there is no image or no drawable.
     */
    public void setDrawableCallbackNull() {
        if (mImage != null) {
            if (mImage.getDrawable() != null) {
                mImage.getDrawable().setCallback(null);
            }
        }
    }

    public ItemController getItemController() {
        return mController;
    }

    public CustomFanItemView(Context context) {
        super(context);
    }

    /**
     * Builds the children without a controller, so mWidth is 0 and the icon is zero-sized until
     * setWidth; refreshView is not run.
     */
    public CustomFanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    /**
     * Order matters: mWidth must be set before initView sizes the icon, and the controller must be
     * set before initOtherView picks the red dot drawable.
     */
    public CustomFanItemView(Context context, ItemController controller, int width, Bitmap defaultBitmap) {
        super(context);
        mController = controller;
        mWidth = width;
        initView();
        initListener();
        refreshView();
    }

    protected void initOtherView() {
        // 设置按钮
        mSwipeSetting = new View(getContext());
        mSwipeSetting.setId(R.id.fl_item_swipe_setting);
        mSwipeSetting.setBackgroundResource(R.drawable.swipe_theme_setting_icon);
        int size = Commons.dip2px(getContext(), 16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        // Badges align to the icon's corners by id, so initView must assign R.id.fan_item_image
        // before this runs.
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.fan_item_image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fan_item_image);
        layoutParams.rightMargin = -(int) (size / 3.2f);
        addView(mSwipeSetting, layoutParams);
        mSwipeSetting.setVisibility(View.GONE);
        // 红点
        mRedDot = new View(getContext());
        mRedDot.setBackgroundResource(mController instanceof QrcodeController ? R.drawable.swipe_1_tap_hibernate_guide_new : R.drawable.swipe_widget_icon_notification);
        // The red dot scales with the window width, e.g. 1080 / 30 = 36px, or 480 / 31 = 15px on
        // narrow windows; without a known width it falls back to 10dp.
        if (SwiperService.mWindowWidth > 0) {
            float radio = SwiperService.mWindowWidth <= 480 ? 31f : 30f;
            size = (int) (SwiperService.mWindowWidth / radio);
        } else {
            size = Commons.dip2px(getContext(), 10);
        }
        // A QR-code item gets a larger dot, e.g. 1080 / 20 = 54px, falling back to 16dp.
        if (mController instanceof QrcodeController) {
            if (SwiperService.mWindowWidth > 0) {
                float radio = SwiperService.mWindowWidth <= 480 ? 21f : 20f;
                size = (int) (SwiperService.mWindowWidth / radio);
            } else {
                size = Commons.dip2px(getContext(), 16);
            }
        }
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.fan_item_image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fan_item_image);
        layoutParams.topMargin = 0;
        // A negative margin pushes the dot past the icon's right edge; a 36px dot shifts out by
        // 11px (36 / 3.2 = 11.25, truncated).
        layoutParams.rightMargin = -(int) (size / 3.2f);
        addView(mRedDot, layoutParams);
        mRedDot.setVisibility(View.GONE);
        // 删除按钮
        mRemove = new View(getContext());
        mRemove.setId(R.id.fl_item_remove);
        mRemove.setBackgroundResource(R.drawable.swipe_remove_icon);
        if (SwiperService.mWindowWidth > 0) {
            // Scales with the window width, e.g. 1080 / 17 = 63px, with 23dp as the fallback.
            size = (int) (SwiperService.mWindowWidth / 17f);
        } else {
            size = Commons.dip2px(getContext(), 23);
        }
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.fan_item_image);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fan_item_image);
        // Shifts the button past the icon's left edge, e.g. 63 / 3.2 gives 19px.
        layoutParams.leftMargin = -(int) (size / 3.2f);
        addView(mRemove, layoutParams);
        mRemove.setVisibility(View.GONE);
    }

    protected void initView() {
        mImage = new SwipeSnowImageView(getContext());
        mImage.setId(R.id.fan_item_image);
        mTextView = new TextView(getContext());
        mTextView.setId(R.id.fan_item_text);
        RelativeLayout.LayoutParams layoutParams;
        // The icon side is a fixed fraction of mWidth, and it is zero while mWidth is still 0.
        int size = (int) (mWidth * 0.5769231f);
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        // -1 is RelativeLayout.TRUE, which switches on a rule that takes no anchor.
        layoutParams.addRule(CENTER_HORIZONTAL, -1);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtils.dp2px(getContext(), 1f);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        params.addRule(RelativeLayout.BELOW, R.id.fan_item_image);
        mTextView.setPadding(DimenUtils.dp2px(getContext(), 3f), DimenUtils.dp2px(getContext(), 3f), DimenUtils.dp2px(getContext(), 3f), 0);
        mTextView.setMaxLines(1);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(Color.WHITE);

        // The label is added before the icon, but BELOW resolves by id, so the add order does not
        // change placement.
        addView(mTextView, params);
        addView(mImage, layoutParams);

        // Badges are added last, so they draw over the icon.
        initOtherView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Edit mode bypasses super, so the click listener and pressed state never fire; the
        // detector's onDown returning true keeps the whole gesture coming here.
        if (mController != null && mController.isEditMode()) {
            //编辑模式下直接拦截
            return mDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void refreshView() {
        // Without a controller nothing is loaded, and the badges keep their current visibility.
        if (mController == null)
            return;
        mController.loadIcon(mImage);
        mTextView.setText(mController.getName());
        // The remove button shows only for non-empty items in edit mode.
        if (mController.isEditMode()) {
            if (mController instanceof EmptyAppItemController) {
                SwipeUtils.setViewVisibility(mRemove, View.GONE);
            } else {
                SwipeUtils.setViewVisibility(mRemove, View.VISIBLE);
            }
        } else {
            SwipeUtils.setViewVisibility(mRemove, View.GONE);
        }
        if (mController instanceof SwipeSettingController) {
            mSwipeSetting.setVisibility(View.VISIBLE);
        } else {
            mSwipeSetting.setVisibility(View.GONE);
        }
        // The red dot follows the controller on every refresh, so a reload can hide it again.
        if (mController.needShowRedDot()) {
            mRedDot.setVisibility(View.VISIBLE);
        } else {
            mRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies all state from the new controller without rebuilding children; touch handling
     * follows the new controller's edit mode at once.
     */
    public void reload(ItemController controller) {
        mController = controller;
        refreshView();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Shrinks to 80% and back on both axes together over 60ms with linear timing; each call starts
     * a new set.
     */
    public void playClickAnim() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.8f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.8f, 1.0f);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleY.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(60l);
        set.start();
    }

    public ImageView getImageView() {
        return mImage;
    }

    /**
     * Callback for item actions; onRemove comes only from edit-mode taps in the remove corner.
     */
    public interface OnItemClickListener {
        void onClick(ItemController item, View v);

        void onRemove(ItemController item, View v);
    }

}
