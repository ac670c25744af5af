/*
 * Draws an animated chat-bubble hint: a red oval slides in diagonally from the bottom-right corner
 * trailing a tail, the tail pulls back in, a pointed corner grows and three white dots drop in,
 * and after a pause the dots fade and the oval shrinks to a small red dot. Each phase is a set of
 * ValueAnimators whose update listeners rewrite the shared oval bounds mBRectF and the shared
 * mPath and then call invalidate, and onDraw paints both plus the dots. The phases chain through
 * end listeners: the slide ends into the tail retraction, whose last animator ends into the dots
 * phase, which posts the shrink runnable 3.5 seconds later. The chain starts on the first size
 * change with a non-zero width, and again through startAnim, which cancels first.
 */
package com.dalrerio.swiper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class SwipeReddot extends View {

  private Paint mPaintRed = null;
  /**
   * Side length used for both axes: it comes from the view width alone, so all coordinates assume
   * a square drawing area. Zero means not yet sized, which suppresses drawing and restarting.
   */
  private float mWidth = 0;

  private float mBigRedRadius = 0;

  /**
   * When true, onDraw mirrors everything horizontally about the center, so the bubble arrives from
   * the bottom-left instead. The mirror shows on the next redraw, since setting the flag does not
   * invalidate.
   */
  private boolean mIsFlip = false;

  /**
   * Bounds of the red oval; phases mutate it in place and onDraw reads it on every frame.
   */
  private RectF mBRectF = new RectF();
  private DotDrawable mFirstDot;
  private DotDrawable mSecondDot;
  private DotDrawable mThirdDot;

  /**
   * One path shared by all phases; each update listener resets and rebuilds it, so only the
   * current phase's tail or corner is drawn.
   */
  private Path mPath;
  /**
   * Control and end coordinates of the retracting tail, written by the close animators and read
   * when animClose4 rebuilds the path.
   */
  private float mBackMiddle = 0;
  private float mBackBottom = 0;
  private float mBackL = 0;
  private float mBackR = 0;

  /**
   * Moving third vertex of the speech-bubble corner triangle.
   */
  private float mThreeX = 0;
  private float mThreeY = 0;
  /**
   * Horizontal and vertical radii of the oval; the vertical one is the horizontal divided by 1.1,
   * so the oval is slightly wider than tall.
   */
  private float mHBigRadius;
  private float mVBigRadius;

  public SwipeReddot(Context context) {
    this(context, null);
  }

  public SwipeReddot(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    mPaintRed = new Paint();
    mPaintRed.setColor(Color.RED);
    mPaintRed.setStrokeCap(Paint.Cap.ROUND);
    mPaintRed.setStyle(Paint.Style.FILL);
    mPaintRed.setStrokeWidth(3);
    mPaintRed.setAntiAlias(true);
    mBRectF = new RectF();

    mPath = new Path();
  }

  public void setFlip(boolean isFlip) {
    this.mIsFlip = isFlip;
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Only the first non-zero width is taken, and later size changes keep the old geometry; a zero
    // width leaves mWidth at zero so a later call retries. With width 300: horizontal radius 60,
    // vertical about 54.5, and each dot radius about 9.1.
    if (0 == mWidth) {
      mWidth = w;
      mBigRedRadius = mWidth / 5;
      mHBigRadius = mBigRedRadius;
      mVBigRadius = mHBigRadius / 1.1f;
      mFirstDot = new DotDrawable(mVBigRadius);
      mSecondDot = new DotDrawable(mVBigRadius);
      mThirdDot = new DotDrawable(mVBigRadius);
      startAllAnimWhenReady();
    }
  }

  /**
   * Stops the sequence wherever it is: removes the pending shrink runnable, cancels each animator
   * currently running, then puts every dot back at its hidden drop position with full alpha.
   * Animators never created are still null and are skipped.
   */
  public void cancel() {
    removeCallbacks(mAnimSmall);
    if (animTranslte != null && animTranslte.isRunning()) {
      animTranslte.cancel();
    }
    if (animClose1 != null && animClose1.isRunning()) {
      animClose1.cancel();
    }
    if (animClose2 != null && animClose2.isRunning()) {
      animClose2.cancel();
    }

    if (animClose3 != null && animClose3.isRunning()) {
      animClose3.cancel();
    }

    if (animClose4 != null && animClose4.isRunning()) {
      animClose4.cancel();
    }

    if (pathAnim1 != null && pathAnim1.isRunning()) {
      pathAnim1.cancel();
    }

    if (pathAnim != null && pathAnim.isRunning()) {
      pathAnim.cancel();
    }

    if (pathSmall1 != null && pathSmall1.isRunning()) {
      pathSmall1.cancel();
    }

    if (pathSmall != null && pathSmall.isRunning()) {
      pathSmall.cancel();
    }

    if (rectLeft != null && rectLeft.isRunning()) {
      rectLeft.cancel();
    }

    if (rectTop != null && rectTop.isRunning()) {
      rectTop.cancel();
    }

    if (mFirstDot != null) mFirstDot.cancelAnim();
    if (mSecondDot != null) mSecondDot.cancelAnim();
    if (mThirdDot != null) mThirdDot.cancelAnim();
  }

  /**
   * Restarts the whole sequence from the slide-in; before the first sizing the width is zero and
   * onSizeChanged starts it instead.
   */
  public void startAnim() {
    cancel();
    if (mWidth > 0) {
      startAllAnimWhenReady();
    }
  }

  // Slides the red bubble in from the bottom-right corner, trailing a tail.
  private void startAllAnimWhenReady() {
    // The offset runs from width/1.5 to 0 after a one-second delay and is added to both x and y,
    // so the oval moves along the diagonal toward the center; with width 300 it starts 200 pixels
    // down and right.
    animTranslte =
        ValueAnimator.ofFloat(mWidth / 1.5f, 0f).setDuration(400);

    animTranslte.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        mBRectF.set(mWidth / 2 - mHBigRadius + v, mWidth / 2 - mVBigRadius + v,
            mWidth / 2 + mHBigRadius + v, mWidth / 2 + mVBigRadius + v);
        // The tail's base at the corner widens from nothing to width/7, about 42.9 for width 300,
        // as the animation progresses.
        float step = mWidth / 7 * animation.getAnimatedFraction();
        mPath.reset();
        // Tail outline: from the oval's bottom center, a curve bent toward the midpoint between
        // the oval center and the corner (width, width), along the bottom edge to the corner, up
        // the right edge, and a matching curve back to the oval's right middle.
        mPath.moveTo(mBRectF.centerX(), mBRectF.bottom);
        mPath.quadTo(mBRectF.centerX() + (mWidth - mBRectF.centerX()) / 2,
            mBRectF.centerY() + (mWidth - mBRectF.centerY()) / 2, mWidth - step, mWidth);
        mPath.lineTo(mWidth, mWidth);
        mPath.lineTo(mWidth, mWidth - step);
        mPath.quadTo(mBRectF.centerX() + (mWidth - mBRectF.centerX()) / 2,
            mBRectF.centerY() + (mWidth - mBRectF.centerY()) / 2, mBRectF.right,
            mBRectF.centerY());
        mPath.close();

        invalidate();
      }
    });

    animTranslte.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      // The retraction starts only after the slide ends, because it reads the oval's final bounds.
      @Override public void onAnimationEnd(Animator animation) {
        startCloseAnim();
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });

    animTranslte.setInterpolator(new AccelerateInterpolator());
    animTranslte.setStartDelay(1000);
    animTranslte.start();
  }

  private ValueAnimator pathAnim;
  private ValueAnimator pathAnim1;
  private ValueAnimator animClose1;
  private ValueAnimator animClose2;
  private ValueAnimator animClose3;
  private ValueAnimator animClose4;
  private ValueAnimator animTranslte;
  private ValueAnimator pathSmall;
  private ValueAnimator pathSmall1;
  private ValueAnimator rectLeft;
  private ValueAnimator rectTop;

  // Pulls the tail back into the bubble.
  private void startCloseAnim() {

    // Same base width as the slide's last frame, so the retraction starts from the shape the slide
    // left.
    float step = mWidth / 7;
    // Each of the four animators moves one coordinate from where the tail ended to the oval's
    // bottom. With width 300 the oval ends with bottom about 204.5, so the middle control runs 225
    // to 204.5, the far control 390 to 204.5, and the tail ends 257.1 and 300 to 204.5.
    animClose1 = ValueAnimator.ofFloat(mBRectF.centerX() + (mWidth - mBRectF.centerX()) / 2,
        mBRectF.bottom)
        .setDuration(300);
    animClose1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        mBackMiddle = (float) animation.getAnimatedValue();
      }
    });
    animClose2 = ValueAnimator.ofFloat(mWidth * 1.3f, mBRectF.bottom)
        .setDuration(300);
    animClose2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        mBackBottom = (float) animation.getAnimatedValue();
      }
    });
    animClose3 = ValueAnimator.ofFloat(mWidth - step, mBRectF.bottom)
        .setDuration(300);
    animClose3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        mBackL = (float) animation.getAnimatedValue();
      }
    });
    animClose4 = ValueAnimator.ofFloat(mWidth, mBRectF.bottom)
        .setDuration(300);
    animClose4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        // Only this listener rebuilds the path, using the latest values the other three have
        // written. The tail endpoints (L, R) and (R, L) mirror each other across the diagonal, and
        // at the end every point meets at (bottom, bottom), so the tail shrinks to a point.
        mBackR = (float) animation.getAnimatedValue();
        mPath.reset();
        mPath.moveTo(mBRectF.centerX(), mBRectF.bottom);
        mPath.quadTo(mBackMiddle, mBackMiddle, mBackL, mBackR);
        mPath.quadTo(mBackBottom, mBackBottom, mBackR, mBackL);
        mPath.quadTo(mBackMiddle, mBackMiddle, mBRectF.right, mBRectF.centerY());
        mPath.close();

        invalidate();
      }
    });

    animClose1.start();
    animClose2.start();
    animClose3.start();
    animClose4.start();

    // All four animators share one duration, so this end marks the end of the retraction and
    // starts the dots phase.
    animClose4.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      @Override public void onAnimationEnd(Animator animation) {
        startThreeDotAnim();
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  // Grows a speech-bubble corner and drops the three white dots in.
  private void startThreeDotAnim() {
    // The triangle's third vertex moves from the oval center to its bottom-right bounding corner,
    // with width 300 from (150, 150) to (210, 204.5), growing a pointed corner off the oval;
    // pathAnim's listener builds the path from both values.
    pathAnim1 = ValueAnimator.ofFloat(mBRectF.centerX(), mBRectF.right).setDuration(400);
    pathAnim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        mThreeX = (float) animation.getAnimatedValue();
      }
    });
    pathAnim = ValueAnimator.ofFloat(mBRectF.centerY(), mBRectF.bottom).setDuration(400);
    pathAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        mThreeY = (float) animation.getAnimatedValue();
        mPath.reset();
        mPath.moveTo(mBRectF.right, mBRectF.centerY());
        mPath.lineTo(mBRectF.centerX(), mBRectF.bottom);
        mPath.lineTo(mThreeX, mThreeY);
        mPath.close();

        invalidate();
      }
    });

    pathAnim1.start();
    pathAnim.start();

    // Staggered 200 ms apart so the dots land left to right; each drop lasts 400 ms, so all have
    // landed 800 ms after this point.
    if (mFirstDot != null) mFirstDot.startAnim(0);
    if (mSecondDot != null) mSecondDot.startAnim(200);
    if (mThirdDot != null) mThirdDot.startAnim(400);

    // Posted rather than chained to an animator, so cancel has to remove it separately.
    postDelayed(mAnimSmall, 3500);
  }

  // Fades the dots and shrinks the bubble into a small dot at its bottom-right.
  private Runnable mAnimSmall = new Runnable() {
    @Override public void run() {
      if (mFirstDot != null) mFirstDot.animSmall();
      if (mSecondDot != null) mSecondDot.animSmall();
      if (mThirdDot != null) mThirdDot.animSmall();

      // The corner vertex runs back from the bounding corner to the oval center captured at this
      // moment, folding the corner away.
      pathSmall1 = ValueAnimator.ofFloat(mBRectF.right, mBRectF.centerX()).setDuration(400);
      pathSmall1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          mThreeX = (float) animation.getAnimatedValue();
        }
      });

      pathSmall = ValueAnimator.ofFloat(mBRectF.bottom, mBRectF.centerY()).setDuration(400);
      pathSmall.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          mThreeY = (float) animation.getAnimatedValue();
          mPath.reset();
          mPath.moveTo(mBRectF.right, mBRectF.centerY());
          mPath.lineTo(mBRectF.centerX(), mBRectF.bottom);
          mPath.lineTo(mThreeX, mThreeY);
          mPath.close();

          invalidate();
        }
      });

      pathSmall.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationEnd(Animator animation) {
          // Clears the corner so only the shrinking oval remains.
          mPath.reset();
          invalidate();
        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
      });

      // The left and top edges move in while right and bottom stay fixed, leaving a circle of
      // diameter width/6 at the oval's bottom-right; with width 300 the bounds end at 160 to 210
      // across and about 154.5 to 204.5 down.
      rectLeft = ValueAnimator.ofFloat(mBRectF.left, mBRectF.right - mWidth / 6)
          .setDuration(600);
      rectLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          mBRectF.left = (float) animation.getAnimatedValue();
        }
      });
      rectTop = ValueAnimator.ofFloat(mBRectF.top, mBRectF.bottom - mWidth / 6)
          .setDuration(600);
      rectTop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          mBRectF.top = (float) animation.getAnimatedValue();
        }
      });

      rectLeft.start();
      rectTop.start();

      pathSmall1.start();
      pathSmall.start();
    }
  };

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing is drawn before the first sizing, because the dots and geometry do not exist yet.
    if (0 != mWidth) {
      if (mIsFlip) {
        canvas.save();
        // Mirror about the vertical center line; the matching restore is at the end of this
        // method.
        canvas.scale(-1, 1, mWidth / 2, mWidth / 2);
      }
      // A full 360-degree sweep with useCenter fills the whole oval.
      canvas.drawArc(mBRectF, 0, 360, true, mPaintRed);

      canvas.drawPath(mPath, mPaintRed);

      // The dots sit on the center line one diameter wide and one radius apart: the first spans
      // two to one diameter left of center, the second is centered, the third spans one to two
      // diameters right. The vertical shift of half a height centers each dot at rest.
      if (mFirstDot != null) {
        canvas.save();
        canvas.translate(mWidth / 2 - mFirstDot.getWidth() * 2,
            mWidth / 2 - mFirstDot.getHeight() / 2);
        mFirstDot.draw(canvas);
        canvas.restore();
      }

      if (mSecondDot != null) {
        canvas.save();
        canvas.translate(mWidth / 2 - mSecondDot.getWidth() / 2,
            mWidth / 2 - mSecondDot.getHeight() / 2);
        mSecondDot.draw(canvas);
        canvas.restore();
      }

      if (mThirdDot != null) {
        canvas.save();
        canvas.translate(mWidth / 2 + mThirdDot.getWidth(),
            mWidth / 2 - mThirdDot.getHeight() / 2);
        mThirdDot.draw(canvas);
        canvas.restore();
      }

      if (mIsFlip) {
        canvas.restore();
      }
    }
  }

  /**
   * A white dot that drops in from above, drawn at rest with its top-left at the canvas origin;
   * the owner translates the canvas before each draw. Its radius is one sixth of the radius passed
   * in.
   */
  public class DotDrawable extends Drawable {

    private Paint mWhitePaint = null;

    private float mRadius;
    private float mTranslateOffset = 0;
    private float mStartDropPosition = 0;

    public DotDrawable(float radius) {
      mRadius = radius / 6;
      mWhitePaint = new Paint();
      mWhitePaint.setColor(Color.WHITE);
      mWhitePaint.setAntiAlias(true);
      mWhitePaint.setStyle(Paint.Style.FILL);

      // The drop starts four radii above rest, putting the dot's center three radii above the
      // canvas origin.
      mStartDropPosition = -mRadius * 4;
      mTranslateOffset = mStartDropPosition;
    }

    public float getWidth() {
      return mRadius * 2;
    }

    public float getHeight() {
      return mRadius * 2;
    }

    @Override public void draw(Canvas canvas) {
      // Hidden while still at the starting drop position
      if (mTranslateOffset != mStartDropPosition) {
        canvas.drawCircle(mRadius, mRadius + mTranslateOffset, mRadius, mWhitePaint);
      }
    }

    @Override public void setAlpha(int alpha) {

    }

    @Override public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override public int getOpacity() {
      return PixelFormat.UNKNOWN;
    }

    ValueAnimator translteAnim;
    ValueAnimator alpha;

    /**
     * The overshoot interpolator carries the offset past 0, so the dot dips below rest and settles
     * back.
     */
    private void startAnim(long delay) {
      translteAnim = ValueAnimator.ofFloat(mStartDropPosition, 0f).setDuration(400);
      translteAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          mTranslateOffset = (float) animation.getAnimatedValue();
          SwipeReddot.this.invalidate();
        }
      });
      translteAnim.setInterpolator(new OvershootInterpolator());
      translteAnim.setStartDelay(delay);
      translteAnim.start();
    }

    public void animSmall() {
      // Fades by changing the paint alpha, which stays at 0 afterwards, so cancelAnim restores
      // 255.
      alpha = ValueAnimator.ofInt(255, 0).setDuration(200);
      alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          int value = (int) animation.getAnimatedValue();
          mWhitePaint.setAlpha(value);
          SwipeReddot.this.invalidate();
        }
      });
      alpha.start();
    }

    public void cancelAnim() {
      // Resetting the offset to the start position hides the dot until the next drop.
      mTranslateOffset = mStartDropPosition;
      mWhitePaint.setAlpha(255);
      if (translteAnim != null && translteAnim.isRunning()) {
        translteAnim.cancel();
      }
      if (alpha != null && alpha.isRunning()) {
        alpha.cancel();
      }
    }
  }
}
