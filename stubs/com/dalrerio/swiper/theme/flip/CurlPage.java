// Stand-in for the page-texture holder of the OpenGL ES page-curl renderer (outside code no
// registry serves; a renderer is not rebuilt here). It keeps each side's bitmap as the view sets
// it, and which sides wait for an upload; it draws nothing.
package com.dalrerio.swiper.theme.flip;

import android.graphics.Bitmap;

/**
 * Front and back texture of one page. Bitmaps are only referenced, never recycled or copied:
 * callers hand in one shared bitmap for every page.
 */
public class CurlPage {

    static final int SIDE_FRONT = 1;
    static final int SIDE_BACK = 2;

    private Bitmap mFrontTexture;
    private Bitmap mBackTexture;
    private boolean mFrontTexturesChanged;
    private boolean mBackTexturesChanged;

    /**
     * Sets the bitmap of side 1 (front) or 2 (back); null leaves that side its colour only.
     */
    public synchronized void setTexture(Bitmap texture, int side) {
        if (side == SIDE_FRONT) {
            mFrontTexture = texture;
        } else if (side == SIDE_BACK) {
            mBackTexture = texture;
        }
    }

    public void setColor(int color, int side) {
    }

    /**
     * Marks the front side for upload on the next frame (or clears the mark).
     */
    public synchronized void setFrontTexturesChanged(boolean changed) {
        mFrontTexturesChanged = changed;
    }

    public synchronized void setBackTexturesChanged(boolean changed) {
        mBackTexturesChanged = changed;
    }

    /**
     * Drops both bitmaps and the pending uploads; the bitmaps themselves belong to the callers.
     */
    public synchronized void destroy() {
        mFrontTexture = null;
        mBackTexture = null;
        mFrontTexturesChanged = false;
        mBackTexturesChanged = false;
    }

    synchronized Bitmap getTexture(int side) {
        return side == SIDE_FRONT ? mFrontTexture : side == SIDE_BACK ? mBackTexture : null;
    }

    synchronized boolean isFrontTexturesChanged() {
        return mFrontTexturesChanged;
    }

    synchronized boolean isBackTexturesChanged() {
        return mBackTexturesChanged;
    }
}
