package com.dalrerio.allapps.widget;

import android.content.Context;
import android.widget.ListView;

import com.dalrerio.swipe.data.AppNameSortData;
import com.dalrerio.swipe.widget.AllAppItemGridAdapter;
import com.dalrerio.swipe.widget.AllAppListAdapter;

import java.util.List;

/**
 * One page of the category pager: the category's apps in letter sections (a title and a grid of
 * icons each); tapping an icon opens that app.
 */
public class AllAppView extends ListView {

    private AllAppListAdapter mAdapter;

    public AllAppView(Context context) {
        super(context);
        // No divider line is drawn between the section rows.
        setDivider(null);
    }

    /**
     * Shows the given sections; the list is used as it is, not copied.
     */
    public void setAppNameSortDataList(List<AppNameSortData> dataList) {
        // The adapter is made once; later calls swap its data and refresh it instead of setting a
        // new adapter.
        if (mAdapter == null) {
            // The operate listener puts the rows in their launch mode; the grid opens the app
            // itself and the page has nothing more to do afterwards.
            mAdapter = new AllAppListAdapter(getContext(), dataList, new AllAppItemGridAdapter.OperateListener() {
                @Override
                public void openApp(String pkgName) {
                }
            });
            setAdapter(mAdapter);
        } else {
            mAdapter.setAppNameSortDataList(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
