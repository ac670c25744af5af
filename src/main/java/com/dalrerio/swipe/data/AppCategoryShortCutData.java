/*
 * Holds one shortcut category: its name, its AppCategory children and its name-grouped app data,
 * plus a sort priority derived from the category.
 */
package com.dalrerio.swipe.data;

import com.dalrerio.swipe.widget.AppCategory;

import java.util.ArrayList;
import java.util.List;

public class AppCategoryShortCutData {

    public String mCategory;

    public List<AppCategory> mAppCategoryList = new ArrayList<>();

    public boolean mIsCreate = true;

    int page = 0;

    private List<AppNameSortData> mAppNameSortDataList = new ArrayList<>();

    public void setAppNameSortDataList(List<AppNameSortData> appNameSortDataList) {
        // Stores the caller's list itself, so later changes to that list show here.
        mAppNameSortDataList = appNameSortDataList;
    }

    public List<AppNameSortData> getAppNameSortDataList() {
        return mAppNameSortDataList;
    }

    public AppCategoryShortCutData() {
    }

    /**
     * Counts only mAppCategoryList; the name-sort list is not included.
     */
    public int getChildCount() {
        return mAppCategoryList.size();
    }

    public long getPriority() {
        // Checks run in order and the first match wins. ALL gives 0, CM2 through CM9 give 1
        // through 8, CM1 gives 9 and CM0 gives 10. An unmatched category also returns 0, tying
        // with ALL.
        if (AppCategory.isALL(mCategory)) {
            return 0;
        } else if (AppCategory.isCM2(mCategory)) {
            return 1;
        } else if (AppCategory.isCM3(mCategory)) {
            return 2;
        } else if (AppCategory.isCM4(mCategory)) {
            return 3;
        } else if (AppCategory.isCM5(mCategory)) {
            return 4;
        } else if (AppCategory.isCM6(mCategory)) {
            return 5;
        } else if (AppCategory.isCM7(mCategory)) {
            return 6;
        } else if (AppCategory.isCM8(mCategory)) {
            return 7;
        } else if (AppCategory.isCM9(mCategory)) {
            return 8;
        } else if (AppCategory.isCM1(mCategory)) {
            return 9;
        } else if (AppCategory.isCM0(mCategory)) {
            return 10;
        }
        return 0;
    }
}
