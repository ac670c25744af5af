/*
 * Shows a full-screen popup with a centred panel of radio buttons for choosing one integer value.
 * Each addOption adds a button whose id is its position, counting from 0, and whose tag holds the
 * value. checkOriValue checks the button whose tag matches and remembers it as the original
 * choice. A tap on an option checks it, the group listener passes its tag to OnFinishListener, and
 * the popup closes. A tap outside the panel closes it without a choice, and Back closes it and
 * checks the original again.
 */
package com.dalrerio.swipe.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.DimenUtils;
import com.dalrerio.smart.browser.free.browsing.fast.privacy.browse.R;
import com.dalrerio.swipe.SwipeApplication;
import com.dalrerio.swipe.util.PhonePadUtils;

public class SwipeSettingOptionDlg extends PopupWindow {

	private Context mContext = null;
	private RadioGroup mRadioGroup = null;
	private View mLayout = null;
	/**
	 * Next id to assign; ids equal positions, so lookups with findViewById(i) for i below the
	 * child count find every option.
	 */
	private int mId = 0;
	/**
	 * Last value passed to the listener; -1 until a button is checked.
	 */
	private int mSelectValue = -1;
	private OnFinishListener mOnFinishListener = null;

	public interface OnFinishListener {

		void onFinish(int result);
	}

	/**
	 * Stays -1 if checkOriValue finds no match, and then Back calls check(-1), which clears the
	 * group.
	 */
	private int mOriSelect = -1;// 首次选中值
	private int mCurSelectId = 0;// 当前点击值id

	public SwipeSettingOptionDlg(Activity activity) {
		// Both sizes fill the parent, so the popup covers the screen and root_layout catches taps
		// outside the panel.
		super(LayoutInflater.from(SwipeApplication.getAppContext().getApplicationContext()).inflate(
				R.layout.swipe_setting_option_layout, null), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mContext = SwipeApplication.getAppContext().getApplicationContext();
		mLayout = super.getContentView();
		LinearLayout layout = (LinearLayout) mLayout.findViewById(com.dalrerio.browser.R.id.setting_option);
		// Panel width is screen width times the ratio for the activity's orientation; for example,
		// 1080 px at a ratio of 0.8 gives 864 px.
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams((int) (DimenUtils.getScreenWidth(mContext) *
				PhonePadUtils.getInstance().getDialogWidthRatio(activity.getRequestedOrientation())), ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(ll);
		// Focus is needed for the content view's key listener to get the Back key.
		this.setFocusable(true);
		initView();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	public void setTitle(String title) {

		TextView textView = (TextView) mLayout.findViewById(com.dalrerio.browser.R.id.option_title);
		textView.getPaint().setFakeBoldText(true);// 设置字体加粗
		textView.setText(title);
	}

	public void addOption(String text, int value) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.swipe_setting_option_item, null);
		RadioButton button = (RadioButton) view
				.findViewById(com.dalrerio.browser.R.id.option_btn);
		button.setId(mId);
		button.setText(text);
		// The value is boxed as an Integer and later cast back from the tag.
		button.setTag(value);
		button.setOnClickListener(new OptionClickListener());
		mRadioGroup.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mId++;
	}

	public void checkOriValue(int oldValue) {
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			View vv = mRadioGroup.findViewById(i);
			if (vv != null && vv instanceof RadioButton) {

				// The first button with a matching value wins. check fires the group listener, so
				// a listener set before this call gets onFinish with the old value.
				if (vv.getTag() != null && (((Integer) vv.getTag()) == oldValue)) {
					mRadioGroup.check(i);
					mOriSelect = i;
					break;
				}
			}
		}

	}

	private void initView() {

		mRadioGroup = (RadioGroup) mLayout.findViewById(com.dalrerio.browser.R.id.option_rg);
		mRadioGroup.setOnCheckedChangeListener(new GroupCheckedChangeListener());
		mLayout.findViewById(com.dalrerio.browser.R.id.root_layout).setOnClickListener(
				new ClickListener());
		mLayout.setFocusableInTouchMode(true);
		mLayout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Only the down event is handled; the matching up event returns false.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						dismiss();
						// If this id differs from the checked one, the group listener fires and
						// passes the original value again.
						mRadioGroup.check(mOriSelect);
						return true;
					}
				}
				return false;
			}
		});
	}

	private class GroupCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck reports -1; every button found by id is then unchecked.
			if (-1 == checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					View v = group.findViewById(i);
					if (v != null && v instanceof RadioButton) {
						((RadioButton) v).setChecked(false);
					}
				}
			} else {
				View v = group.findViewById(checkedId);
				if (v != null && v instanceof RadioButton) {
					RadioButton button = (RadioButton) v;
					button.setChecked(true);
					mCurSelectId = button.getId();
					
					if (button.getTag() != null) {
						mSelectValue = (Integer) button.getTag();
						// Called for every non-cleared check, whether from a tap, checkOriValue or
						// Back.
						if (mOnFinishListener != null) {
							mOnFinishListener.onFinish(mSelectValue);
						}
					}
				}
			}
		}
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only root_layout has this listener, so the check just guards against other views.
			if (com.dalrerio.browser.R.id.root_layout == v.getId()) {
				dismiss();
			}
		}
	}

	// RadioButton点击事件
	private class OptionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clearing first makes the group report this button's id again, so onFinish fires even
			// when the option already checked is tapped.
			mRadioGroup.clearCheck();
			((RadioButton) v).setChecked(true);
			mRadioGroup.check(v.getId());
			dismiss();
		}
	}

}
