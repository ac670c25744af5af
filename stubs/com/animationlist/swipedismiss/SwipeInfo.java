// Stand-in for com.animationlist.swipedismiss.SwipeInfo of a list-animation library no registry
// serves.
package com.animationlist.swipedismiss;

/**
 * What happened to a row: its adapter position and whether it went out to the left, out to the
 * right, or was tapped.
 */
public class SwipeInfo {

    static final int TO_LEFT = 1;
    static final int TO_RIGHT = 2;
    static final int TO_CLICK = 3;

    private final int mPosition;
    private final int mType;

    SwipeInfo(int position, int type) {
        mPosition = position;
        mType = type;
    }

    public int getPosition() {
        return mPosition;
    }

    public boolean isToLeft() {
        return mType == TO_LEFT;
    }

    public boolean isToRight() {
        return mType == TO_RIGHT;
    }

    public boolean isToClick() {
        return mType == TO_CLICK;
    }

    @Override
    public String toString() {
        return "SwipeInfo(position " + mPosition + ", " + (isToLeft() ? "left" : isToRight() ? "right" : "click") + ")";
    }
}
