/*
 * Draws the memory tool's round icon, a filled circle with a scaled memory glyph and the current
 * memory number centred on it, and shares it through a cache held by ToolsManager. getIcon builds
 * its drawable once, reusing the cached MemorySizeInfo unless that is missing or holds an invalid
 * bitmap. refreshMemorySize redraws and replaces the cache entry, and getMemorySize reads the
 * number back from the cache. getMemoryBitmap also updates mMemorySize, so that field must be read
 * only after a draw.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swiper.R;

public class MemoryController extends SwitchItemController {

    /**
     * Last memory number read by getMemoryBitmap; it stays 0 until the first draw.
     */
    private int mMemorySize = 0;

    public MemoryController() {
        mName = mContext.getString(R.string.notif_memory_txt);
    }

    @Override
    public void setLanguage() {
		mName = mContext.getString(R.string.notif_memory_txt);
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.memory;
    }


    @Override
    public int getCode() {
        return 9;
    }

    @Override
    public boolean needJump() {
        return false;
    }

    @Override
    public int getValue() {
        return 1;
    }

    @Override
    public String getPackageName() {
        return "APPLICATION_CLEAN_APP_PKG";
    }

    @Override
    public void onClick() {

    }

    @Override
    public String getAppName() {
        return mContext.getString(R.string.notif_memory_txt);
    }

    @Override
    public Drawable getIcon() {
        if (null == mDrawable) {
            // The cache lives in ToolsManager, so a bitmap drawn by refreshMemorySize or by
            // another instance is reused here.
            MemorySizeInfo bitInfo = ToolsManager.getInstance(mContext).getBitmapFromCache();
            // 缓存为空或缓存的bitmap已失效时重新生成
            if (null == bitInfo || (bitInfo != null && BitmapUtil.isInValidBitmap(bitInfo.mMemorySizeBitmap))) {
                 bitInfo = new MemorySizeInfo();
                 bitInfo.mMemorySizeBitmap = getMemoryBitmap(false);
                 // Must follow the getMemoryBitmap call above, which is what sets mMemorySize;
                 // swapping the lines would cache a stale number.
                 bitInfo.mMemorySize = mMemorySize;
                 ToolsManager.getInstance(mContext).putBitmapToCache(bitInfo);
            }
            // The drawable is made once per instance and kept, and refreshMemorySize only replaces
            // the cache entry, not this field.
            mDrawable = new BitmapDrawable(mContext.getResources(), bitInfo.mMemorySizeBitmap);
        }
        return mDrawable;
    }

    @Override
    public void loadIcon(ImageView iconImage) {
        try {
            Drawable drawable = getIcon();
            iconImage.setImageDrawable(drawable);
        } catch (Exception e) {
            // Any exception while building the icon, such as a failed cache read or bitmap decode,
            // falls back to a static image.
            iconImage.setImageResource(R.drawable.swipe_onetap_clean_icon);
            e.printStackTrace();
        }
    }

    public void refreshMemorySize(boolean isNeedRefresh){
        Bitmap bit = getMemoryBitmap(isNeedRefresh);
        MemorySizeInfo size = new MemorySizeInfo();
        size.mMemorySize = mMemorySize;
        size.mMemorySizeBitmap = bit;
        ToolsManager.getInstance(mContext).putBitmapToCache(size);
    }

    public int getMemorySize(){
        MemorySizeInfo bitInfo = ToolsManager.getInstance(mContext).getBitmapFromCache();
        // With no cache entry this returns the field, which is 0 if nothing has been drawn yet.
        return bitInfo != null ? bitInfo.mMemorySize : mMemorySize;
    }

    private Bitmap getMemoryBitmap(boolean isNeedRefresh){

        Paint paint = new Paint();
        // Side effect: stores the number in mMemorySize, which the callers copy into the cache
        // entry.
        mMemorySize = mSwipeConfigManagerInterface.getMemorySize(isNeedRefresh);
        String memorySizeText = mMemorySize + "";
        paint.setAntiAlias(true);  // 去锯齿
        int bitmapW = (int)DimenUtils.dp2px(mContext, fontImageType.getFloatWindowBitmapW());
        // If the dp conversion gives 0 or less, the raw dp value is used as a pixel size.
        if (bitmapW <= 0) {
            bitmapW = fontImageType.getFloatWindowBitmapW();
        }
        // Half the side is both the centre and the radius, so the circle touches all four edges;
        // for example a side of 150 gives centre (75,75) and radius 75.
        int centerW = bitmapW / 2;
        Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapW, Bitmap.Config.ARGB_8888);
        // Clear to fully transparent so the corners outside the circle show nothing.
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);

        int frontColor = 0;
        canvas.save();

        LinearGradient mShader;

        // Below 80 one colour pair is used, and at 80 or above another; frontColor is each
        // gradient's end colour and is reused for the text.
        if (mMemorySize < 80) {
            // 圆的颜色在这里改
            frontColor = Color.parseColor("#FF1F7CE3");
            // A vertical gradient from the top (y 0) to the bottom (y bitmapW) of the square.
            mShader = new LinearGradient(0, 0, 0, bitmapW, new int[]{
                    Color.parseColor("#FF37A4FF"), Color.parseColor("#FF1F7CE3") ,
            }, null, Shader.TileMode.REPEAT);
        } else {
            frontColor = Color.parseColor("#FF9F041B");
            mShader = new LinearGradient(0, 0, 0, bitmapW, new int[]{
                    Color.parseColor("#FFF5515F"), Color.parseColor("#FF9F041B") ,
            }, null, Shader.TileMode.REPEAT);
        }
        paint.setShader(mShader);
        canvas.drawCircle(centerW, centerW, centerW, paint);

        // ------------------画内存图标-----------------------
        paint.setColor(Color.parseColor("#FFFFFF"));
        Bitmap mMemoryBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.swipe_onetap_clean_memory);
        int width    = mMemoryBitmap.getWidth();
        int height   = mMemoryBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = bitmapW / (float)width;
        float scaleH = bitmapW / (float)height;
        matrix.postScale(scaleW, scaleH);  //长和宽放大缩小的比例
        // Scales the glyph to exactly bitmapW by bitmapW, stretching it if its aspect ratio
        // differs, then draws it over the circle from the origin.
        mMemoryBitmap = Bitmap.createBitmap(mMemoryBitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(mMemoryBitmap, 0,0, paint);

        // Clears the gradient shader so the text below is drawn in plain frontColor.
        paint.reset();

        // ------------------画内存大小-----------------------

        paint.setStyle(Paint.Style.FILL);//设置实心
        paint.setColor(frontColor);

        paint.setTextSize(DimenUtils.dp2px(mContext, 12)); // 设置字体大小
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTotalHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        float singleTextW = paint.measureText(memorySizeText);
        float x = centerW - singleTextW / 2;
        // Baseline for vertical centring: for example with centre 75, ascent -28, descent 7 and
        // bottom 8, the height is 35 and y = 75 + 17.5 - 8 = 84.5.
        float y = centerW + fontTotalHeight / 2 - fontMetrics.bottom;

        canvas.drawText(memorySizeText, x, y, paint);
        paint.reset();
        canvas.restore();
        return bitmap;
    }

    /**
     * 当前打开后面多显示的值
     *
     */
    static public class MemorySizeInfo {
        public Bitmap mMemorySizeBitmap;
        public int mMemorySize;  // 记录当前内存大小
    }

}
