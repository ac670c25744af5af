/*
 * Shows a dialog with a list of checkbox options above a seek bar, and reports every change to one
 * IOnAreaCallback. Options are added with addOption before show is called. show copies check
 * states from a boolean array by position and sets the seek bar. Its first call attaches the
 * adapter and builds the dialog; later calls refresh the list and show the same dialog again. The
 * adapter keeps at least one option checked, and the last seek bar progress is held in
 * mCurSeekValue so it can be passed on when tracking stops.
 */
package com.dalrerio.swipe.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.system.ui.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SwipeSettingMultiOptionDlg {
	private View mLayout = null;
	private List<OptionItem> mOptions;
	private Context mContext;
	private SeekBar mSeekbar = null;
	/**
	 * Set through setCallback; it receives check, seek bar, save and dismiss events.
	 */
	private IOnAreaCallback mCB = null;
	private MyAlertDialog.Builder dialogBuild;
	private Dialog dialog;
	ListView listView;
	public interface IOnAreaCallback{
		public void onCheckStatusChanged(int id,boolean status);
		public void onSeekbarChanged(boolean fromUser,int value);
		public void onSeekbatStopTrackingTouch(int value);
		public void onPositiveButton();
		public void onDialogDismiss();
	}
	/**
	 * Only inflates and wires the views and the builder; no Dialog exists until the first show.
	 */
	public SwipeSettingMultiOptionDlg(Context context,String title){
		mContext = context;
		mLayout = LayoutInflater.from(mContext).inflate(R.layout.swipe_setting_multi_option_layout, null);
		mSeekbar = (SeekBar)mLayout.findViewById(com.dalrerio.browser.R.id.option_seekbar);
		initView(title);
	}

	public void setCallback(IOnAreaCallback cb) {
		mCB = cb;
	}

	/**
	 * The order of calls fixes each option's position, which show's boolean array is matched
	 * against; the id is what the callback gets back.
	 */
	public void addOption(String name,int id) {
		if (mOptions == null) {
			mOptions = new ArrayList<OptionItem>();
		}
		mOptions.add(new OptionItem(name, id));
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads mOptions directly; each row's check state lives in its OptionItem, not in the recycled
	 * view.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SwipeApplication.getAppContext()).inflate(
						R.layout.swipe_setting_multi_option_item, null);
			}
			
			final OptionItem item = mOptions.get(position);
			final CheckBox options = (CheckBox) convertView
					.findViewById(com.dalrerio.browser.R.id.option_btn);
			TextView textView = (TextView)convertView.findViewById(com.dalrerio.browser.R.id.option_btn_title);
			textView.setText(item.mName);
			// A recycled row may still show another item's state, so it is reset from this item
			// each time.
			options.setChecked(item.mChecked);

			// A new listener replaces the one from the row's previous item, so a click always acts
			// on the item now shown.
			options.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.mChecked = ((CheckBox) v).isChecked();
					if(!item.mChecked){
						// When an item is unchecked and no other item is still checked, this box
						// is set back to checked and a toast is shown.
						boolean otherChecked = false;
						// Example: A is checked and B is not; unchecking A finds no other checked
						// item, so A is checked again and the callback gets A's id with true.
						for(int i = 0;i < getCount();i++){
							if((!(getItem(i).equals(item))) && getItem(i).mChecked){// 判断是否有其他选中项，否则执行click，并toast
								otherChecked = true;
								break;
							}
						}
						if(!otherChecked){
							((CheckBox) v).setChecked(true);
							item.mChecked = true;
							// A duration of 1 is the long toast length.
							Toast.makeText(mContext, " Selecting at least one !", 1).show();
						}
					}
					
					// The callback is given the state the item has after the loop, which may
					// already have been set back to checked.
					if (mCB != null) {
						mCB.onCheckStatusChanged(item.mID, item.mChecked);
					}
				}
			});
			return convertView;
		}

		@Override
		public OptionItem getItem(int position) {

			return mOptions.get(position);
		}

		@Override
		public int getCount() {
			return mOptions.size();
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the row id.
			return position;
		}
	};

	private void initView(String title) {
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Passes the progress cached by onProgressChanged rather than reading the seek
				// bar.
				mCB.onSeekbatStopTrackingTouch(mCurSeekValue);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Cached so that onStopTrackingTouch can report the same value.
				mCurSeekValue = progress;
				mCB.onSeekbarChanged(fromUser, mCurSeekValue);
			}
		});
		
		listView = (ListView)mLayout.findViewById(com.dalrerio.browser.R.id.option_cg);
		dialogBuild = new MyAlertDialog.Builder(mContext);
		dialogBuild.setTitle(title);

		// The four spacing values are given in dp and converted to pixels for this screen.
		dialogBuild.setView(mLayout, DimenUtils.dp2px(mContext, 5), DimenUtils.dp2px(mContext, 8),DimenUtils.dp2px(mContext, 5), DimenUtils.dp2px(mContext, 5));
		dialogBuild.setPositiveButton(R.string.swipe_save, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(mCB != null){
							mCB.onPositiveButton();
						}
					}
				});
		dialogBuild.setNegativeButton(R.string.swipe_cancle, null);
	}
	private int mCurSeekValue;
	public void show(boolean[] arr,int seekValue) {
		for(int i = 0;i < arr.length;i++){
			// arr[i] goes to the i-th added option, so the array must not be longer than the
			// number of options.
			mOptions.get(i).mChecked = arr[i];
		}
		mSeekbar.setProgress(seekValue);
		if(dialog == null){
			listView.setAdapter(mAdapter);
			// The returned dialog is kept, so later calls take the else branch and reuse it.
			dialog = dialogBuild.showIsOutsideCancelable(true);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mCB.onDialogDismiss();
				}
			});
		}else{
			// Needed so the rows show the mChecked values just copied from arr.
			mAdapter.notifyDataSetChanged();
			dialog.show();
		}
		
	}

	/**
	 * mChecked starts false until show or a click sets it.
	 */
	public class OptionItem {
		String mName;
		boolean mChecked;
		int mID;

		public OptionItem(String name, int ID) {
			mName = name;
			mID = ID;
		}
	}
}
