/*
 * Static helpers for screen metrics, text colouring, intent resolution, classifying apps by their
 * ApplicationInfo flags, dip-to-pixel conversion, and launcher and manufacturer detection. Each
 * method reads only the passed context or Build and keeps no state between calls.
 */
package com.alterel.curlfloat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.alterel.curlfloat.util.system.PhoneModelUtils;

public final class Commons {
	
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    public static Spannable textColorFormat(String text,int color, int start, int end){
        Spannable spannable = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge uncoloured. start and
        // end must lie within text, or setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable; 
    }
      
    public static boolean isIntentExist(Context context,Intent intent){
              
        // A null intent counts as not resolvable instead of being passed to the PackageManager.
        if(null == intent)return false; 
          
        final PackageManager packageManager =context.getPackageManager();
        return packageManager.resolveActivity(intent,0) != null;
    }   
    
    /**
     * Whether the app is a user app (neither system app nor updated system app)
     *
     * @param appInfo
     * @return
     */
    public static boolean isUserApp(ApplicationInfo appInfo) {
        if (appInfo == null) {
            return false;
        } else {
            // For non-null input this is the exact complement of isSystemApp. For null both
            // methods return false, so neither one alone tells null apart.
            return ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                    && ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
        }
    }
    
	public static boolean isSystemApp(ApplicationInfo appInfo) {
		/*
		 * System apps and updated system apps both count as system apps.
		 */
		if (appInfo == null) {
			return false;
		} else {
			return ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) 
					|| ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
		}
	}
    
 	public static int dip2px(Context context, float dip){
 		float scale = context.getResources().getDisplayMetrics().density;
 		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dip at
 		// density 1.5 is 4.5; plus 0.5 gives 5.0, which casts to 5 rather than being truncated to
 		// 4.
 		return (int) (dip * scale + 0.5f);
 	}    

	/**
	 * 通过该方法获取系统默认的Launcher的包名
	 * 桌面是没有相关包名的，需要特别处理
	 * @param context
	 * @return
	 */
	public static String getCurrentLaucherPackageName(Context context) {
		if (context == null) {
			return null;
		}

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null) {
			return null;
		}

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo res = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

		// Null means a failed lookup at some step, which callers can tell apart from the empty
		// string returned below.
		if (res == null || res.activityInfo == null || res.activityInfo.packageName == null) {
			return null;
		}

		// 桌面获取不到包名
		if (res.activityInfo.packageName.equals("android")) {
			// When the resolution lands on the framework package "android", an empty string is
			// returned instead of null, so callers can tell "no launcher package" from a failed
			// lookup.
			return "";
		}

		return res.activityInfo.packageName;
	}
	
	public static String getLuncherName(Context context){
		if(PhoneModelUtils.isEMUI()){
			// On EMUI a fixed launcher package is returned without querying the PackageManager.
			// Elsewhere the result can be null or "", as getCurrentLaucherPackageName describes.
			return "com.huawei.android.launcher";
		}else{
			return getCurrentLaucherPackageName(context);
		}
	}
	
	public static boolean isMeizu() {
		return isManufacturerEqualTo("meizu");
	}

	private static boolean isManufacturerEqualTo(String brand) {
		if (TextUtils.isEmpty(brand)) {
			return false;
		}
		if (TextUtils.isEmpty(Build.MANUFACTURER)) {
			return false;
		}
		// Case-insensitive, so any capitalisation of the manufacturer string matches.
		return (Build.MANUFACTURER.equalsIgnoreCase(brand));
	}

 }
