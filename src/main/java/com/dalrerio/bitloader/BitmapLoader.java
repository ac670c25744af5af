package com.dalrerio.bitloader;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Icons of installed apps, read from the PackageManager and kept in a memory cache. Icons for an
 * ImageView load on a background thread and are set on the main thread; the view's tag holds the
 * key it last asked for, so a recycled view never shows an icon that arrives for an older request.
 */
public class BitmapLoader {

    /**
     * What the requested name stands for. Every type names a package on the device; its launcher
     * icon is shown.
     */
    public enum TaskType {
        INSTALLED_APK,
        GCM_ICON,
        GUIDE_CUSTOM
    }

    /** Fallback icon edge for drawables without an intrinsic size, in dp. */
    private static final int DEFAULT_ICON_SIZE_DP = 48;

    private static final BitmapLoader sInstance = new BitmapLoader();

    /**
     * Null until init runs, and init must run before any load.
     */
    private Context mContext;

    // Sized in bytes: one sixteenth of the heap the VM may use.
    private final LruCache<String, Bitmap> mCache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 16)) {
                // Counted in bytes to match the cache limit. For example, a 144x144 ARGB_8888 icon
                // counts 144*4*144 = 82944.
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    /**
     * Two daemon threads below normal priority, so at most two icons load at once and the threads
     * never keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapLoader");
            t.setDaemon(true);
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    });

    private BitmapLoader() {
    }

    public static BitmapLoader getInstance() {
        return sInstance;
    }

    void init(Context context) {
        // Keeps the application context where there is one, so this process-wide object does not
        // hold on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Returns the package's icon at once, from the cache or the PackageManager, on the calling
     * thread. Null when the package is not installed.
     */
    public Bitmap loadIconSyncByPkgName(String pkgName) {
        // A null or empty name returns null without touching the cache.
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        // LruCache is thread-safe, so the executor threads and the calling thread can share it. A
        // recycled cached bitmap counts as a miss and is loaded again.
        Bitmap bitmap = mCache.get(pkgName);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = loadPackageIcon(pkgName);
        if (bitmap != null) {
            mCache.put(pkgName, bitmap);
        }
        return bitmap;
    }

    /**
     * Shows the icon of the package in the view: at once when cached, otherwise once it is loaded.
     */
    public void loadDrawable(final ImageView view, final String pkgName, TaskType type) {
        if (view == null) {
            return;
        }
        // bindKey runs first even for an empty name, so the view's tag and image are reset. A
        // cached icon ends the call here.
        if (!bindKey(view, pkgName) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadIconSyncByPkgName(pkgName);
                // Loaded on the executor. postToView sets the icon only if the view still asks for
                // this key.
                postToView(view, pkgName, bitmap);
            }
        });
    }

    /**
     * Shows the icon of the activity (its own icon, else its app's icon) in the view.
     */
    public void loadDrawable(final ImageView view, final ActivityInfo info) {
        if (view == null) {
            return;
        }
        // Keyed by package and activity name, e.g. com.example.app/com.example.app.MainActivity,
        // so the key never clashes with a plain package key.
        final String key = info == null ? null : info.packageName + "/" + info.name;
        if (!bindKey(view, key) || info == null) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mCache.get(key);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = loadActivityIcon(info);
                    if (bitmap != null) {
                        mCache.put(key, bitmap);
                    }
                }
                postToView(view, key, bitmap);
            }
        });
    }

    /**
     * Drops every cached icon; bitmaps still shown by views stay valid.
     */
    public void clearCache() {
        mCache.evictAll();
    }

    /**
     * Marks the view with the key it now shows and sets a cached icon at once. Returns true when
     * the icon still has to be loaded. A view that showed another key is cleared first, so it does
     * not show the old icon while the new one loads.
     */
    private boolean bindKey(ImageView view, String key) {
        Object oldKey = view.getTag();
        // The tag is set before the cache check, so a pending load for the old key sees the change
        // and does nothing.
        view.setTag(key);
        Bitmap cached = key == null ? null : mCache.get(key);
        if (cached != null && !cached.isRecycled()) {
            view.setImageBitmap(cached);
            return false;
        }
        // A null or unchanged old key keeps the current image; only a change of key clears it.
        if (oldKey != null && !oldKey.equals(key)) {
            view.setImageDrawable(null);
        }
        return true;
    }

    private void postToView(final ImageView view, final String key, final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Views may only be changed on the main thread, so the tag check and the image set run
        // there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The view may have been bound to another key while this icon loaded.
                if (key.equals(view.getTag()) && !bitmap.isRecycled()) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    private Bitmap loadPackageIcon(String pkgName) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // A package that is not installed throws NameNotFoundException, which becomes a null
            // icon.
            return toBitmap(pm.getApplicationIcon(pkgName));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private Bitmap loadActivityIcon(ActivityInfo info) {
        return toBitmap(info.loadIcon(mContext.getPackageManager()));
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned and cached as it is, without a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Converts dp to px, rounded to the nearest pixel. For example, 48 dp gives 72 px at
        // density 1.5 and 132 px at density 2.75.
        int fallback = (int) (DEFAULT_ICON_SIZE_DP * mContext.getResources().getDisplayMetrics().density + 0.5f);
        // Drawables with no intrinsic size report -1, as a color drawable does, and fall back to
        // the square default.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
