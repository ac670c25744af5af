/*
 * Singleton that holds hex string keys for tool icons and answers theme-dependent colours for tool
 * items as Android colour strings. setTheme stores a theme id, and every colour getter branches on
 * it. The four built-in ids return fixed colours; any other id reads a key from the current
 * CustomThemeCloudConfig theme, passing a fallback colour chosen by the custom theme kind. The
 * size and typeface getters return constants.
 */
package com.alterel.curlfloat.imagefont;

import com.dalrerio.swiper.theme.CustomThemeCloudConfig;

public class FontImageType extends FontImageTypeBase {

    private static FontImageType instance = null;

    public static boolean isUseTypefaceIcon = true;

    public String wifi = "e600";

    public String vibration = "e601";
    public String volume = "e602";
    public String recent = "e604";// recent tasks
    public String picture = "e605";
    public String camera = "e60c";
    public String contacts = "e62c";
    public String notepad = "e624";
    public String mute = "e606";
    public String music = "e61e";
    public String SMS = "e626";
    public String map = "e627";
    public String mail = "e622";

    public String lockScreen30s = "e613";
    public String lockScreen15s = "e618";
    public String lockScreen10m = "e614";
    public String lockScreen5m = "e615";
    public String lockScreen2m = "e616";
    public String lockScreen1m = "e617";

    public String turnScreen = "e61d";
    public String home = "e608";
    public String halfBrightness = "e61b";
    public String flightMode = "e749";

    public String flashLightOpen = "e609";

    public String flashLightClose = "e60a";
    public String fileManager = "e629";
    // battery
    public String battery_0_10 = "e637";
    public String battery_10_20 = "e636";
    public String battery_20_30 = "e635";
    public String battery_30_40 = "e634";
    public String battery_40_50 = "e633";
    public String battery_50_60 = "e632";
    public String battery_60_70 = "e631";
    public String battery_70_80 = "e630";
    public String battery_80_90 = "e62f";
    public String battery_100 = "e62e";

    // network monitor
    public String web3g = "e60b";

    public String calendar = "e60d";
    public String calculator = "e60e";
    public String explorer = "e62a";
    public String brightness = "e61c";
    public String bluetooth = "e62b";
    public String AutoBrightness = "e60f";

    public String allBrightness = "e61a";

    public String alarmclock = "e611";

    public String sysSetting = "e603";

    public String gps = "e628";

    public String game = "e619";

    public String app = "e621";

    public String junk = "e623";

    public String translate = "e612";

    public String feedBack = "e620";

    public String lockScreenInfinity = "e625";
    public String lockScreen30m = "e74a";

    public String memory = "e61f";

    public String more = "e607";

    /**
     * baidusearch and search hold the same string.
     */
    public String baidusearch = "e63d";

    public String data_monitor = "e63e";

    public String swipe_settings = "e63f";

    public String hibernate = "e641";

    public String search = "e63d";

    public String theme_settings = "e902";

    public String capture = "e901";

    public String qrcode = "e903";
    
    // Built-in theme ids are 10101001, 10204001, 20303001 and 20404001; any other id uses the custom theme config
    private int mCurrentTheme = 10101001;

    private FontImageType() {
    }
    
    public static FontImageType getInstance() {
        // The instance is created on the first call and returned on every later call, so a theme
        // set through setTheme is seen by all callers.
        if (instance == null) {
            instance = new FontImageType();
        }
        return instance;
    }
    
    public String getOnTextColor(){
    	if (mCurrentTheme==10101001) {
    		return "#ffffff";
		}
    	
    	if (mCurrentTheme == 10204001) {
    		return "#ffffff";
		}else if (mCurrentTheme == 20303001) {
			return "#ffffff";
		}else if (mCurrentTheme == 20404001) {
			return "#FFD0021B";
		}else {
    		// Any id other than the four built-ins lands here. A custom theme that is neither the
    		// fliper nor the fanner kind gets the same colour as the 10101001 theme.
    		CustomThemeCloudConfig tc = CustomThemeCloudConfig.getInstance();
    		CustomThemeCloudConfig.CustomThemeConfig curTheme = tc.getCurTheme();
    		if (curTheme.isCustomFliperTheme()) {
    			// Both custom kinds read the same key with the same fallback, so the on-text
    			// colour differs between them only if the config sets it.
    			return curTheme.getConfig("tools_item_bg_on_text_color", "#ffffff");
    		}else if (curTheme.isCustomFannerTheme()){
    			return curTheme.getConfig("tools_item_bg_on_text_color", "#ffffff");
    		}else {
    			return "#ffffff";
    		}
		}
    }
    
    public String getOffTextColor(){
    	if (mCurrentTheme==10101001) {
    		// Eight-digit strings put alpha first: "#7fffffff" is white at alpha 0x7f, about half
    		// opacity.
    		return "#7fffffff";
		}
    	
    	if (mCurrentTheme == 10204001) {
    		return "#7fffffff";
		}else if (mCurrentTheme == 20303001) {
			return "#FF8EC6DE";
		}else if (mCurrentTheme == 20404001) {
			return "#FFA1A2B9";
		} else {
    		CustomThemeCloudConfig tc = CustomThemeCloudConfig.getInstance();
    		CustomThemeCloudConfig.CustomThemeConfig curTheme = tc.getCurTheme();
    		if (curTheme.isCustomFliperTheme()) {
    			return curTheme.getConfig("tools_item_bg_off_text_color", "#ffffff");
    		}else if (curTheme.isCustomFannerTheme()){
    			// Here the two custom kinds differ in their fallback: fliper falls back to white
    			// and fanner to "#FF4285F4".
    			return curTheme.getConfig("tools_item_bg_off_text_color", "#FF4285F4");
    		}else {
    			return "#7fffffff";
    		}
		}
    }
    
    public String getOnBgColor(){
    	if (mCurrentTheme==10101001) {
    		return "#52a1ee";
		}
    	
    	if (mCurrentTheme == 10204001) {
    		return "#52a1ee";
		}else if (mCurrentTheme == 20303001) {
			return "#CC4A90E2";
		}else if (mCurrentTheme == 20404001) {
			// "#00000000" has zero alpha, so the on background for 20404001 is fully transparent.
			return "#00000000";
		}  else {
    		CustomThemeCloudConfig tc = CustomThemeCloudConfig.getInstance();
    		CustomThemeCloudConfig.CustomThemeConfig curTheme = tc.getCurTheme();
    		if (curTheme.isCustomFliperTheme()) {
    			return curTheme.getConfig("tools_item_bg_on_bg_color", "#ffffff");
    		} else if (curTheme.isCustomFannerTheme()){
    			return curTheme.getConfig("tools_item_bg_on_bg_color", "#FF4285F4");
    		}else {
    			return "#52a1ee";
    		}
		}
    }
    
    public String getOnStrokeBgColor(){
    	if (mCurrentTheme==10101001) {
    		// The first theme uses a transparent on-stroke colour, whereas 10204001 and 20303001
    		// share "#A385B6CB".
    		return "#00000000";
		}
    	
    	if (mCurrentTheme == 10204001) {
    		return  "#A385B6CB";
		} else if (mCurrentTheme == 20303001) {
			return  "#A385B6CB";
		} else if (mCurrentTheme == 20404001) {
			return "#00000000";
		} else {
    		CustomThemeCloudConfig tc = CustomThemeCloudConfig.getInstance();
    		CustomThemeCloudConfig.CustomThemeConfig curTheme = tc.getCurTheme();
    		if (curTheme.isCustomFliperTheme()) {
    			return curTheme.getConfig("tools_item_bg_on_stroke_color", "#ffffff");
    		}else if (curTheme.isCustomFannerTheme()){
    			return curTheme.getConfig("tools_item_bg_on_stroke_color", "#FF4285F4");
    		}else {
    			// Non-custom ids that are not built in fall back to the 10204001 stroke colour,
    			// not to the transparent 10101001 one.
    			return "#A385B6CB";
    		}
		}
    }
    
    public String getOffStrokeBgColor(){
    	if (mCurrentTheme==10101001) {
    		return "#00000000";
		}
    	
    	if (mCurrentTheme == 10204001) {
    		return  "#988EC6DE";
		} else if (mCurrentTheme == 20303001) {
			return  "#988EC6DE";
		} else if (mCurrentTheme == 20404001) {
			return "#00000000";
		}  else {
    		CustomThemeCloudConfig tc = CustomThemeCloudConfig.getInstance();
    		CustomThemeCloudConfig.CustomThemeConfig curTheme = tc.getCurTheme();
    		if (curTheme.isCustomFliperTheme()) {
    			return curTheme.getConfig("tools_item_bg_off_stroke_color", "#ffffff");
    		} else if (curTheme.isCustomFannerTheme()){
    			return curTheme.getConfig("tools_item_bg_off_stroke_color", "#80000000");
    		}else {
    			return "#988EC6DE";
    		}
		}
    }
    
    public String getOffBgColor(){
    	if (mCurrentTheme==10101001) {
    		return "#184082";
		}
    	
    	if (mCurrentTheme == 10204001) {
    		return "#184082";
		} else if (mCurrentTheme == 20303001) {
			// Alpha 0xCC is 204 of 255, about 80% opacity over black.
			return  "#CC000000";
		} else if (mCurrentTheme == 20404001) {
			return  "#00000000";
		} else {
    		CustomThemeCloudConfig tc = CustomThemeCloudConfig.getInstance();
    		CustomThemeCloudConfig.CustomThemeConfig curTheme = tc.getCurTheme();
    		if (curTheme.isCustomFliperTheme()) {
    			return curTheme.getConfig("tools_item_bg_off_bg_color", "#ffffff");
    		}else if (curTheme.isCustomFannerTheme()){
    			return curTheme.getConfig("tools_item_bg_off_bg_color", "#80000000");
    		}else {
    			return "#184082";
    		}
		}
    }

    public String getBlackGrayColor() {
    	return "#525252";
    }
    
	public String getWhiteColor() {
		return "#D4D4D4";
	}    
	
	public int getFloatWindowTextSize() {
		return 26;
	}

	public int getFloatWindowBitmapW() {
		return 40;
	}

	public int getFloatWindowBitmapH() {
		return 40;
	}
	
	/**
	 * Only the font asset name is returned as a constant; nothing is loaded here.
	 */
	public String getTypeFaceName() {
		return  "cm-icons-notification.ttf";
	}  
	
	/**
	 * The id is not checked, so any value other than the four built-ins sends the colour getters
	 * to the cloud config.
	 */
	public void setTheme(int theme) {
		mCurrentTheme = theme;
	}
	
	/**
	 * Only 10101001 and 10204001 return true. The other two built-ins and all custom ids return
	 * false.
	 */
	public boolean isSupportEditToolMode(){
		return mCurrentTheme == 10101001 || 
				mCurrentTheme == 10204001;
	}
    
}
