// Stand-in for the OpenGL ES 2.0 page-curl renderer (outside code no registry serves; a renderer
// is not rebuilt here). It draws nothing: it keeps the meshes in their draw lists and the page
// rectangles of the view mode CurlView sets, and passes the GL thread's surface and frame
// callbacks on to its Observer (CurlView) the way CurlView expects them.
package com.dalrerio.swiper.theme.flip;

import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of CurlView's pages. Coordinates are GL-style: the surface spans y from -1 (bottom) to
 * 1 (top) and x from -w/h to w/h, so a page rect has top > bottom. In one-page mode the right page
 * (2) covers the whole surface; in two-page mode it covers the right half and the left page (1)
 * the left half. Until a surface size is known a square surface is assumed.
 * <p>
 * Per frame the observer runs first (it moves the curl), then the listed meshes take up their
 * changed textures: back list, plain list, front list.
 */
public class CurlRenderer implements GLSurfaceView.Renderer {

    static final int PAGE_LEFT = 1;
    static final int PAGE_RIGHT = 2;
    static final int SHOW_ONE_PAGE = 1;
    static final int SHOW_TWO_PAGES = 2;

    /**
     * Told what the GL thread does: surface created, surface size, each frame before it is drawn.
     */
    public interface Observer {
        void onDrawFrame();

        void onPageSizeChanged(int width, int height);

        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);
    }

    private final Observer mObserver;
    private final ArrayList<CurlMesh> mBackMeshes = new ArrayList<CurlMesh>();
    private final ArrayList<CurlMesh> mCurlMeshes = new ArrayList<CurlMesh>();
    private final ArrayList<CurlMesh> mFrontMeshes = new ArrayList<CurlMesh>();
    private final RectF mViewRect = new RectF(-1f, 1f, 1f, -1f);
    private final RectF mPageRectLeft = new RectF();
    private final RectF mPageRectRight = new RectF();
    private int mViewMode = SHOW_ONE_PAGE;
    private int mViewportWidth;

    public CurlRenderer(Observer observer) {
        mObserver = observer;
        updatePageRects();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mObserver.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        int pageWidth;
        int pageHeight;
        synchronized (this) {
            mViewportWidth = width;
            if (width > 0 && height > 0) {
                float ratio = (float) width / height;
                mViewRect.set(-ratio, 1f, ratio, -1f);
            }
            updatePageRects();
            pageWidth = toPixelsX(mPageRectRight.width());
            pageHeight = height;
        }
        mObserver.onPageSizeChanged(pageWidth, pageHeight);
        mObserver.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mObserver.onDrawFrame();
        synchronized (this) {
            for (CurlMesh mesh : mBackMeshes) {
                mesh.loadGLTexture();
            }
            for (CurlMesh mesh : mCurlMeshes) {
                mesh.loadGLTexture();
            }
            for (CurlMesh mesh : mFrontMeshes) {
                mesh.loadGLTexture();
            }
        }
    }

    /**
     * The rect of page 1 (left) or 2 (right), in renderer coordinates. The returned object is the
     * renderer's own: read it, do not change it.
     */
    public synchronized RectF getPageRect(int page) {
        return page == PAGE_LEFT ? mPageRectLeft : mPageRectRight;
    }

    public synchronized void addCurlMesh(CurlMesh mesh) {
        addTo(mCurlMeshes, mesh);
    }

    /**
     * Adds a mesh drawn above the plain list.
     */
    public synchronized void addFrontCurlMesh(CurlMesh mesh) {
        addTo(mFrontMeshes, mesh);
    }

    /**
     * Adds a mesh drawn below the plain list.
     */
    public synchronized void addBackCurlMesh(CurlMesh mesh) {
        addTo(mBackMeshes, mesh);
    }

    /**
     * Removes the mesh from every list; a mesh in none is ignored.
     */
    public synchronized void removeCurlMesh(CurlMesh mesh) {
        mBackMeshes.remove(mesh);
        mCurlMeshes.remove(mesh);
        mFrontMeshes.remove(mesh);
    }

    public void setBackgroundColor(int color) {
    }

    /**
     * 1 = one page, 2 = two pages; other values are ignored.
     */
    public synchronized void setViewMode(int viewMode) {
        if (viewMode == SHOW_ONE_PAGE || viewMode == SHOW_TWO_PAGES) {
            mViewMode = viewMode;
            updatePageRects();
        }
    }

    /**
     * Lets go of the meshes (the surface's textures go with it); the renderer stays usable and
     * gets its meshes again when the view rebuilds its pages.
     */
    public synchronized void destroy() {
        mBackMeshes.clear();
        mCurlMeshes.clear();
        mFrontMeshes.clear();
    }

    private static void addTo(List<CurlMesh> list, CurlMesh mesh) {
        if (mesh != null && !list.contains(mesh)) {
            list.add(mesh);
        }
    }

    private void updatePageRects() {
        if (mViewMode == SHOW_ONE_PAGE) {
            mPageRectRight.set(mViewRect);
            mPageRectLeft.setEmpty();
        } else {
            mPageRectRight.set(0f, mViewRect.top, mViewRect.right, mViewRect.bottom);
            mPageRectLeft.set(mViewRect.left, mViewRect.top, 0f, mViewRect.bottom);
        }
    }

    private int toPixelsX(float glWidth) {
        float viewWidth = mViewRect.width();
        return viewWidth == 0 ? 0 : Math.round(glWidth / viewWidth * mViewportWidth);
    }
}
