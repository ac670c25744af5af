/*
 * Turns a list of AppNameSortData entries into AllAppItemView rows, reusing views the list hands
 * back. Each row is bound in one or both of two ways, depending on which listener is present: an
 * operate listener from the three-argument constructor, or an add-data notifier set afterwards.
 */
package com.dalrerio.swipe.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrerio.swipe.data.AppNameSortData;

import java.util.List;

public class AllAppListAdapter extends BaseAdapter {

    /**
     * Held by reference and not copied; getCount and getItem read it directly, so it must be
     * non-null before the list asks for rows.
     */
    private List<AppNameSortData> mAppNameSortDataList;
    private Context mContext;
    private AppCategoryAddGridAdapter.INotifyAddDataListener mNotifyListener;
    private AllAppItemGridAdapter.OperateListener mOperateListener;

    public AllAppListAdapter(Context context, List<AppNameSortData> dataList, AllAppItemGridAdapter.OperateListener
            listener) {
        mContext = context;
        mOperateListener = listener;
        mAppNameSortDataList = dataList;
    }


    public AllAppListAdapter(Context context, List<AppNameSortData> dataList) {
        mContext = context;
        mAppNameSortDataList = dataList;
    }

    public void setINotifyAddDataListener(AppCategoryAddGridAdapter.INotifyAddDataListener listener) {
        mNotifyListener = listener;
    }

    @Override
    public int getCount() {
        return mAppNameSortDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppNameSortDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllAppItemView appItemView;
        if (convertView == null) {
            appItemView = new AllAppItemView(mContext);
        } else {
            appItemView = (AllAppItemView) convertView;
        }

        AppNameSortData appNameSortData = (AppNameSortData) getItem(position);
        if (mOperateListener != null) {
            appItemView.setOperateListener(mOperateListener);
            appItemView.setAppNameSortData(appNameSortData);
        }

        if (mNotifyListener != null) {
            appItemView.setAppNameSortDataFromSwipe(appNameSortData, mNotifyListener);
        }
        return appItemView;
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the caller must trigger
     * the refresh.
     */
    public void setAppNameSortDataList(List<AppNameSortData> dataList) {
        mAppNameSortDataList = dataList;
    }
}
