/*
 * Lays out ten item views as a triangle of square cells anchored to a bottom corner, and lets the
 * user rearrange them by dragging while in edit mode. load fills the children: each one gets the
 * controller whose position id matches its index, or a blank one. onLayout then places each child
 * by its controller's position id, going through a remap table and the row/column recursion, so
 * child order does not affect where a child lands. In edit mode, onTouchEvent feeds a gesture
 * detector: onDown picks the dragged view and onScroll moves it. ACTION_UP swaps the contents of
 * the dragged view and the view it was dropped on. Drag state lives in mMoverView and mSecondMover
 * and is cleared on each edit-mode up.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.info.InfoManager;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.swiper.R;

import java.util.ArrayList;

public class FloatPage extends ViewGroup {
	private boolean mIsStartFromLeft = false;
	/**
	 * -1 means no type loaded yet, so the first load never takes its early return unless it is
	 * asked for type -1.
	 */
	private int mCurrentType = -1;
	/**
	 * Replaced in onMeasure by width / 36; this starting value only holds before the first measure
	 * pass.
	 */
	private float mPadding = 50;
	private GestureDetectorCompat mDetector;
	private boolean mIsEditMode = false;
	private View mMoverView;
	View mSecondMover = null;
	View secondOpener = null;
	private MotionEvent mLastDownEvent;
	private float mWidth = 0f, mItemWidth = 0f;
	private boolean mIsTouchable = true;

	public FloatPage(Context context) {
		this(context, null);
	}

	public int getCurrentType() {
		return mCurrentType;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (null != mOnViewVisibleListener) {
			mOnViewVisibleListener.onVisible(visibility);
		}
	}

	public FloatPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveApp(e2, distanceX, distanceY);
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Picks the child under the finger and snaps its center onto the finger at once.
				// bringToFront reorders the children, which is harmless because layout goes by
				// position id.
				mMoverView = getOpView(e);
				if (mMoverView == null) {
					return false;
				}
				Rect rect = new Rect();
				mMoverView.getHitRect(rect);
				mMoverView.animate().translationXBy((e.getX() - rect.centerX())).translationYBy((e.getY() - rect.centerY())).setDuration(0).start();
				mMoverView.bringToFront();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}
		});

		// Exactly ten children are created here, and every layout, load and touch method indexes
		// into them; their type is -1 because no load has run yet.
		removeAllViews();
		for (int i = 0; i < 10; i++) {
			FloatPageItemView itemView = new FloatPageItemView(getContext());
			addView(itemView);
			itemView.reload(getBlankItem(i));
		}
	}

	private ItemController getBlankItem(int i) {
		EmptyAppItemController blankItem = new EmptyAppItemController(true, mCurrentType);
		blankItem.setPositionId(i);
		return blankItem;
	}

	/**
	 * Called on every scroll step. When the finger enters a new child, the previously displaced
	 * child animates home and the new one slides into the dragged view's layout slot, previewing
	 * the swap.
	 */
	private void moveApp(MotionEvent e, float distanceX, float distanceY) {
		secondOpener = getOpView(e);
		if (secondOpener != null && secondOpener != mSecondMover) {

			if (mSecondMover != null) {
				resetViewAnimations(mSecondMover, 400);
			}
			mSecondMover = secondOpener;
			if (mSecondMover == null || mMoverView == null) {
				return;
			}
			ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(mCurrentType, 3, "");

			mSecondMover.animate().translationX(mMoverView.getLeft() - mSecondMover.getLeft()).translationY(mMoverView.getTop() - mSecondMover.getTop()).setDuration(400).start();
		}
		// distanceX/Y are the previous minus the current position, so they are negated to make the
		// view follow the finger.
		mMoverView.animate().translationXBy(-distanceX).translationYBy(-distanceY).setDuration(0).start();
	}

	public OnViewVisibleListener mOnViewVisibleListener;

	public interface OnViewVisibleListener {
		public void onVisible(int visibility);
	}

	public void sendTouchEvent(MotionEvent e) {
	}

	public void setOnViewVisibleListener(OnViewVisibleListener onViewVisibleListener) {
		this.mOnViewVisibleListener = onViewVisibleListener;
	}

	public void toEditMode() {
		mIsEditMode = true;
		// Color 0 is fully transparent. Each child is then reloaded with its own controller so it
		// redraws for edit mode.
		setBackgroundColor(0);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			FloatPageItemView child = (FloatPageItemView) getChildAt(i);
			child.reload(child.getFloatPageItem());
		}
	}

	public void exitEditMode() {
		mIsEditMode = false;
		setBackgroundByType(mCurrentType);
	}

	/**
	 * The list follows child order, which bringToFront can change, so it is not sorted by position
	 * id.
	 */
	public ArrayList<ItemController> getCurrentApps() {
		int childCount = getChildCount();
		ArrayList<ItemController> currentApps = new ArrayList<ItemController>();
		for (int i = 0; i < childCount; i++) {
			FloatPageItemView child = (FloatPageItemView) getChildAt(i);
			currentApps.add(child.getFloatPageItem());
		}
		return currentApps;
	}

	public View onlongClick(MotionEvent event) {
		return getOpView(event);
	}

	/**
	 * Hit-tests against layout bounds, not the animated translation, and returns the first child
	 * in child order. Rect.contains treats right and bottom as exclusive.
	 */
	private View getOpView(MotionEvent event) {
		Rect rect = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			if (rect.contains((int) event.getX(), (int) event.getY())) {
				return child;
			}
		}
		return null;
	}

	public View onSingleTap(MotionEvent event) {
		return getOpView(event);
	}

	/**
	 * Types other than 0, 1 and 2 leave the current background in place.
	 */
	protected void setBackgroundByType(int type) {
		switch (type) {
		case 1:
			setBackgroundResource(R.drawable.fl_curl_tools_bg);
			break;
		case 2:
			setBackgroundResource(R.drawable.fl_curl_apps_bg);
			break;
		case 0:
			setBackgroundResource(R.drawable.fl_view_background);
			break;
		default:
			break;
		}
	}

	/**
	 * Child i receives the first controller in listApps with position id i; if a position has no
	 * controller it gets a blank one.
	 */
	public void load(ArrayList<ItemController> listApps, int type, boolean isRefresh) {
		if (mCurrentType == type && !isRefresh) {
			return;
		}
		this.mCurrentType = type;
		setBackgroundByType(mCurrentType);
		for (int i = 0; i < getChildCount(); i++) {
			FloatPageItemView child = (FloatPageItemView) getChildAt(i);
			ItemController positionItem = getPositionItem(i, listApps);
			if (positionItem != null) {
				child.reload(positionItem);
				continue;
			}
			child.reload(getBlankItem(i));
		}
		requestLayout();
	}

	/**
	 * Unlike load, this never skips, removes the background, and switches each supplied controller
	 * into edit mode before showing it.
	 */
	public void loadWithoutBackground(ArrayList<ItemController> listApps, int type) {
		this.mCurrentType = type;
		setBackgroundDrawable(null);
		for (int i = 0; i < getChildCount(); i++) {
			FloatPageItemView child = (FloatPageItemView) getChildAt(i);
			ItemController positionItem = getPositionItem(i, listApps);
			if (positionItem != null) {
				positionItem.setEditMode(true);
				child.reload(positionItem);
				continue;
			}
			child.reload(getBlankItem(i));
		}

		requestLayout();
	}

	private ItemController getPositionItem(int i, ArrayList<ItemController> listApps) {
		for (ItemController appItem : listApps) {
			if (i == appItem.getPositionId()) {
				return appItem;
			}
		}
		return null;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		// With a width of 720 this gives a padding of 20 and cells of 180 (six-app mode) or 144
		// (ten-app mode).
		mPadding = mWidth / 36f;
		if (FloatAppManager.getInstance().isShowSixAppEnable()) {
			mItemWidth = mWidth / 4f;
		} else {
			mItemWidth = mWidth / 5f;
		}

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, (int) mItemWidth);
			// The height spec is also derived from the width spec, so each child is measured as a
			// square of mItemWidth.
			int childHeightMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, (int) mItemWidth);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean showSixAppEnable = FloatAppManager.getInstance().isShowSixAppEnable();
		int totalCount = getShowTotalCount(showSixAppEnable);
		int hangLieNum = getHangLieNum(showSixAppEnable);
		for (int i = 0; i < getChildCount(); i++) {
			FloatPageItemView child = (FloatPageItemView) getChildAt(i);
			int mPositionId = child.getFloatPageItem().getPositionId();
			// Children whose position id is outside the shown count (for example ids 6 to 9 in
			// six-app mode) are not laid out and keep their previous bounds.
			if (mPositionId >= 0 && mPositionId < totalCount) {
				mPositionId = getCorrectPosition(showSixAppEnable, mPositionId);
				// Row 0 is the bottom row and column 0 is the column at the anchored edge (left or
				// right). Each row is one cell shorter than the row below it.
				int hang = getHang(hangLieNum, hangLieNum, mPositionId);
				int lie = getLie(hangLieNum, hangLieNum, mPositionId);
				if (mIsStartFromLeft) {
					child.layout((int) (l + lie * mItemWidth + mPadding), (int) (b - (hang + 1) * mItemWidth - mPadding), (int) (l + (lie + 1) * mItemWidth + mPadding),
							(int) (b - (hang) * mItemWidth - mPadding));
				} else {
					child.layout((int) (r - (lie + 1) * mItemWidth - mPadding), (int) (b - (hang + 1) * mItemWidth - mPadding), (int) (r - lie * mItemWidth - mPadding),
							(int) (b - (hang) * mItemWidth - mPadding));
				}
			}
		}
	}

	private int getCorrectPosition(boolean showSixAppEnable, int position) {
		if (showSixAppEnable) {
			return getSixCorrectPosition(position);
		} else {
			return getTenCorrectPosition(position);
		}
	}

	/**
	 * Strips off rows of length left, left-1, and so on. With num and left both 4, positions 0-3
	 * get columns 0-3, 4-6 get 0-2, 7-8 get 0-1, and 9 gets 0.
	 */
	private int getLie(int num, int left, int position) {
		if (left <= 0) {
			return position;
		}
		if (position / (left) >= 1) {
			return getLie(num, left - 1, position - left);
		}
		return position;
	}

	/**
	 * Uses the same recursion as getLie but returns how many rows were stripped. With 4: positions
	 * 0-3 are row 0, 4-6 row 1, 7-8 row 2, and 9 row 3.
	 */
	private int getHang(int num, int left, int position) {
		if (left <= 0) {
			return num - left;
		}
		if (position / (left) >= 1) {
			return getHang(num, left - 1, position - left);
		}
		return num - left;
	}

	/**
	 * Resetting the type forces the next load to run, even for the same type, so the mirrored
	 * layout is refreshed.
	 */
	public void startFromLeft(boolean b) {
		mIsStartFromLeft = b;
		mCurrentType = -1;
	}

	private int getHangLieNum(boolean showSixAppEnable) {
		if (showSixAppEnable) {
			return 3;
		}
		return 4;
	}

	private int getShowTotalCount(boolean showSixAppEnable) {
		if (showSixAppEnable) {
			return 6;
		}
		return 10;
	}

	/**
	 * Maps a stored position id to a triangle slot, for example id 0 to slot 5, the single top
	 * cell. Unknown ids fall back to slot 0.
	 */
	private int getSixCorrectPosition(int mPositionId) {
		switch (mPositionId) {
		case 0:
			return 5;
		case 1:
			return 3;
		case 2:
			return 0;
		case 3:
			return 4;
		case 4:
			return 1;
		case 5:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * Id 3 maps to slot 0, the bottom corner; id 0 maps to slot 9, the apex of the four-row
	 * triangle.
	 */
	private int getTenCorrectPosition(int mPositionId) {
		switch (mPositionId) {
		case 0:
			return 9;
		case 1:
			return 7;
		case 2:
			return 4;
		case 3:
			return 0;
		case 4:
			return 8;
		case 5:
			return 5;
		case 6:
			return 1;
		case 7:
			return 6;
		case 8:
			return 2;
		case 9:
			return 3;
		default:
			return 0;
		}
	}

	private void resetViewAnimations(View view, long duration) {
		// Does nothing below API 14, so displaced views keep their translation on those versions.
		if (view == null || Build.VERSION.SDK_INT < 14) {
			return;
		}

		view.animate().translationX(0).translationY(0).setDuration(duration).start();
	}

	public void setTouchable(boolean isTouchable) {
		this.mIsTouchable = isTouchable;
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When not touchable, every event is intercepted and consumed, so neither children nor the
		// detector see it.
		if (!mIsTouchable) {
			return true;
		}

		return super.onInterceptTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsTouchable) {
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastDownEvent = event;
		}
		if (mIsEditMode) {
			boolean mIsDetectorConsumed = false;
			// A down on a blank cell is kept from the detector, so onDown never selects a blank
			// item as the dragged view.
			if (mDetector != null && !isEmptyViewCatghtDown(event)) {
				mIsDetectorConsumed = mDetector.onTouchEvent(event);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mMoverView != null) {
					View opView = getOpView(event);
					if (opView != null && mMoverView != opView) {
						ItemController floatPageItem = ((FloatPageItemView) mMoverView).getFloatPageItem();
						ItemController floatPageItem2 = ((FloatPageItemView) opView).getFloatPageItem();
						// Swaps the two position ids, then reloads each view with the other's
						// controller. Each view stays in its slot while the contents trade places.
						int positionId = floatPageItem.getPositionId();
						floatPageItem.setPositionId(floatPageItem2.getPositionId());
						floatPageItem2.setPositionId(positionId);

						resetViewAnimations(mMoverView, 0);
						resetViewAnimations(opView, 0);

						((FloatPageItemView) mMoverView).reload(floatPageItem2);
						((FloatPageItemView) opView).reload(floatPageItem);

						InfoManager.getInstance().getOperateInfoListener().cm_iswipe_editstatus(3);
					}

				}

				// Drag state is cleared on every edit-mode up, whether or not a swap happened.
				mMoverView = null;
				mSecondMover = null;
				secondOpener = null;
				// After 10 ms, every child animates its translation back to zero over 400 ms,
				// undoing the drag and the preview offsets.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < getChildCount(); i++) {
							View child = getChildAt(i);
							resetViewAnimations(child, 400);
						}
					}
				}, 10);

			}
			// Returns true when the detector handled the event; otherwise the default view
			// handling decides.
			return !mIsDetectorConsumed ? super.onTouchEvent(event) : true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isEmptyViewCatghtDown(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}

		View opView = getOpView(event);
		if (opView != null) {
			ItemController floatPageItem = ((FloatPageItemView) opView).getFloatPageItem();

			// Only blank controllers count here; a view whose controller is null is not treated as
			// empty.
			if (floatPageItem != null && floatPageItem instanceof EmptyAppItemController) {
				return true;
			}

		}
		return false;
	}
}
