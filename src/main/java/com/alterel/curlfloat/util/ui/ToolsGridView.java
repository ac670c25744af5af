/*
 * A four-column grid of the switch tools known to ToolsManager. Tools currently in use come first
 * and start checked; the other valid tools follow unchecked. Tapping a cell toggles its flag, but
 * refuses to check one more once ToolsManager.MAX_TOOLS_COUNT items are checked. After each toggle
 * the grid redraws and reports the new count through OnToolsAddOpListener. mOriginalList holds the
 * very ToolsInfo objects that were checked at load, so callers can compare it with getSelectedList
 * by identity. Icons come from the controller when edit-tool mode is supported, and are otherwise
 * drawn from a font glyph the first time a cell is shown.
 */
package com.alterel.curlfloat.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swiper.R;

import java.util.ArrayList;

public class ToolsGridView extends GridView {

	/**
	 * Shares its instances with the adapter list, and their mIsChecked flags change as the user
	 * toggles. So it records which tools were in use at load, not their current state.
	 */
	ArrayList<ToolsInfo> mOriginalList = new ArrayList<ToolsInfo>();
	protected FontImageType mFontImageType = FontImageType.getInstance();
	ToolsAdapter mAdapter = new ToolsAdapter();
	
	private OnToolsAddOpListener mOnToolsAddOpListener;
	
	public ArrayList<ToolsInfo> getOriginalList() {
		return mOriginalList;
	}
	
	/**
	 * Builds a new list in grid order, but its elements are the adapter's own objects, not copies.
	 */
	public ArrayList<ToolsInfo> getSelectedList() {
		ArrayList<ToolsInfo> list = new ArrayList<ToolsInfo>();
		for (ToolsInfo item : mAdapter.getList()) {
			if (item.mIsChecked) {
				list.add(item);
			}
		}
		return list;
	}
	
	private int getSelectedSize() {
		int size = 0;
		for (ToolsInfo item : mAdapter.getList()) {
			if (item.mIsChecked) {
				size++;
			}
		}
		return size;
	}

	public ToolsGridView(Context context) {
		this(context, null);
	}

	public ToolsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setAdapter(mAdapter);
		this.setNumColumns(4);
		
		// Loading happens in the constructor, so the grid reflects ToolsManager as it was at
		// construction; a listener set later still gets the count from setOnToolsAddOpListener.
		mAdapter.addItems(getItems());
		mAdapter.notifyDataSetChanged();
	}

	private ArrayList<ToolsInfo> getItems() {
		ArrayList<ToolsInfo> list = new ArrayList<ToolsInfo>();
		// Clearing first keeps a repeated load from piling up duplicate originals.
		mOriginalList.clear();
		ToolsInfo info = null;
		// Tools currently in use come first and start checked
		for (ItemController item : ToolsManager.getInstance(getContext().getApplicationContext()).getToolsContronllers()) {
			if (item instanceof SwitchItemController) {
				SwitchItemController controller = (SwitchItemController)item;
				int pos = controller.getPositionId();
				String packageName = controller.getPackageName();
				String codeString = controller.getNotificationIconFontStr();
				String text = controller.getName();
				// With edit-tool mode unsupported the drawable stays null, and getView later draws
				// the glyph from codeString instead.
				Drawable drawable = mFontImageType.isSupportEditToolMode() ? controller.getCurrentDrawable() : null;
				info = ToolsInfo.CREATE(pos, packageName, codeString, text, drawable);
				info.mIsChecked = true;
				list.add(info);	
				mOriginalList.add(info);
			}
		}
		
		// Remaining valid tools are appended unchecked
		for (ItemController item : ToolsManager.getInstance(getContext().getApplicationContext()).getAllValidContronllers()) {
			if (item instanceof SwitchItemController) {
				SwitchItemController controller = (SwitchItemController)item;
				// Runs on every valid controller before the in-use check, including ones already
				// added by the first loop.
				controller.setLanguage();
				// Skips controllers already added from the in-use list, so no tool appears twice.
				if (!ToolsManager.getInstance(getContext().getApplicationContext()).getToolsContronllers().contains(item)) {
					String packageName = controller.getPackageName();
					String codeString = controller.getNotificationIconFontStr();
					String text = controller.getName();
					Drawable drawable = mFontImageType.isSupportEditToolMode() ? controller.getCurrentDrawable() : null;
					// A position of -1 marks a tool that holds no slot yet.
					info = ToolsInfo.CREATE(-1, packageName, codeString, text, drawable);
					list.add(info);		
				}
			}
		}
		
		return list;
	}
	
	public static class ToolsInfo {
		public int mPosition;
		public String mPackageName;
		public boolean mIsChecked = false;
		public String mCodeString;
		public Drawable mDrawable;
		public String mText;
		
		/**
		 * Leaves mIsChecked false; callers set it when needed.
		 */
		public static ToolsInfo CREATE(int pos, String packageName, String codeString, String text, Drawable drawable) {
			ToolsInfo info = new ToolsInfo();
			info.mPackageName = packageName;
			info.mCodeString = codeString;
			info.mPosition = pos;
			info.mText = text;
			info.mDrawable = drawable;
			return info;
		}
	}
	
	public class ToolsAdapter extends BaseAdapter {

		private ArrayList<ToolsInfo> mList = new ArrayList<ToolsInfo>();
		
		/**
		 * Replaces the current contents rather than appending.
		 */
		public void addItems(ArrayList<ToolsInfo> items) {
			mList.clear();
			mList.addAll(items);
		}
		
		public ArrayList<ToolsInfo> getList() {
			return mList;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public ToolsInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final ToolsInfo info = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.swipe_add_app_sort_gridview_item, null);
			}
			ViewHolder holder = (ViewHolder)convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.mImage = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.mText = (TextView) convertView.findViewById(R.id.app_name);
				holder.mCheck = (ImageView) convertView.findViewById(R.id.image_app_item_check);
			}
			// The glyph is rendered once per item and cached in mDrawable: white, at the
			// float-window text and bitmap sizes, with enlarge set to true.
			if (info.mDrawable == null) {
				info.mDrawable = getBitmapDrawableForEditToolDialog(mFontImageType.getTypeFaceName(),info.mCodeString, Color.parseColor("#ffffff"),
						mFontImageType.getFloatWindowTextSize(), mFontImageType.getFloatWindowBitmapW(), mFontImageType.getFloatWindowBitmapH(), true);
			}
			holder.mImage.setImageDrawable(info.mDrawable);
			holder.mText.setText(info.mText);
			holder.mCheck.setSelected(info.mIsChecked);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unchecking is always allowed. Checking is refused with a toast when the
					// checked count already equals the limit, and the flag then stays as it was.
					int size = getSelectedSize();
					if (!info.mIsChecked && size >= ToolsManager.MAX_TOOLS_COUNT) {
						Toast.makeText(getContext(), Html.fromHtml(getContext().getString(R.string.tools_limit_toast, ToolsManager.MAX_TOOLS_COUNT)), Toast.LENGTH_SHORT).show();
						return;
					}
					if (info != null) {
						info.mIsChecked = !info.mIsChecked;
					}
					// Redraws every cell so the check marks follow the flags.
					mAdapter.notifyDataSetChanged();
					if (mOnToolsAddOpListener != null) {
						// The count is recomputed after the toggle, so the title shows the new
						// total.
						mOnToolsAddOpListener.onTitleChange(getSelectedSize(), ToolsManager.MAX_TOOLS_COUNT);
					}
				}
			});
			
			return convertView;
		}
		
	}
	
	public class ViewHolder {
	    public ImageView mImage;
	    public TextView mText;
	    public ImageView mCheck;
	}
	
	/**
	 * Only white and half-transparent white get a blue shadow with a transparent stroke. Any other
	 * colour leaves the stroke and shadow at 0. The enlarge flag chooses the Safety variant of the
	 * bitmap builder.
	 */
	public BitmapDrawable getBitmapDrawableForEditToolDialog(String strType, String codeString, int color, int textSize, int rectW, int rectH, boolean enlarge){

		int strokeColor = 0;
		int shadowColor = 0;

		if(color == Color.parseColor("#ffffff")){
			shadowColor = Color.parseColor("#52a1ee");
			strokeColor = Color.parseColor("#00000000");
		}else if(color == Color.parseColor("#7fffffff")){
			shadowColor = Color.parseColor("#184082");
			strokeColor = Color.parseColor("#00000000");
		}

		return enlarge ?
				BitmapUtil.createBitmapDrawableByTypeFaceSafety(getContext(), strType, codeString, color, strokeColor, shadowColor, textSize, rectW, rectH) :
				BitmapUtil.createBitmapDrawableByTypeFace(getContext(), strType, codeString, color, strokeColor, shadowColor, textSize, rectW, rectH);
	}
	
	/**
	 * Calls the new listener at once with the current checked count, so it can fill its display
	 * before any toggle.
	 */
	public void setOnToolsAddOpListener(OnToolsAddOpListener l) {
		mOnToolsAddOpListener = l;
		if (mOnToolsAddOpListener != null) {
			mOnToolsAddOpListener.onTitleChange(getSelectedSize(), ToolsManager.MAX_TOOLS_COUNT);
		}
	}
	
	public static interface OnToolsAddOpListener {
		void onTitleChange(int size, int maxsize);
	}
}
