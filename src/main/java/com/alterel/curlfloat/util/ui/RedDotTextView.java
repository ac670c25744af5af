/*
 * A TextView that draws up to three overlays on top of its normal content. They are a rounded red
 * label holding corner text, a message-box bitmap with an offset flag, and a flag beside the top
 * compound drawable. The setters only store a field and call invalidate, and onDraw reads those
 * fields to decide what to paint. After each layout, setPadding vertically centers the top
 * drawable and the text. It caches the last height and top drawable so an unchanged layout skips
 * the work.
 */
package com.alterel.curlfloat.util.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;

public class RedDotTextView extends TextView {
    /** 红点的画笔 */
    private Paint mRedDotPaint = new Paint();

    /** 标记内容的画笔 */
    private Paint mTextPaint = new Paint();

    /** 矩形画笔 */
    private Paint mRectPaint = new Paint();

    /** 左上标记显示的文字内容 */
    private String mCornerContent;

    /** Flag标记的图片 */
    private BitmapDrawable mFlagDrawable = null;

    /** 信息框的图片 */
    private BitmapDrawable mMsgBoxDrawable = null;

    /** msg box dot offset */
    private int mMsgBoxDotOffset;

    /**
     * mOriTextViewHeight and mTopDrawable hold the last height and top drawable seen by
     * setPadding. Both start empty, so the first layout always computes the padding.
     */
    private int mOriTextViewHeight;
    private Drawable mTopDrawable;

    public RedDotTextView(Context context) {
        super(context);
        initParams(context);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    public RedDotTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParams(context);
    }

    private void initParams(Context context) {
        mRedDotPaint.setAntiAlias(true);

        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.parseColor("#eb5347"));

        mTextPaint.setTextSize(DimenUtils.sp2px(context, 11));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);

        // A 4dp offset, converted to px, shifts the flag up and left from the message box's
        // top-right corner.
        mMsgBoxDotOffset = DimenUtils.dp2px(context, 4);
    }

    /**
     * 切换信息框的图片
     *
     * @param drawableId 要显示的图片id
     */
    public void setMsgBoxDrawable(int drawableId) {
        // The cast fails with ClassCastException for a resource that is not a BitmapDrawable. The
        // view redraws only when the returned object differs by reference from the current one.
        BitmapDrawable tmpMsgDrawable = (BitmapDrawable) getResources().getDrawable(drawableId);

        if (tmpMsgDrawable != mMsgBoxDrawable) {
            mMsgBoxDrawable = tmpMsgDrawable;
            invalidate();
        }

    }


    /**
     * 设置左上角显示内容
     * @param cornerContent 左上角显示的内容
     */
    public void setCornerContent(String cornerContent) {
        mCornerContent = cornerContent;
        invalidate();
    }

    /**
     * 设置左上角显示内容，代替原来的内容
     * @param cornerContent 左上角显示的内容
     */
    public void setCornerContentInstead(String cornerContent) {
        // The flag is cleared first, so the corner label is shown without a flag.
        clearFlagDrawable();
        setCornerContent(cornerContent);
    }

    /**
     * 设置一个Flag标记的Bitmap
     * @param resId 图片资源id
     */
    public void setFlagDrawable(int resId) {
        // A missing resource is logged, and the previous flag is kept.
        try {
            mFlagDrawable = (BitmapDrawable) getResources().getDrawable(resId);
            invalidate();
        } catch (Resources.NotFoundException e) {
            Log.e("RedDotTextView", "" + e);
        }
    }

    /**
     * 清除Flag标记
     */
    public void clearFlagDrawable() {
        mFlagDrawable = null;
        invalidate();
    }

    /**
     * 根据顶部图片和文字高度设置上边距，使内容垂直居中
     */
    public void setPadding() {
        // The top padding is half of the height left after the top drawable, the drawable padding
        // and one text line. For example, height 200, drawable 80, padding 10 and text 30 give
        // (200−80−10−30)/2 = 40. The result is negative when the content is taller than the view.
        int textViewHeight = getHeight();
        Drawable topDrawable = getCompoundDrawables()[1];
        if (mOriTextViewHeight == textViewHeight && mTopDrawable == topDrawable ) {
            return;
        }


        mOriTextViewHeight = textViewHeight;
        mTopDrawable = topDrawable;

        // The drawable's bounds are used rather than its intrinsic size, so a drawable without set
        // bounds counts as zero height.
        int topDrawableHeight = topDrawable == null ? 0 : topDrawable.getBounds().height();

        TextPaint textPaint = getPaint();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int drawablePadding = getCompoundDrawablePadding();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        int paddingTop = (mOriTextViewHeight - topDrawableHeight - drawablePadding - textHeight) / 2;
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setPadding();
    }
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // super draws the text and compound drawables first, so every overlay below paints on top
        // of them.
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(mCornerContent)) {
            // The label box starts at 3/5 of the width and 1/4 of the height. It is 3dp wider than
            // the text on each side and exactly one font line tall. For example, with a 100×80
            // view, text width 20 and 3dp = 6px, the box runs from 60 to 92 horizontally, starting
            // at 20.
            int left = getWidth() * 3 / 5;
            int top = (int) (getHeight() * 0.25);
            int pd = DimenUtils.dp2px(getContext(), 3);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            int textW = (int) mTextPaint.measureText(mCornerContent);
            int textH = (int) Math.ceil(fm.bottom - fm.top);
            int right = left + pd + pd + textW;
            int bottom = top + 0 + textH;
            // 绘制矩形
            int rectHeight = bottom - top;
            int rd = DimenUtils.dp2px(getContext(), 5);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), rd, rd, mRectPaint);
            // 绘制文字
            int x = left + (right - left - textW) / 2;
            // rectHeight equals textH here, so rectCenterY is textH. The baseline sits fm.bottom
            // above the box bottom, which puts the glyph top at the box top.
            int rectCenterY = (rectHeight - (rectHeight - textH) / 2);
            float y = top + rectCenterY - fm.bottom;
            canvas.drawText(mCornerContent, x, y, mTextPaint);
        }

        if (mMsgBoxDrawable != null) {
            if (mMsgBoxDrawable.getBitmap() != null) {
                // The message-box bitmap is stretched into the area from (w/5, h/3) to (w/2,
                // 3h/5).
                canvas.drawBitmap(mMsgBoxDrawable.getBitmap(), null,
                        new Rect(getWidth() / 5, getHeight() / 3, getWidth() / 2, getHeight() * 3 / 5), mRedDotPaint);

            }
            if (mFlagDrawable != null && mFlagDrawable.getBitmap() != null) {
                // The flag's top-left is the message box's top-right corner moved up and left by
                // the offset. Its far edges are clamped to the view. For example, a 100×90 view
                // with an 8px offset puts it at (42, 22).
                int left = getWidth() / 2 - mMsgBoxDotOffset;
                int top = getHeight() / 3 - mMsgBoxDotOffset;
                int bottom = Math.min(top + mFlagDrawable.getIntrinsicHeight(), getHeight());
                int right = Math.min(left + mFlagDrawable.getIntrinsicWidth(), getWidth());
                canvas.drawBitmap(mFlagDrawable.getBitmap(), null,
                        new Rect(left, top, right, bottom), mRedDotPaint);
            }
        }

        // 绘制小红点
        if (mFlagDrawable != null && mFlagDrawable.getBitmap() != null) {
            Drawable drawable = getCompoundDrawables()[1];
            if (drawable != null) {
                TextPaint textPaint = getPaint();
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                int top = (getHeight() - drawable.getIntrinsicHeight() - textHeight) / 2;
                int left = (getWidth() - drawable.getIntrinsicWidth()) / 2 + drawable.getIntrinsicWidth();
                int bottom = Math.min(top + mFlagDrawable.getIntrinsicHeight(), getHeight());
                int right = Math.min(left + mFlagDrawable.getIntrinsicWidth(), getWidth());
                canvas.drawBitmap(mFlagDrawable.getBitmap(), null,
                        new Rect(left, top, right, bottom), mRedDotPaint);
            }
        }
    }
}
