/*
 * Backs a grid of UninstallAppInfo entries that the user ticks on or off, keeping the tick state
 * in each entry's isAddAppCheck flag. In swipe-add mode the number of ticked entries is capped and
 * an optional title shows the count. In header mode names are not shown, and unticking an entry
 * shrinks its cell and then removes the entry from the list. Each toggle goes to an optional
 * INotifyAddDataListener, and callers read the result through getSelectAppInfoList or
 * getSelectedPackages.
 */
package com.dalrerio.swipe.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swiper.SwiperService;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryAddGridAdapter extends BaseAdapter {
	
	/**
	 * Starts empty so counts and queries work before setAppInfoList, which replaces it by
	 * reference; startAnim removes entries from whichever list is held.
	 */
	private List<UninstallAppInfo> mAppInfolist = new ArrayList<UninstallAppInfo>();
	private Context mContext;
	private INotifyAddDataListener iNotifyAddDataListener;
	private boolean mIsForSwipeAdd = false;
	private boolean mIsForHeader = false;
	/**
	 * True while a removal animation runs; clicks on every cell return early until it ends.
	 */
	private boolean isAniming;
	private TextView mSwipeAddTitle;

	public AppCategoryAddGridAdapter(Context context) {
		mContext = context;
	}
	
	public void setAppInfoList(List<UninstallAppInfo> infolist) {
		mAppInfolist = infolist;
	}
	
	/**
	 * Turns swipe-add mode on and keeps the title that the click handler rewrites with the
	 * selected count. The boolean overload only changes the flag and leaves any stored title in
	 * place.
	 */
	public void setForSwipeAdd(TextView swipe_add_title) {
		mIsForSwipeAdd = true;
		mSwipeAddTitle = swipe_add_title;
	}

	public void setForSwipeAdd(boolean isForSwipeAdd) {
		mIsForSwipeAdd = isForSwipeAdd;
	}

	public void setForHeaderAdd(boolean isForHeaderAdd) {
		mIsForHeader = isForHeaderAdd;
	}

	public List<UninstallAppInfo> getSelectAppInfoList() {
		List<UninstallAppInfo> selectedList = new ArrayList<UninstallAppInfo>();
		for (UninstallAppInfo appInfo : mAppInfolist) {
			if (appInfo.isAddAppCheck()) {
				selectedList.add(appInfo);
			}
		}
		return selectedList;
	}

	@Override
	public int getCount() {
		return mAppInfolist.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppInfolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// The layout is chosen only when nothing is recycled, so mode setters must run before
		// cells are created; a recycled view keeps the layout it was inflated with.
		if (view == null) {
			if (mIsForSwipeAdd && mIsForHeader) {
				view = LayoutInflater.from(mContext).inflate(R.layout.swipe_add_app_header_gridview_item, parent, false);
			} else if(mIsForSwipeAdd && !mIsForHeader){
				view = LayoutInflater.from(mContext).inflate(R.layout.swipe_add_app_sort_gridview_item, parent, false);
			}else {
				view = LayoutInflater.from(mContext).inflate(R.layout.app_category_add_grid_item, null);
			}
		}

		final UninstallAppInfo appInfo = (UninstallAppInfo) getItem(position);

		
		ImageView mAppIcon = (ImageView) view.findViewById(com.dalrerio.browser.R.id.app_icon);
		final ImageView mAppCheck = (ImageView) view.findViewById(com.dalrerio.browser.R.id.image_app_item_check);
		
		if (!mIsForHeader) {
			TextView mAppName = (TextView) view.findViewById(com.dalrerio.browser.R.id.app_name);
			mAppName.setText(appInfo.getAppName());
		}
		
		final LinearLayout rootView = (LinearLayout)view.findViewById(com.dalrerio.browser.R.id.root);
		if (mIsForSwipeAdd) {
			// Two fixed package names mark built-in entries that get bundled icons; every other
			// icon is loaded through BitmapLoader by package name.
			if ("APPLICATION_CLEAN_APP_PKG".equals(appInfo.getPackageName())) {
				mAppIcon.setImageResource(R.drawable.swipe_onetap_clean_icon);
			} else if ("APPLICATION_ALL_APP_PKG".equals(appInfo.getPackageName())) {
				mAppIcon.setImageResource(R.drawable.cm_all_apps);
			} else {
				BitmapLoader.getInstance().loadDrawable(mAppIcon, appInfo.getPackageName(), BitmapLoader.TaskType.INSTALLED_APK);
			}
		} else {
			BitmapLoader.getInstance().loadDrawable(mAppIcon, appInfo.getPackageName(), BitmapLoader.TaskType.INSTALLED_APK);
		}

		mAppCheck.setSelected(appInfo.isAddAppCheck());
		// A new listener is attached on every bind, capturing this row's appInfo and position, so
		// a recycled cell acts on its current row.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if(isAniming){
					return;
				}
				// Ticking is refused once the cap is reached, but unticking is not. With a cap of
				// 9 and 9 ticked, tapping an unticked cell only shows the toast, while tapping a
				// ticked one goes on.
				if (mIsForSwipeAdd && isSelectedMoreThan10() && !appInfo.isAddAppCheck()) {
					Toast.makeText(SwipeApplication.getAppContext(), Html.fromHtml(mContext.getString(R.string.swipe_add_apps_more_than_ten, getMaxFavrioutTask())), Toast.LENGTH_SHORT).show();
					return;
				}
				
				appInfo.setIsAddAppChecked(!appInfo.isAddAppCheck());
				mAppCheck.setSelected(appInfo.isAddAppCheck());
				// The listener below is notified at once, before the animation ends and the entry
				// leaves the list.
				if (mIsForHeader && !appInfo.isAddAppCheck()) {
					startAnim(v, position);
				}
				
				if (iNotifyAddDataListener != null) {
					iNotifyAddDataListener.notifyAddData(appInfo.isAddAppCheck(), appInfo);
				}
				
				if (mIsForSwipeAdd && mSwipeAddTitle != null) {
					mSwipeAddTitle.setText(Html.fromHtml(mContext.getString(R.string.swipe_add_apps_title, getSelectedAppCount(), getMaxFavrioutTask())));
				}
			}
		});

		return view;
	}

	/**
	 * Shrinks the view on both axes over 300 ms, then removes the entry at the bound position. The
	 * bounds check skips removal if the list has since shrunk or been replaced; the scale is reset
	 * so the view can be shown again.
	 */
	private void startAnim(final View view, final int position) {
		isAniming = true;
		view.setClickable(false);
		final ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f,0.0f).setDuration(300);
		final ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f).setDuration(300);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animatorX,animatorY);
		set.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isAniming = false;
				view.setClickable(true);

				if (position >= 0 && position < mAppInfolist.size()) {
					mAppInfolist.remove(position);
					notifyDataSetChanged();
				}

				view.setScaleX(1.0f);
				view.setScaleY(1.0f);
			}
		});
		set.start();
	}

	private int getSelectedAppCount() {
		int count = 0;
		for (UninstallAppInfo appInfo : mAppInfolist) {
			if (appInfo.isAddAppCheck()) {
				count++;
			}
		}
		return count;
	}

	private boolean isGalaxyTheme() {
		// Compares the configured swipe theme style with two fixed values; a match lowers the cap
		// to 9.
		return ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeThemeStyle() == 20303001 || ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeThemeStyle() == 20404001;
	}

	private int getMaxFavrioutTask() {
		return isGalaxyTheme() ? 9 : FloatAppManager.MAX_FAVRIOUT_TASKS;
	}

	/**
	 * True once the ticked count reaches the cap, not only above it: with a cap of 9, it is true
	 * at 9.
	 */
	private boolean isSelectedMoreThan10() {
		int count = 0;
		for (UninstallAppInfo appInfo : mAppInfolist) {
			if (appInfo.isAddAppCheck()) {
				count++;
			}
		}
		return count >= getMaxFavrioutTask();
	}

	/**
	 * Builds new SwipeAddData objects, holding only package and app name, for the ticked entries
	 * in list order.
	 */
	public List<SwiperService.SwipeAddData> getSelectedPackages() {
		List<SwiperService.SwipeAddData> selectedPkgList = new ArrayList<SwiperService.SwipeAddData>();
		for (int i = 0; i < mAppInfolist.size(); i++) {
			UninstallAppInfo appInfo = mAppInfolist.get(i);
			if (appInfo.isAddAppCheck()) {
				SwiperService.SwipeAddData addData = new SwiperService.SwipeAddData();
				addData.setPackageName(appInfo.getPackageName());
				addData.setAppName(appInfo.getAppName());
				selectedPkgList.add(addData);
			}
		}
		return selectedPkgList;
	}

	public void setINotifyAddDatalistener(INotifyAddDataListener listener){
		iNotifyAddDataListener = listener;
	}
	
	
	public interface INotifyAddDataListener {
		void notifyAddData(boolean isAdd, UninstallAppInfo info);
	}
}
