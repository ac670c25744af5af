/*
 * A LinearLayout search bar that wires its own clicks and theme-driven visibility. init() must run
 * after the child views exist: it finds the tip text, the search button and an ad container. A
 * click on the layout or the button notifies an optional listener, then opens a VIEW intent for a
 * fixed web address limited to this app's package, then starts SwiperService with a close action.
 * setIThemeLayout must precede setSearchBarStatus, and the text-view checks make language reset
 * and alpha changes no-ops before init.
 */
package com.dalrerio.swiper.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.utils.AnalyzeUtil;

public class SwipeSearchLayout extends LinearLayout{

	private int mVersion;
	public SwipeSearchLayout(Context context) {
		super(context);
		mContext = context;
		initVersion();
	}

	public SwipeSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initVersion();
	}

	public SwipeSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initVersion();
	}
	
	
	/**
	 * Called from every constructor so the SDK level is recorded however the view is built.
	 */
	private void initVersion(){
		mVersion = android.os.Build.VERSION.SDK_INT;
	}
	
	
	public TextView getSearchbar(){
		return mSearchBar;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	}
	
	/**
	 * 搜索栏TextView
	 */
	private TextView mSearchBar;
	/**
	 * 搜索ImageButton
	 */
	private ImageButton mSearchButton;
	private Context mContext;
	private clickSearchListener msearchClickListener;
	private boolean isADLoading =false;
	private boolean isADLoaded =false;
	private ViewGroup  relal_AdContainer;
	private long lastLoadTime = 0;
	/**
	 * Until this runs, getSearchbar returns null and the methods that check mSearchBar do nothing.
	 */
	public void init(){
		mSearchBar = (TextView)findViewById(R.id.swipe_search_edit_tips);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(msearchClickListener!=null){
					msearchClickListener.searchClick();
				}
				// The listener runs first, so it sees the click even if opening the page then
				// fails.
				doSearch();
			}
		});
		mSearchButton = (ImageButton) findViewById(R.id.swipe_search_button);
		mSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(msearchClickListener!=null){
					msearchClickListener.searchClick();
				}
				doSearch();
			}
		});

		relal_AdContainer = (ViewGroup) findViewById(R.id.relal_AdContainer);
	}


	private void doSearch(){
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse("https://www.google.com/"));
			// setPackage keeps resolution inside this app, and NEW_TASK is needed when mContext is
			// not an Activity.
			intent.setPackage(this.getContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This still runs when startActivity threw, because the catch only logs.
		SwiperService.startDefault(this.getContext(), 0, "com.alterel.ACTION_CLOSE_MOON_CORNER");
	}

	public interface clickSearchListener{
		void searchClick();
	}

	private IThemeLayout iThemeMessage;

	public void setIThemeLayout(IThemeLayout iTheme){
		this.iThemeMessage = iTheme;
	}

	public void setSearchBarStatus(){
		// iThemeMessage must already be set through setIThemeLayout, or this call throws.
		if(iThemeMessage.themeIsShowSearchBar()){
			showSearchBar();
		}else {
			hideSearchBar();
		}
	}

	public void hideSearchBar() {
		setVisibility(GONE);
	}

	public void showSearchBar(){
		setVisibility(VISIBLE);
		// The event is sent on every call, including repeated shows of an already visible bar.
		AnalyzeUtil.sendEventUI("swipe_search_show");
	}

	public void resetSwipeSearchLanguage() {
		if(mSearchBar != null) {
			mSearchBar.setText(mContext.getResources().getString(R.string.swipe_search_tips));
		}
	}

	/**
	 * 弱化搜索栏
	 */
	public void weakenSearchBar() {
		if (mSearchBar != null) {
			// The alpha is set on the whole layout, not only the text view; 0.5 makes it half
			// opaque.
			setAlpha(0.5f);
		}
	}

	/**
	 * 恢复搜索栏
	 */
	public void recoverySearchBar() {
		if (mSearchBar != null) {
			setAlpha(1.0f);
		}
	}

	public void setonSearchListener(clickSearchListener mListener){
		this.msearchClickListener = mListener;
	}

}
