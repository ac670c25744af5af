/*
 * Builds one fan item: an image view with a one-line caption beneath it, placed inside the
 * inherited relative layout. The theme number picks the build. Theme 0 gives a plain item with
 * white text, and theme 1 gives a snow item with a bitmap background, a hardware layer and black
 * text; any other value adds no children. Each build sizes the image from mWidth, so the width
 * must be set before the build runs. Both constructors then attach listeners through initListener,
 * and the programmatic one also calls refreshView.
 */
package com.dalrerio.swiper.theme.fan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.fan.custom.CustomFanItemView;
import com.dalrerio.swiper.widget.SwipeSnowImageView;

public class FanItemView extends CustomFanItemView{

    /**
     * Inflation path: the theme comes from the swipe_theme attribute, defaulting to 0, and the
     * snow build receives no bitmap here.
     */
    public FanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipe_fan_item);
        int theme = a.getInt(R.styleable.swipe_fan_item_swipe_theme, 0);
        switch (theme) {
            case 0:
                initView();
                break;
            case 1:
                initSnowView(null);
                break;
            default:
                break;
        }
        initListener();
    }

	 /**
	  * Programmatic path: controller and width are stored before the build because initView and
	  * initSnowView read mWidth for the image size.
	  */
	 public FanItemView(Context context, ItemController controller, int theme, int width, Bitmap bitmap) {
	        super(context);
	        mController = controller;
	        mWidth = width;
	        switch (theme) {
	        case 0:
	            initView();
	            break;
	        case 1:
	            initSnowView(bitmap);
	            break;
	        default:
	            break;
	        }
	        initListener();
	        // Runs last, once the children and listeners exist.
	        refreshView();
	    }

    @Override
    protected void initView() {
        mImage = new SwipeSnowImageView(getContext());
        mImage.setId(R.id.fan_item_image);

        mTextView = new TextView(getContext());
        mTextView.setId(R.id.fan_item_text);

        // The image side is about 57.7% of mWidth; for a width of 104px that gives (int)
        // 60.0000024 = 60px.
        int imageSize = (int) (mWidth * 0.5769231f);
        LayoutParams imageLayoutParams = new LayoutParams(imageSize, imageSize);
        // -1 is RelativeLayout.TRUE, which switches the rule on.
        imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        LayoutParams otherLayoutParams = new LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        otherLayoutParams.topMargin = DimenUtils.dp2px(getContext(), 1f);
        otherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The caption refers to the image by id; RelativeLayout resolves that at layout time, so
        // adding the text before the image still places it below.
        otherLayoutParams.addRule(RelativeLayout.BELOW, R.id.fan_item_image);
        mTextView.setPadding(DimenUtils.dp2px(getContext(), 3), DimenUtils.dp2px(getContext(), 3),
                DimenUtils.dp2px(getContext(), 3), 0);
        mTextView.setMaxLines(1);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xffffffff);
        addView(mTextView, otherLayoutParams);
        addView(mImage, imageLayoutParams);
        // Called last so it runs with both children already added.
        initOtherView();
    }

    private void initSnowView(Bitmap bitmap) {
        // On the inflation path bitmap is null.
        setBackgroundDrawable(new BitmapDrawable(bitmap));
        mImage = new SwipeSnowImageView(getContext());
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mImage.setId(R.id.fan_item_image);

        mTextView = new TextView(getContext());
        mTextView.setId(R.id.fan_item_text);

        int imageSize = (int) (mWidth * 0.5769231f);
        LayoutParams imageLayoutParams = new LayoutParams(imageSize, imageSize);
        // Unlike initView, the image is centred on both axes, the caption has no top padding, and
        // the text colour is black instead of white.
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        LayoutParams otherLayoutParams = new LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        otherLayoutParams.topMargin = DimenUtils.dp2px(getContext(), 1f);
        otherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        otherLayoutParams.addRule(RelativeLayout.BELOW, R.id.fan_item_image);
        mTextView.setPadding(DimenUtils.dp2px(getContext(), 3), 0,
                DimenUtils.dp2px(getContext(), 3), 0);
        mTextView.setMaxLines(1);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xff000000);
        addView(mTextView, otherLayoutParams);
        addView(mImage, imageLayoutParams);
        initOtherView();
    }

}
