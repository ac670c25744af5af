/*
 * Grid adapter that shows one cell per UninstallAppInfo: an icon loaded by package name above a
 * single-line name. The inner layout class builds each cell in code, and recycled cells are
 * reused. Tapping the icon starts the package's launch intent and, if a listener is set, reports
 * which package was opened.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.swipe.bean.UninstallAppInfo;
import com.dalrerio.swipe.system.DeviceUtils;
import com.dalrerio.swipe.util.Commons;
import com.dalrerio.swiper.widget.SafeShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部应用列表数据Adapter
 */
public class AllAppItemGridAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Replaced by reference in setAppInfoList; it starts empty so getCount works before any data
     * arrives.
     */
    private List<UninstallAppInfo> mAppInfoList = new ArrayList<>();

    private OperateListener mOperateListener;

    public AllAppItemGridAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does not refresh the grid; the caller calls notifyDataSetChanged afterwards, as
     * AllAppItemView does.
     */
    public void setAppInfoList(List<UninstallAppInfo> list) {
        mAppInfoList = list;
    }

    @Override
    public int getCount() {
        return mAppInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    public void setOperateListener(OperateListener l) {
        mOperateListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new cell is built.
        if (convertView == null || !(convertView instanceof GridItemLayout)) {
            convertView = new GridItemLayout(mContext);
        }
        GridItemLayout layout = (GridItemLayout) convertView;
        final UninstallAppInfo appInfo = (UninstallAppInfo) getItem(position);
        // A new listener on every bind makes the click refer to the item shown now, not to the one
        // the recycled cell held before.
        layout.mAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ComponentUtils.getLaunchIntentForPackage(mContext, appInfo.getPackageName());
                // Packages with no launch intent do nothing, and the listener hears only about
                // launches that were started.
                if (intent != null) {
                    Commons.startMainActivity(mContext, intent);
                    if (mOperateListener != null) {
                        mOperateListener.openApp(appInfo.getPackageName());
                    }
                }
            }
        });
        BitmapLoader.getInstance().loadDrawable(layout.mAppIcon, appInfo.getPackageName(), BitmapLoader.TaskType.INSTALLED_APK);
        layout.mAppName.setText(appInfo.getAppName());
        return convertView;
    }

    /**
     * Vertical cell: a 40 dp square icon with a 12 dp top margin, then a white 12 sp single-line
     * name with marquee ellipsizing, 5 dp side and top margins and a 15 dp bottom margin.
     */
    private class GridItemLayout extends LinearLayout {
        private ImageView mAppIcon;
        private TextView mAppName;

        public GridItemLayout(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            getAppIconView(context);
            getAppTextView(context);
        }

        private void getAppIconView(Context context) {
            mAppIcon = new SafeShowView(context);
            int width = DeviceUtils.dip2px(context, 40);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, width);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageParams.setMargins(0, DeviceUtils.dip2px(context, 12), 0, 0);
            addView(mAppIcon, imageParams);
        }

        private void getAppTextView(Context context) {
            int padding = DeviceUtils.dip2px(context, 5);
            mAppName = new TextView(context);
            mAppName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mAppName.setSingleLine();
            mAppName.setTextColor(Color.WHITE);
            mAppName.setTextSize(12);
            mAppName.setHorizontalFadingEdgeEnabled(true);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParams.setMargins(padding, padding, padding, DeviceUtils.dip2px(context, 15));
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(mAppName, imageParams);
        }
    }

    /**
     * Callback for apps launched from the grid.
     */
    public interface OperateListener {
        void openApp(String pkgName);
    }
}
