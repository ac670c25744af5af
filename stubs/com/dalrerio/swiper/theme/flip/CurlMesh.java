// Stand-in for the mesh of the OpenGL ES page-curl renderer (outside code no registry serves; a
// renderer is not rebuilt here). It keeps the texture state and whether the page is flat, and
// computes no vertices.
package com.dalrerio.swiper.theme.flip;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One page of the curl: its texture holder, whether its textures have been taken up ("uploaded")
 * and whether it is flat. Called from the UI thread and the GL thread, hence synchronised.
 */
public class CurlMesh {

    /**
     * True once the front bitmap has been taken up for drawing; CurlView then skips reloading the
     * page unless forced, and clears it on destroy.
     */
    public boolean mIsDrawFrontBitmap = false;

    private final CurlPage mTexturePage = new CurlPage();
    private boolean mReseted = false;
    private boolean mTexturesLoaded = false;

    /**
     * @param maxCurlSplits the most splits the curled part of a drawn page would get
     */
    public CurlMesh(int maxCurlSplits) {
    }

    public void setFlipTexture(boolean flipTexture) {
    }

    public void setId(int id) {
    }

    public CurlPage getTexturePage() {
        return mTexturePage;
    }

    /**
     * Forgets the uploaded textures (a new GL surface has none); the next load takes up every
     * side again.
     */
    public synchronized void resetTexture() {
        mTexturesLoaded = false;
    }

    /**
     * Takes up the textures that wait: every side after resetTexture, otherwise the sides marked
     * changed. Nothing is sent to GL, so no GL error can arise: returns 0 (GL_NO_ERROR).
     */
    public synchronized int loadGLTexture() {
        boolean front = !mTexturesLoaded || mTexturePage.isFrontTexturesChanged();
        boolean back = !mTexturesLoaded || mTexturePage.isBackTexturesChanged();
        if (front) {
            mIsDrawFrontBitmap = mTexturePage.getTexture(CurlPage.SIDE_FRONT) != null;
            mTexturePage.setFrontTexturesChanged(false);
        }
        if (back) {
            mTexturePage.setBackTexturesChanged(false);
        }
        mTexturesLoaded = true;
        return 0;
    }

    /**
     * Flattens the page: no curl.
     */
    public synchronized void reset() {
        mReseted = true;
    }

    /**
     * True after reset until the page is curled again.
     */
    public synchronized boolean isReseted() {
        return mReseted;
    }

    public void setRect(RectF r) {
    }

    /**
     * Curls the page around a line through curlPos with direction curlDir, at the given radius.
     */
    public synchronized void curl(PointF curlPos, PointF curlDir, double radius) {
        mReseted = false;
    }
}
