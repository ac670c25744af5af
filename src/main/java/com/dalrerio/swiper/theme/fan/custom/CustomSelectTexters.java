/*
 * A fan-shaped menu panel: a square ViewGroup of side mWidth that sits in a bottom corner (left or
 * right, chosen by setIsLeft) and paints a background disc or themed bitmap, a rotating pointer, a
 * close circle with an X cross, and then its children on top. The first three children are text
 * labels, each rotated onto its own angle of the fan in drawChild, while setRotated turns a drag
 * value into the pointer angle and into the scale and text color of the labels. Colors and bitmaps
 * come from the current CustomThemeCloudConfig theme, with resource colors as fallback. onMeasure
 * must fix mWidth before setIsLeft sizes the drawing rects, and createAnimView and recycleAnimView
 * load and free the bitmaps around use.
 */
package com.dalrerio.swiper.theme.fan.custom;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.dalrerio.swiper.R;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;
import com.dalrerio.swiper.theme.fan.FanMum;
import com.dalrerio.swiper.theme.fan.InvalidateNotifyHelper;

public class CustomSelectTexters extends ViewGroup {

    /**
     * Current theme, read from CustomThemeCloudConfig the first time it is needed; once non-null,
     * initPaint and createAnimView reuse it instead of reading it again.
     */
    CustomThemeCloudConfig.CustomThemeConfig mCustomThemeConfig = null;
    /**
     * Angular span of the fan in degrees. It is static and not final, so a change affects every
     * instance, but OFFSET_DEGREE copies it only when an instance is created.
     */
    public static float TOTAL_DEGREE = 60;
    /**
     * Side of the square view in pixels, set once in the first onMeasure to half the parent width
     * and kept after that; all geometry below is derived from it.
     */
    float mWidth = 0;
    /**
     * First parent width seen by onMeasure.
     */
    float mOriginWidth = 0;
    private OnTypeGetter mOnTypeGetter;
    private boolean mIsLeft = false;
    private RectF mBackRect = new RectF();
    private Path mPath1;
    private Path mPath2;
    /**
     * Target rect of the pointer bitmap; it stays empty until setIsLeft is called.
     */
    private RectF mPointerRect = new RectF();
    /**
     * Whether this is null selects the drawing mode in draw: null means vector discs, otherwise
     * the bitmap stretched into mBackRect.
     */
    private Bitmap mSecondCircleBitmap;
    private Bitmap mPointerBitmap;
    private Bitmap mCloseAreaBitmap;
    private int mSecondCircleBgColor = 0;
    private int mPointerBgColor = 0;
    private int mPointerTextColor = 0xFF0C5497;
    private int mPointerTextSelectedColor = 0xFFFFFFFF;
    private int mXBgColor;
    private int mXColor;
    /**
     * Wrap margin for setRotated; with the default span it is 100 - 60 = 40 degrees.
     */
    private float OFFSET_DEGREE = 100f - TOTAL_DEGREE;
    /**
     * Pointer rotation computed by setRotated and applied in draw.
     */
    private float mNewDegree = 0;
    private Paint mSecondCirclePaint;
    private Paint mXBgPaint;
    private Paint mXPaint;
    /**
     * Blends the unselected and selected label colors by a fraction from 0 to 1.
     */
    private ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private InvalidateNotifyHelper mInvalidateHelper;
    private Context mContext;
    /**
     * Inset in pixels used for the corner disc centers, the X cross and the label padding. It is 0
     * here because mWidth is still 0, and draw and drawChild refresh it; with integer division,
     * mWidth 290 gives 290 / 14 = 20.
     */
    public int mTextTranslateX = (int) mWidth / 14;


    /**
     * Keeps the context for createAnimView, which passes it to PointerDrawable.
     */
    public CustomSelectTexters(Context context) {
        this(context, null);
        mContext = context;
    }

    public CustomSelectTexters(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup is marked will-not-draw by default, and the framework then skips draw() and
        // goes straight to dispatching children; clearing the flag lets the overridden draw paint
        // the fan.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        initPaint();
        // setRotated reports each step to this helper; when the helper calls onNeedNotify, the
        // view is invalidated.
        mInvalidateHelper = new InvalidateNotifyHelper(24) {
            @Override
            protected void onNeedNotify() {
                CustomSelectTexters.this.invalidate();
            }
        };
    }

    /**
     * Sets default paint colors from resources, then applies the theme. For each theme key a
     * bitmap wins; only when no bitmap is found is a color read, with the resource color as
     * default. If there is an instance but no current theme, only the resource paint colors apply,
     * and the pointer background and text colors keep their field values.
     */
    public void initPaint() {
        mSecondCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSecondCirclePaint.setColor(getResources().getColor(R.color.color_swipe_second_circle_default));
        mXBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXBgPaint.setColor(getResources().getColor(R.color.color_swipe_default));
        mXPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXPaint.setStyle(Paint.Style.STROKE);
        // Stroke width of the X lines, in pixels.
        mXPaint.setStrokeWidth(6);
        mXPaint.setColor(getResources().getColor(R.color.color_swipe_x_default));

        if(CustomThemeCloudConfig.getInstance() != null) {
            if (mCustomThemeConfig == null) {
                mCustomThemeConfig = CustomThemeCloudConfig.getInstance().getCurTheme();
            }
            if (mCustomThemeConfig != null) {
                mSecondCircleBitmap = mCustomThemeConfig.getBitmap("fanner_tag_area_bg", 1);
                if (mSecondCircleBitmap == null) {
                    mSecondCircleBgColor = mCustomThemeConfig.getColor("fanner_tag_area_bg", getResources().getColor(R.color.color_swipe_second_circle_default));
                    mSecondCirclePaint.setColor(mSecondCircleBgColor);
                }

                mPointerBitmap = mCustomThemeConfig.getBitmap("fanner_tag_text_bg", 1);
                if (mPointerBitmap == null) {
                    mPointerBgColor = mCustomThemeConfig.getColor("fanner_tag_text_bg", getResources().getColor(R.color.color_swipe_pointer_default));
                }

                mCloseAreaBitmap = mCustomThemeConfig.getBitmap("fanner_close_bg", 1);
                if (mCloseAreaBitmap == null) {
                    mXBgColor = mCustomThemeConfig.getColor("fanner_close_bg", getResources().getColor(R.color.color_swipe_close_circle_default));
                    mXBgPaint.setColor(mXBgColor);
                }

                // The X color is overridden only when the theme defines the key; otherwise the
                // resource color set above stays.
                if (mCustomThemeConfig.isHasConfig("fanner_close_x_color")) {
                    mXColor = mCustomThemeConfig.getColor("fanner_close_x_color", getResources().getColor(R.color.color_swipe_x_default));
                    mXPaint.setColor(mXColor);
                }

                // Text colors are read even when bitmaps exist, since setRotated always blends
                // between them.
                mPointerTextColor = mCustomThemeConfig.getColor("fanner_text_font", getResources().getColor(R.color.float_view_color));
                mPointerTextSelectedColor = mCustomThemeConfig.getColor("fanner_text_font_select", getResources().getColor(R.color.white));
            }
        } else {
            mSecondCirclePaint.setColor(getResources().getColor(R.color.color_swipe_second_circle_default));
            mPointerBgColor = getResources().getColor(R.color.color_swipe_pointer_default);
            mXBgColor = getResources().getColor(R.color.color_swipe_close_circle_default);
            mXBgPaint.setColor(mXBgColor);
            mXColor = getResources().getColor(R.color.color_swipe_x_default);
            mXPaint.setColor(mXColor);
            mPointerTextColor = getResources().getColor(R.color.float_view_color);
            mPointerTextSelectedColor = getResources().getColor(R.color.white);
        }
    }

    /**
     * Builds the two crossing segments of the close X in the square from t to 2t in from the
     * bottom corner, with t = mTextTranslateX as last set by draw or drawChild. Example with
     * mWidth 280 and t 20 on the left: (20,260)-(40,240) and (20,240)-(40,260); on the right x
     * becomes 280 - x, giving (260,260)-(240,240) and (240,260)-(260,240).
     */
    private void calculateClosePathData() {
        if(mIsLeft) {
            mPath1 = new Path();
            mPath1.moveTo(mTextTranslateX, mWidth - mTextTranslateX);
            mPath1.lineTo(mTextTranslateX * 2, mWidth - mTextTranslateX * 2);
            mPath2 = new Path();
            mPath2.moveTo(mTextTranslateX, mWidth - mTextTranslateX * 2);
            mPath2.lineTo(mTextTranslateX * 2, mWidth - mTextTranslateX);
        } else {
            mPath1 = new Path();
            mPath1.moveTo(mWidth - mTextTranslateX, mWidth - mTextTranslateX);
            mPath1.lineTo(mWidth - mTextTranslateX * 2, mWidth - mTextTranslateX * 2);
            mPath2 = new Path();
            mPath2.moveTo(mWidth - mTextTranslateX * 2, mWidth - mTextTranslateX);
            mPath2.lineTo(mWidth - mTextTranslateX, mWidth - mTextTranslateX * 2);
        }
    }

    /**
     * Puts the center of every child on one anchor point 38% of mWidth in from the corner; the
     * spread across the fan comes only from the rotations in drawChild. For mWidth 280 the anchor
     * is (106.4, 173.6) on the left and (173.6, 173.6) on the right. The X paths are rebuilt on
     * each layout.
     */
    @Override
    protected void onLayout(boolean b, int l, int t, int r, int b1) {
        int childCount = getChildCount();
        float childX = 0;
        float childY = 0;
        if(mIsLeft) {
            childX = mWidth / 100 * 38;
            childY = mWidth - childX;
        } else {
            childX = mWidth - mWidth / 100 * 38;
            childY = childX;
        }
        calculateClosePathData();
        // Layout each child.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            float childWidth = child.getMeasuredWidth();
            float childHeight = child.getMeasuredHeight();
            // Half sizes, so each child is centered on the anchor rather than placed by its
            // top-left corner.
            childWidth = childWidth / 2;
            childHeight = childHeight / 2;
            child.layout((int) (childX - childWidth), (int) (childY - childHeight), (int) (childX + childWidth), (int) (childY + childHeight));
        }
    }

    /**
     * Picks a transform by child index. Children 0 and 2 are first rotated by -/+ half the span
     * around the fan pivot, which is (W/9, 8W/9) on the left and (8W/9, 8W/9) on the right since
     * 128/144 = 8/9, and then around their own centers. With a 60-degree span the labels end at
     * net angles -75, -45 and -15 on the left and 75, 45 and 15 on the right. Each save has a
     * matching restore, so the canvas is back to normal before the next child.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Refreshed here because mTextTranslateX was 0 at construction and layout does not set it.
        mTextTranslateX = (int) mWidth / 14;
        boolean result = false;
        if(mIsLeft) {
            if(getChildAt(0) == child) {
                // Padding moves the label text away from the corner, on the left side here and on
                // the right side in the mirrored branch.
                getChildAt(0).setPadding(mTextTranslateX, 0, 0, 0);
                canvas.save();
                canvas.rotate((-TOTAL_DEGREE) / 2, mWidth - mWidth * 128 / 144, mWidth * 128 / 144);
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2 - 75, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0f, child.getTop() + (child.getBottom() - child.getTop()) / 2.0f);
                result = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else if(getChildAt(1) == child){
                getChildAt(1).setPadding(mTextTranslateX, 1, 0, 0);
                canvas.save();
                canvas.rotate(-45, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0f, child.getTop() + (child.getBottom() - child.getTop()) / 2.0f);
                result = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
            } else if(getChildAt(2) == child) {
                getChildAt(2).setPadding(mTextTranslateX, 0, 0, 0);
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2, mWidth - mWidth * 128 / 144, mWidth * 128 / 144);
                canvas.save();
                canvas.rotate(-TOTAL_DEGREE / 2 - 15, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0f, child.getTop() + (child.getBottom() - child.getTop()) / 2.0f);
                result = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else {
                canvas.save();
                canvas.translate(-mWidth * 0.25f, mWidth * 0.25f);
                canvas.save();
                result = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            }
        } else {
            if(getChildAt(0) == child) {
                getChildAt(0).setPadding(0, 0, mTextTranslateX, 0);
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2, mWidth * 128 / 144, mWidth * 128 / 144);
                canvas.save();
                canvas.rotate(-TOTAL_DEGREE / 2 + 75, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0f, child.getTop() + (child.getBottom() - child.getTop()) / 2.0f);
                result = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else if(getChildAt(1) == child){
                getChildAt(1).setPadding(0, 0, mTextTranslateX, 0);
                canvas.save();
                canvas.rotate(45, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0f, child.getTop() + (child.getBottom() - child.getTop()) / 2.0f);
                result = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
            } else if(getChildAt(2) == child) {
                getChildAt(2).setPadding(0, 0, mTextTranslateX, 0);
                canvas.save();
                canvas.rotate(-TOTAL_DEGREE / 2, mWidth * 128 / 144, mWidth * 128 / 144);
                canvas.save();
                canvas.rotate(TOTAL_DEGREE / 2 + 15, child.getLeft() + (child.getRight() - child.getLeft()) / 2.0f, child.getTop() + (child.getBottom() - child.getTop()) / 2.0f);
                result = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            } else {
                canvas.save();
                canvas.translate(mWidth * 0.25f, mWidth * 0.25f);
                canvas.save();
                result = super.drawChild(canvas, child, drawingTime);
                canvas.restore();
                canvas.restore();
            }
        }
        // In bitmap mode the fourth child is hidden; this check runs after every child is drawn.
        if(mSecondCircleBitmap != null) {
            View v = getChildAt(3);
            if(v != null) {
                v.setVisibility(View.GONE);
            }
        }
        return result;
    }

    /**
     * Only on the first sizing (old size 0) does it post setRotated(0, current type), so the
     * pointer and label scales start at rest. onSizeChanged runs before the children are laid out,
     * so the call is posted rather than made here, and initViewPivot then reads child bounds later
     * rather than during this pass.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(oldw != 0 && oldh != 0) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mOnTypeGetter != null) {
                    setRotated(0, mOnTypeGetter.getCurrentType());
                }
            }
        }, 50);
    }

    /**
     * Paints the fan under the children. In vector mode it draws a disc of radius 0.725W centered
     * near the corner, the pointer rotated by mNewDegree around the fan pivot and nudged by W/51,
     * and a close disc of radius 0.2W; for W 280 that is 203, about 5.49 and 56. In bitmap mode
     * the area bitmap fills mBackRect and the pointer is shifted by half the inset instead. The X
     * cross goes on top of both.
     */
    @Override
    public void draw(Canvas canvas) {
        if(mSecondCircleBitmap == null) {
            mTextTranslateX = (int) mWidth / 14;
            if(mIsLeft) {
                canvas.drawCircle(mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.725f, mSecondCirclePaint);
            } else {
                canvas.drawCircle(mWidth - mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.725f, mSecondCirclePaint);
            }
            // 画指针
            if(mPointerBitmap != null && !mPointerBitmap.isRecycled()) {
                canvas.save();
                if(mIsLeft) {
                    canvas.rotate(mNewDegree, mWidth - mWidth * 128 / 144, mWidth * 128 / 144);
                    canvas.translate(mWidth / 51, -mWidth / 51);
                } else {
                    // The angle is negated on the right so the pointer sweeps as the mirror image
                    // of the left side.
                    canvas.rotate(-mNewDegree, mWidth * 128 / 144, mWidth * 128 / 144);
                    canvas.translate(-mWidth / 51, -mWidth / 51);
                }
                // The right side flips the pointer bitmap horizontally about its own center, so
                // one image serves both corners.
                if(!mIsLeft) {
                    canvas.save();
                    canvas.scale(-1, 1, mPointerRect.centerX(), mPointerRect.centerY());
                }
                canvas.drawBitmap(mPointerBitmap, null, mPointerRect, null);
                if(!mIsLeft) {
                    canvas.restore();
                }
                canvas.restore();
            }
            if(mIsLeft) {
                canvas.drawCircle(mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.2f, mXBgPaint);
            } else {
                canvas.drawCircle(mWidth - mTextTranslateX, mWidth - mTextTranslateX, mWidth * 0.2f, mXBgPaint);
            }
        } else {
            if(mSecondCircleBitmap != null && !mSecondCircleBitmap.isRecycled()) {
                // The area bitmap is mirrored the same way when the fan sits on the right.
                if(!mIsLeft) {
                    canvas.save();
                    canvas.scale(-1, 1, mBackRect.centerX(), mBackRect.centerY());
                }
                canvas.drawBitmap(mSecondCircleBitmap, null, mBackRect, null);
                if(!mIsLeft) {
                    canvas.restore();
                }
            }
            if(mPointerBitmap != null && !mPointerBitmap.isRecycled()) {
                canvas.save();
                if(mIsLeft) {
                    canvas.rotate(mNewDegree, mWidth - mWidth * 128 / 144, mWidth * 128 / 144);
                    // Integer halving: an inset of 20 moves the pointer by 10 pixels.
                    canvas.translate(-mTextTranslateX / 2, mTextTranslateX / 2);
                } else {
                    canvas.rotate(-mNewDegree, mWidth * 128 / 144, mWidth * 128 / 144);
                    canvas.translate(mTextTranslateX / 2, mTextTranslateX / 2);
                }
                if(!mIsLeft) {
                    canvas.save();
                    canvas.scale(-1, 1, mPointerRect.centerX(), mPointerRect.centerY());
                }
                canvas.drawBitmap(mPointerBitmap, null, mPointerRect, null);
                if(!mIsLeft) {
                    canvas.restore();
                }
                canvas.restore();
            }
        }
        if(mPath1 != null && mPath2 != null) {
            if(mIsLeft) {
                canvas.drawPath(mPath1, mXPaint);
                canvas.drawPath(mPath2, mXPaint);
            } else {
                canvas.drawPath(mPath1, mXPaint);
                canvas.drawPath(mPath2, mXPaint);
            }
        }
        // Called last so the children, drawn through drawChild, land above the painted fan.
        super.draw(canvas);
    }

    /**
     * mWidth is half the parent width, 1080 gives 540, and is fixed on the first pass; later
     * measure specs do not change the size. Each child is measured with the height spec for both
     * width and height, and the view reports a square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        if(mOriginWidth == 0) {
            mOriginWidth = parentWidth;
        }
        if(mWidth == 0) {
            mWidth = (parentWidth * 180) / 360;
            mBackRect.set(0, 0, (int)mWidth, (int)mWidth);
        }
        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            child.measure(heightMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension((int)mWidth, (int)mWidth);
    }

    /**
     * Turns a drag value into the pointer angle and the label emphasis: ±100 maps to
     * ±TOTAL_DEGREE/2 of rotation and to a scale change clamped to ±0.19999999. The children at
     * index dir and at the indices from FanMum.getNextChild and getPreviousChild are cast to
     * TextView, so those indices must name label children.
     */
    public void setRotated(float rawDegree, int dir) {
        // Scale
        float rawScale = -rawDegree / 100f * 0.19999999f;
        if (rawScale > 0) {
            rawScale = Math.min(rawScale, 0.19999999f);
        } else if (rawScale < 0) {
            rawScale = Math.max(rawScale, -0.19999999f);
        }
        // Rotate
        float degree = rawDegree / 100 * TOTAL_DEGREE / 2;
        // Example: rawDegree 50 gives degree 15 and rawScale -0.1; for the middle type the pointer
        // goes to -15 + 0 = -15.
        mNewDegree = -degree + getStartOffsetDegree(dir);
        // adjust for overflow
        if (mNewDegree > getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE) {
            mNewDegree = mNewDegree - (getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE) + getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE;
        } else if (mNewDegree < getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE) {
            mNewDegree = mNewDegree - (getStartOffsetDegree(ItemController.QUENE_RECENT_FOR_NEW_THEME) - OFFSET_DEGREE) + getStartOffsetDegree(ItemController.QUENE_APPLICATION_FOR_NEW_THEME) + OFFSET_DEGREE;
        }

        if (mInvalidateHelper != null) {
            mInvalidateHelper.add(degree == 0);
        }

        // Scale view
        initViewPivot(getChildAt(dir));
        initViewPivot(getChildAt(FanMum.getNextChild(dir)));
        initViewPivot(getChildAt(FanMum.getNextChild(FanMum.getNextChild(dir))));
        // Only an exact zero resets all three labels: the current one to scale 1 and selected
        // color, the others to 0.8 and unselected color.
        if (degree == 0) {
            getChildAt(dir).setScaleX(1);
            getChildAt(FanMum.getNextChild(dir)).setScaleX(0.8f);
            getChildAt(FanMum.getNextChild(FanMum.getNextChild(dir))).setScaleX(0.8f);
            getChildAt(dir).setScaleY(1);
            getChildAt(FanMum.getNextChild(dir)).setScaleY(0.8f);
            getChildAt(FanMum.getNextChild(FanMum.getNextChild(dir))).setScaleY(0.8f);
            ((TextView)getChildAt(dir)).setTextColor((Integer)mEvaluator.evaluate(1, mPointerTextColor, mPointerTextSelectedColor));
            ((TextView)getChildAt(FanMum.getNextChild(dir))).setTextColor((Integer)mEvaluator.evaluate(0, mPointerTextColor, mPointerTextSelectedColor));
            ((TextView)getChildAt(FanMum.getNextChild(FanMum.getNextChild(dir)))).setTextColor((Integer)mEvaluator.evaluate(0, mPointerTextColor, mPointerTextSelectedColor));
        } else if (degree > 0) {
            getChildAt(dir).setScaleX(1 + rawScale);
            getChildAt(dir).setScaleY(1 + rawScale);
            ((TextView) getChildAt(dir)).setTextColor((Integer) mEvaluator.evaluate((1 + rawScale - 0.8f) / 0.19999999f, mPointerTextColor, mPointerTextSelectedColor));
            getChildAt(FanMum.getNextChild(dir)).setScaleX(0.8f - rawScale);
            getChildAt(FanMum.getNextChild(dir)).setScaleY(0.8f - rawScale);
            ((TextView) getChildAt(FanMum.getNextChild(dir))).setTextColor((Integer) mEvaluator.evaluate((0.8f - rawScale - 0.8f) / 0.19999999f, mPointerTextColor, mPointerTextSelectedColor));
        } else if (degree < 0) {
            getChildAt(dir).setScaleX(1 - rawScale);
            getChildAt(dir).setScaleY(1 - rawScale);
            ((TextView) getChildAt(dir)).setTextColor((Integer) mEvaluator.evaluate((1 - rawScale - 0.8f) / 0.19999999f, mPointerTextColor, mPointerTextSelectedColor));
            getChildAt(FanMum.getPreviousChild(dir)).setScaleX(0.8f + rawScale);
            getChildAt(FanMum.getPreviousChild(dir)).setScaleY(0.8f + rawScale);
            ((TextView) getChildAt(FanMum.getPreviousChild(dir))).setTextColor((Integer) mEvaluator.evaluate((0.8f + rawScale - 0.8f) / 0.19999999f, mPointerTextColor, mPointerTextSelectedColor));
        }
    }

    /**
     * The pivot is the view center taken from its laid-out bounds; before layout those bounds are
     * zero, so the pivot is 0,0.
     */
    private void initViewPivot(View v) {
        v.setPivotX((v.getRight() - v.getLeft()) / 2.0f);
        v.setPivotY((v.getBottom() - v.getTop()) / 2.0f);
    }

    /**
     * Start angle of each type: recent at -half the span, switcher at 0, application at +half; any
     * other value is also treated as 0.
     */
    private float getStartOffsetDegree(int dir) {
        if(ItemController.QUENE_RECENT_FOR_NEW_THEME == dir) {
            return -TOTAL_DEGREE / 2;
        } else if(ItemController.QUENE_SWITCHER_FOR_NEW_THEME == dir) {
            return 0;
        } else if(ItemController.QUENE_APPLICATION_FOR_NEW_THEME == dir) {
            return TOTAL_DEGREE / 2;
        } else {
            return 0;
        }
    }

    /**
     * Needs mWidth from onMeasure, since both rects are sized from it. The pointer rect is a
     * square of side W*170/370 inset 0.2W from the side and the bottom; for W 370 that is
     * (74,126,244,296) on the left and (126,126,296,296) on the right. The gravity changes only
     * when layout params are present, and they are cast to FrameLayout.LayoutParams.
     */
    public void setIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
        mBackRect.set(0, 0, mWidth, mWidth);
        if(mIsLeft) {
            float paddingLeft = mWidth * 20 / 100;
            float paddingBottom = mWidth * 20 / 100;
            mPointerRect.set(paddingLeft, mWidth - mWidth * 170 / 370 - paddingBottom, paddingLeft + mWidth * 170 / 370, mWidth - paddingBottom);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            if(lp != null) {
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                requestLayout();
            }
        } else {
            float paddingRight = mWidth * 20 / 100;
            float paddingBottom = mWidth * 20 / 100;
            mPointerRect.set(mWidth - paddingRight - mWidth * 170 / 370, mWidth - mWidth * 170 / 370 - paddingBottom, mWidth - paddingRight, mWidth - paddingBottom);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            if(lp != null) {
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                requestLayout();
            }
        }
    }

    /**
     * Expects descendants with ids recent, tools and app, each cast to TextView, and puts back
     * their default label strings.
     */
    public void resetText() {
        TextView textView = (TextView) findViewById(R.id.recent);
        textView.setText(R.string.fl_tag_recently);
        textView = (TextView) findViewById(R.id.tools);
        textView.setText(R.string.fl_tag_switchers);
        textView = (TextView) findViewById(R.id.app);
        textView.setText(R.string.fl_tag_applications);
    }

    /**
     * Reloads any theme bitmap that is null or recycled, as after recycleAnimView. In vector mode
     * without a pointer bitmap, it renders a PointerDrawable of W by W in mPointerBgColor into
     * one. postInvalidate may be called from a thread other than the UI thread.
     */
    public void createAnimView() {
        if(CustomThemeCloudConfig.getInstance() != null) {
            if (mCustomThemeConfig == null) {
                mCustomThemeConfig = CustomThemeCloudConfig.getInstance().getCurTheme();
            }
            if (mCustomThemeConfig != null) {
                if (mSecondCircleBitmap == null || mSecondCircleBitmap.isRecycled()) {
                    mSecondCircleBitmap = mCustomThemeConfig.getBitmap("fanner_tag_area_bg", 1);
                }
                if (mPointerBitmap == null || mPointerBitmap.isRecycled()) {
                    mPointerBitmap = mCustomThemeConfig.getBitmap("fanner_tag_text_bg", 1);
                }
                if (mCloseAreaBitmap == null || mCloseAreaBitmap.isRecycled()) {
                    mCloseAreaBitmap = mCustomThemeConfig.getBitmap("fanner_close_bg", 1);
                }
            }
        }

        if(mSecondCircleBitmap == null) {
            if(mPointerBitmap == null || mPointerBitmap.isRecycled()) {
                PointerDrawable pointerDrawable = new PointerDrawable(mContext, mWidth, mWidth, mPointerBgColor);
                mPointerBitmap = drawableToBitmap(pointerDrawable, (int) mWidth, (int) mWidth);
            }
        }
        postInvalidate();
    }

    /**
     * Each bitmap is recycled and set to null, so the null-or-recycled checks in createAnimView
     * load it again; until then draw uses vector mode and skips the pointer.
     */
    public void recycleAnimView() {
        if(mSecondCircleBitmap != null && !mSecondCircleBitmap.isRecycled()) {
            mSecondCircleBitmap.recycle();
        }
        mSecondCircleBitmap = null;
        if(mPointerBitmap != null && !mPointerBitmap.isRecycled()) {
            mPointerBitmap.recycle();
        }
        mPointerBitmap = null;
        if(mCloseAreaBitmap != null && !mCloseAreaBitmap.isRecycled()) {
            mCloseAreaBitmap.recycle();
        }
        mCloseAreaBitmap = null;
    }

    public void onViewSwitched(int index) {
    }

    public void setOnTypeGetter(OnTypeGetter onTypeGetter) {
        mOnTypeGetter = onTypeGetter;
    }

    /**
     * Supplies the type that becomes dir in setRotated on first sizing.
     */
    public static interface OnTypeGetter {
        public int getCurrentType();
    }

    /**
     * A non-positive width or height gives a 48dp bitmap side; drawables that are not opaque get
     * ARGB_8888 so their alpha is kept, and opaque ones use RGB_565.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        int defSize = DimenUtils.dp2px(getContext(), 48 );
        Bitmap bitmap = Bitmap.createBitmap( width > 0 ? width : defSize, height > 0 ? height : defSize,
                drawable.getOpacity()!= PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
}
}
