/*
 * Draws the Christmas theme's corner flag: a per-type background bitmap, mirrored horizontally on
 * the right side, with the view's own content painted over it and tilted by 48 degrees.
 * setCurrentType picks the text and a lazily decoded, cached bitmap and shows the view, optionally
 * fading it in, and close hides it again. layout keeps the size it is given but places the view
 * from the screen size, and recycle frees the cached bitmaps, which setCurrentType decodes again
 * on its next use.
 */
package com.dalrerio.swiper.theme.flip.christmas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.theme.flip.AbstractTitleFlagView;

public class ChristmasTitleFlagView extends AbstractTitleFlagView {
    
    /**
     * One cached background per type; each is decoded on first use or after recycle() and then
     * reused.
     */
    private Bitmap mFavouriteBgBitmap;
    private Bitmap mRecentBgBitmap;
    private Bitmap mToolsBgBitmap;
    private float mXOffset;
    private float mYOffset;
    private float mScreenWidth;
    private float mScreenHeight;
    private float mWidth;
    private float mHeight;
    private boolean mIsPlay;
    private boolean mIsLeft;
    private int mCurrentType;
    /**
     * The bitmap draw() paints; it is null or a reference to one of the three cached bitmaps
     * above.
     */
    private Bitmap mBgBitmap;
    private RectF mBitRect;

    public ChristmasTitleFlagView(Context context) {
        this(context, null);
    }

    public ChristmasTitleFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mXOffset = 0;
        this.mYOffset = 0;
        this.mScreenWidth = 0;
        this.mScreenHeight = 0;
        this.mWidth = 0;
        this.mHeight = 0;
        this.mIsPlay = false;
        this.mIsLeft = false;
        this.mCurrentType = -1;
        this.mBgBitmap = null;
        this.mBitRect = new RectF();
        initBitmap();
    }

    private void initBitmap() {
        this.mScreenWidth = DimenUtils.getScreenWidth(getContext());
        this.mScreenHeight = DimenUtils.getScreenHeight(getContext());
    }

    /**
     * With mIsPlay false, a 1080x1920 screen and a 332x280 view, the left flag gets x = (864 -
     * 332) + 332*70/332 = 602, the right flag x = 216 - 70 = 146, and both get y = (1920 - 864) -
     * 280*20/280 = 1036; the 70/332 and 20/280 terms are integer divisions that truncate before
     * the float conversion.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        // When mIsPlay is set, the offset comes from mWidth and mHeight instead of the screen
        // size, and the top is half of mHeight.
        if (this.mIsPlay) {
            if (this.mIsLeft) {
                this.mXOffset = ((this.mWidth / 5.0f) * 4.0f - (r - l)) + (this.mWidth / 12.0f);
            } else {
                this.mXOffset = this.mWidth - ((this.mWidth / 5.0f) * 4.0f - (r - l) + (this.mWidth / 40.0f)) - (r - l);
            }
            this.mYOffset = this.mHeight / 2.0f;
        } else {
            if (this.mIsLeft) {
                this.mXOffset = ((this.mScreenWidth / 5.0f) * 4.0f - (r - l)) + ((float) (((r - l) * 70) / 332));
            } else {
                this.mXOffset = (this.mScreenWidth / 5.0f) - ((float) (((r - l) * 70) / 332));
            }
            this.mYOffset = (this.mScreenHeight - ((this.mScreenWidth / 5.0f) * 4.0f)) - ((float) (((b - t) * 20) / 280));
        }
        super.layout((int) this.mXOffset, (int) this.mYOffset, (int) (((float) (r - l)) + this.mXOffset), (int) (((float) (b - t)) + this.mYOffset));
    }

    /**
     * The background is painted first under its own save/restore, so the right-side mirror touches
     * only the bitmap; the second save/restore rotates about the view center so super.draw paints
     * the content tilted 48 degrees on the left or -48 on the right, and neither transform leaks
     * into later drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        this.mBitRect.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        canvas.save();
        if (!this.mIsLeft) {
            canvas.scale(-1.0f, 1.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
        }
        // A null or recycled bitmap is skipped, so drawing after recycle() paints only the
        // content.
        if (!(this.mBgBitmap == null || this.mBgBitmap.isRecycled())) {
            canvas.drawBitmap(this.mBgBitmap, null, this.mBitRect, null);
        }
        canvas.restore();
        canvas.save();
        if (this.mIsLeft) {
            canvas.rotate(48.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
        } else {
            canvas.rotate(-48.0f, (float) (getWidth() / 2), (float) (getHeight() / 2));
        }
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Clearing the animation stops a fade-in still running; INVISIBLE keeps the layout space, and
     * a call while already invisible does nothing.
     */
    @Override
    public void close() {
        if (getVisibility() != View.INVISIBLE) {
            clearAnimation();
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Type 0 is the recent flag, 1 the toolbox flag and 2 the favorites flag; any other type keeps
     * the previous text and bitmap but still shows the view. A hidden view with anim true fades in
     * over 110 ms with an accelerating alpha from 0 to 1.
     */
    @Override
    public void setCurrentType(boolean isLeft, int type, boolean anim) {
        // mCurrentType stays -1, so every call sets the text and shows the flag again, also after
        // close(); the fade-in below plays only when the flag was hidden.
        if (this.mCurrentType != type || this.mIsLeft != isLeft) {
            this.mIsLeft = isLeft;
            switch (type) {
                case 0:
                    setText(R.string.fl_tag_recently);
                    if (this.mRecentBgBitmap == null || this.mRecentBgBitmap.isRecycled()) {
                        this.mRecentBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flip_christmas_flag_recent);
                    }
                    this.mBgBitmap = this.mRecentBgBitmap;
                    break;
                case 1:
                    setText(R.string.fl_tag_switchers);
                    if (this.mToolsBgBitmap == null || this.mToolsBgBitmap.isRecycled()) {
                        this.mToolsBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flip_christmas_flag_toolbox);
                    }
                    this.mBgBitmap = this.mToolsBgBitmap;
                    break;
                case 2:
                    setText(R.string.fl_tag_applications);
                    if (this.mFavouriteBgBitmap == null || this.mFavouriteBgBitmap.isRecycled()) {
                        this.mFavouriteBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flip_christmas_flag_favorites);
                    }
                    this.mBgBitmap = this.mFavouriteBgBitmap;
                    break;
            }
            if (getVisibility() != View.VISIBLE) {
                if (anim) {
                    clearAnimation();
                    AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnim.setDuration(110L);
                    alphaAnim.setInterpolator(new AccelerateInterpolator());
                    // The view is made visible before the animation is attached so the fade can be
                    // seen; the return skips the plain setVisibility below.
                    setVisibility(View.VISIBLE);
                    setAnimation(alphaAnim);
                    alphaAnim.start();
                    return;
                }
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The view stays usable afterwards, since setCurrentType decodes the bitmaps again and draw()
     * skips a missing one.
     */
    public void recycle() {
        if (!(this.mRecentBgBitmap == null || this.mRecentBgBitmap.isRecycled())) {
            this.mRecentBgBitmap.recycle();
        }
        this.mRecentBgBitmap = null;
        if (!(this.mFavouriteBgBitmap == null || this.mFavouriteBgBitmap.isRecycled())) {
            this.mFavouriteBgBitmap.recycle();
        }
        this.mFavouriteBgBitmap = null;
        if (!(this.mToolsBgBitmap == null || this.mToolsBgBitmap.isRecycled())) {
            this.mToolsBgBitmap.recycle();
        }
        this.mToolsBgBitmap = null;
        // mBgBitmap only ever refers to one of the three bitmaps freed above, so here it is
        // already recycled and only the reference is cleared.
        if (!(this.mBgBitmap == null || this.mBgBitmap.isRecycled())) {
            this.mBgBitmap.recycle();
        }
        this.mBgBitmap = null;
    }
}
