/*
 * Turns short text or icon-font code points into small round-backed bitmaps, and decodes or crops
 * bitmaps taken from files. The text and icon paths both build an off-screen TextView with a
 * SwitchBackgroundView background. They measure it and lay it out at the given dp size, then copy
 * its drawing cache into a new Bitmap. The icon path reads and writes a static typeface cache,
 * keyed by the last non-empty font name, which all callers share. The public wrappers either
 * swallow creation errors or let them propagate. The file helpers decode either with a computed
 * power-of-two sample size or with fixed density scaling.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.swiper.CurlApplication;

/**
 * BitmapDrawable、Bitmap工具集
 */
public final class BitmapUtil {

    /** 缓存assets/fonts/字体文件夹下的typeface */
    private static Typeface cacheTypeface;

    /** 缓存字体名 */
    private static String cacheTypefaceName = "";

    /**
     * Width and height are in dp and are converted with DimenUtils.dp2px at each use. Any failure
     * here, such as a null drawing cache reaching Bitmap.createBitmap, propagates to the caller.
     */
    private static Bitmap createBitmapByTypeFace(Context context, String typefaceName, String codeStr, int textColor,
                                                 int strokeColor, int backgroundColor, int textSize, int width, int height) {
        // An empty or null name never replaces the cached typeface. For example, with "a.ttf"
        // cached, a request for "b.ttf" reloads it, while a request for "" keeps "a.ttf".
        boolean isNameChanged = (!TextUtils.isEmpty(typefaceName)) && (!typefaceName.equals(cacheTypefaceName));

        if (cacheTypeface == null || isNameChanged) {
            // The loader returns null on failure, so cacheTypeface can stay null, and then every
            // later call tries the load again.
            cacheTypeface = getTypefaceFromAsset(context, typefaceName);
            cacheTypefaceName = typefaceName;
        }

        SwitchTextView strView = new SwitchTextView(context);
        strView.setTypeface(cacheTypeface);
        // codeStr uses the "U" hex notation decoded by unicode2String, so "U0025" renders "%". A
        // piece that is not hex yields empty text.
        strView.setText(unicode2String(codeStr));
        strView.setTextColor(textColor);
        strView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The background receives the converted width for both of its size arguments, so the
        // circle's diameter follows width alone. With 40×50 dp, the circle is 40dp across.
        strView.setBackgroundDrawable(new SwitchBackgroundView(context, DimenUtils.dp2px(context, width), DimenUtils.dp2px(
                                              context, width), backgroundColor, strokeColor));

        strView.setGravity(Gravity.CENTER);

        // AT_MOST caps the measured size at the converted bounds. layout then fixes the view at
        // exactly width×height px, so the drawing cache covers the whole box.
        strView.measure(
            MeasureSpec.makeMeasureSpec(DimenUtils.dp2px(context, width), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(DimenUtils.dp2px(context, height), MeasureSpec.AT_MOST)
        );

        strView.layout(0, 0, DimenUtils.dp2px(context, width), DimenUtils.dp2px(context, height));

        strView.setDrawingCacheEnabled(true);

        // The bitmap is taken while the cache is enabled, before the cache is disabled and
        // destroyed below.
        Bitmap cacheBitmap = Bitmap.createBitmap(strView.getDrawingCache());

        strView.setDrawingCacheEnabled(false);
        strView.destroyDrawingCache();

        return cacheBitmap;
    }

    /**
     * Same measure, layout and cache-copy pipeline as createBitmapByTypeFace, but with plain text
     * and the default typeface. ContactTextView re-pads its text on every layout.
     */
    private static Bitmap createBitmapWithString(Context context, String content, int textColor,
                                                 int strokeColor, int backgroundColor, int textSize, int width, int height) {
        TextView textView = new ContactTextView(context);
        textView.setText(content);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setBackgroundDrawable(new SwitchBackgroundView(context, DimenUtils.dp2px(context, width), DimenUtils.dp2px(
                                               context, width), backgroundColor, strokeColor));

        textView.setGravity(Gravity.CENTER);

        textView.measure(
            MeasureSpec.makeMeasureSpec(DimenUtils.dp2px(context, width), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(DimenUtils.dp2px(context, height), MeasureSpec.AT_MOST)
        );
        textView.layout(0, 0, DimenUtils.dp2px(context, width), DimenUtils.dp2px(context, height));

        textView.setDrawingCacheEnabled(true);

        Bitmap cacheBitmap = Bitmap.createBitmap(textView.getDrawingCache());

        textView.setDrawingCacheEnabled(false);
        textView.destroyDrawingCache();

        return cacheBitmap;
    }

    /**
     * 从assets/fonts目录加载字体，失败时返回null
     */
    private static Typeface getTypefaceFromAsset(Context context, String typefaceName) {
        Typeface tf = null;

        try {
            // The font is looked up under "fonts/" in the app's assets. Any exception, such as a
            // missing file, leaves tf null.
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
        } catch (Exception e) {
        }

        return tf;
    }

    /**
     * 使用自定义的字体生成Bitmap，捕捉异常并不抛出
     *
     * @param context
     * @param typefaceName
     * @param codeStr
     * @param textColor
     * @param strokeColor
     * @param backgroundColor
     * @param textSize
     * @param width
     * @param height
     */
    public static BitmapDrawable createBitmapDrawableByTypeFaceSafety(Context context, String typefaceName, String codeStr,
            int textColor, int strokeColor, int backgroundColor, int textSize, int width, int height) {
        BitmapDrawable drawable = null;
        Bitmap b = null;

        try {
            b = createBitmapByTypeFace(context, typefaceName, codeStr, textColor, strokeColor, backgroundColor,
                                       textSize, width, height);
        } catch (Exception e) {
            /** Bitmap生成异常不抛出 **/
        }

        // If creation failed, b is still null and the caller gets a BitmapDrawable with no bitmap,
        // not an exception.
        drawable = new BitmapDrawable(context.getResources(), b);
        return drawable;
    }

    /**
     * 生成联系人图标
     */
    public static BitmapDrawable createBitmapDrawableWithString(Context context, String content, int textColor,
            int strokeColor, int backgroundColor, int textSize, int width, int height) {
        BitmapDrawable drawable = null;
        Bitmap b = null;

        try {
            b = createBitmapWithString(context,
                                       content,
                                       textColor,
                                       strokeColor,
                                       backgroundColor,
                                       textSize,
                                       width,
                                       height
                                      );
        } catch (Exception e) {

            /** Bitmap生成异常不抛出 **/
        }

        // As in the typeface variant, a failed creation yields a drawable wrapping a null bitmap.
        drawable = new BitmapDrawable(context.getResources(), b);
        return drawable;
    }

    /**
     * 使用自定义的字体生成Bitmap
     *
     * @param context
     * @param typefaceName 字体名
     * @param codeStr Unicode码
     * @param textColor 内容的颜色
     * @param strokeColor 边框颜色
     * @param backgroundColor 填充颜色
     * @param textSize 内容的字体大小
     * @param width 整个图标的宽
     * @param height 整个图标的高
     */
    public static BitmapDrawable createBitmapDrawableByTypeFace(Context context, String typefaceName, String codeStr,
            int textColor, int strokeColor, int backgroundColor, int textSize, int width, int height) {
        // Unlike createBitmapDrawableByTypeFaceSafety, exceptions from bitmap creation reach the
        // caller here.
        Bitmap b = createBitmapByTypeFace(context, typefaceName, codeStr, textColor, strokeColor, backgroundColor,
                                          textSize, width, height);

        if (b == null) {
            throw new NullPointerException("get typeface icon fail typefaceName:" + typefaceName + " codeStr: " + codeStr);
        }

        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), b);

        return drawable;
    }

    /**
     * unicode码转Unicode字符
     *
     * @example U0025--> %
     * @param code
     */
    public static String unicode2String(String code) {
        // The code is upper-cased, split on 'U', and each non-empty piece is parsed as hex and
        // cast to char. For example, "u0041U0042" gives pieces "", "0041" and "0042", which become
        // "AB". A non-hex piece makes the whole call return "". A null code throws
        // NullPointerException, which this catch does not handle.
        try {
            StringBuffer strBuf = new StringBuffer();

            // 将获取到的字符串转换成大写
            String upperStr = code.toUpperCase();

            // 再把这个字符串用U拆成字符串组
            String[] strArr = upperStr.split("U");

            /**
             * 把字符逐个提出来转成十六进制的int型，再把这个int型转成char型
             * 加到缓冲区里
             */
            for (int i = 0; i < strArr.length; i++) {
                // The empty piece before a leading 'U' is skipped. trim lets spaced input such as
                // "U0025 U0026" parse as "%&".
                if (!strArr[i].equals("")) {
                    char c = (char) Integer.parseInt(strArr[i].trim(), 16);
                    strBuf.append(c);
                }
            }

            return strBuf.toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 生成圆形Bitmap，并回收原Bitmap
     *
     * @param bitmap
     * @param width
     * @param height
     */
    public static Bitmap generalCircleBitmap(Bitmap bitmap, int width, int height) {
        // The output is width×height, and the source is stretched to fill it, so unequal width and
        // height give an ellipse rather than a circle.
        Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF dest = new RectF(0, 0, output.getWidth(), output.getHeight());

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Only the oval's alpha matters. Under SRC_IN, the next draw keeps source pixels only
        // where the oval is opaque, so the corners stay transparent.
        canvas.drawOval(dest, paint);

        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dest, paint);

        // The input bitmap is recycled, so callers must not use it after this call.
        bitmap.recycle();

        return output;
    }

    /**
     * 当Bitmap不是一个有效的Bitmap对象<br>
     * 1. Bitmap为Null<br>
     * 2. Bitmap被回收
     *
     * @param b Bitmap对象
     */
    public static boolean isInValidBitmap(Bitmap b) {
        return (b == null || b.isRecycled());
    }

    /**
     * 根据路径获得图片并压缩返回bitmap用于显示
     */
    public static  Bitmap getSmallBitmap(String filePath , int width , int height)
    {
        // The file is decoded in two passes. The first reads only the dimensions and the second
        // decodes pixels at the computed sample size. If the file cannot be read, both dimensions
        // are -1, the sample size stays 1 and the second decode returns null.
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // 先只解码尺寸，用于计算采样率
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        
        return BitmapFactory.decodeFile(filePath, options);
    }
    
    /**
     * The sample size doubles while half the source still exceeds the request in both dimensions,
     * so the decoded image stays above the requested size. For example, a 4000×3000 source with a
     * 1000×750 request gives halves of 2000×1500. Both exceed the request, so the size becomes 2.
     * Then 1000 is not greater than 1000, so the loop stops at 2, decoding 2000×1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
    {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) 
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 取2的幂作为inSampleSize，直到一半尺寸不再同时大于目标宽高
            
			while (halfHeight / inSampleSize > reqHeight
					&& halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
        }
        
        return inSampleSize;
    }

    /**
     * Returns null for an empty path or for a file that fails to decode.
     */
    public static Bitmap createBitmapFromLoaclResource(String abPath, int blurSize) {
        if (TextUtils.isEmpty(abPath)) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
    
        // Declaring the source density as 320 with scaling on makes the decoder scale pixels by
        // the device dpi divided by 320. For example, a 480dpi device gets 1.5×.
        opt.inDensity = 320;
    
        opt.inTargetDensity = CurlApplication.getInstance().getAppContext().getResources().getDisplayMetrics().densityDpi;

        opt.inScaled = true;

        // The decoder treats blurSize as a downsampling factor, rounding it down to a power of
        // two, and treats values of 1 or below as 1.
        opt.inSampleSize = blurSize;

        opt.inDither = false;

        return BitmapFactory.decodeFile(abPath,opt);
    }

}
