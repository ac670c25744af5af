/*
 * Sets the dialog's hide-title flag and, once its layout exists, hides the title region at once;
 * dialog must be assigned before run().
 */
package com.dalrerio.swiper.qrcode.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.dalrerio.swiper.R;

class HideTitleRunnable implements Runnable {
    ShowDialog dialog;

    @Override
    public void run() {
        dialog.mParams.mHideTitle = true;
        if (dialog.mRootView != null) {
            LinearLayout mRegionTitle = dialog.mRootView.findViewById(R.id.qrcode_dialog_title_region);
            mRegionTitle.setVisibility(View.GONE);
        }
    }
}
