/*
 * Builds one cell of the floating swipe panel: a one-line label at the bottom, an icon above it,
 * and four small badge views laid over the icon's corners. The constructor sizes the icon and
 * badges from SwiperService.mWindowWidth when it is positive, and uses fixed dp sizes when it is
 * not; the six-app setting picks the icon and text size. reload binds an ItemController, loads its
 * icon and name, and sets each badge's visibility from the controller's class, getCurrentType()
 * and flags. The remove badge's click handler swaps the bound item for an EmptyAppItemController
 * at the same position and then reloads the cell.
 */
package com.dalrerio.swiper.theme.flip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.curlfloat.Commons;
import com.alterel.info.InfoManager;
import com.alterel.ui.floatwindow.curlitemcontroller.ContactItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.HibernateController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwipeSettingController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwitchItemController;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.alterel.ui.floatwindow.curlmanager.ToolsManager;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.widget.SafeShowView;

public class FloatPageItemView extends RelativeLayout {
    private TextView mName;
    private ImageView mImage;
    private View mRightMark; //如联系人 短信
    private View mSwipeSetting;//如果是Settings显示设置
    private View mRedDot;//如通知及标记
    private View mRemove;//通过长安滑动出现删除条目
    /**
     * Item currently shown, replaced by reload and by the remove handler; it is null until reload
     * is first called, so getFloatPageItem can return null before then.
     */
    private ItemController mFloatPageItem;




    public FloatPageItemView(Context context) {
        this(context, null);
    }

    public FloatPageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once here, so changing the six-app setting later does not resize a view that
        // already exists.
        final boolean isSix = FloatAppManager.getInstance().isShowSixAppEnable();
        mName = new TextView(context);
        mName.setTextColor(Color.WHITE);
        mName.setGravity(Gravity.CENTER_HORIZONTAL);
        mName.setId(R.id.fl_item_text);
        mName.setEllipsize(TextUtils.TruncateAt.END);
        mName.setMaxLines(1);
        mName.setPadding(Commons.dip2px(context, 5), Commons.dip2px(context, 5), Commons.dip2px(context, 5), Commons.dip2px(context, 5));
        if (isSix) {
            mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else {
            mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        // The label spans the full width and sits at the bottom, and the icon is placed ABOVE it,
        // so the icon takes the space over the text.
        LayoutParams textlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textlp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mName, textlp);

        mImage = new SafeShowView(context);
        mImage.setId(R.id.fl_item_image);

        int item_size = 0;
        // The icon is a fixed fraction of the window width: with mWindowWidth 1080, six mode gives
        // 1080 / 7 = 154 px and otherwise 1080 / 9 = 120 px. Before the width is known (0 or
        // less), dp sizes are used instead.
        if (SwiperService.mWindowWidth > 0) {
            if (isSix) {
                item_size = (int) (SwiperService.mWindowWidth / 7.0f);
            } else {
                item_size = (int) (SwiperService.mWindowWidth / 9.0f);
            }
        } else {
            if (isSix) {
                item_size = Commons.dip2px(context, 56);
            } else {
                item_size = Commons.dip2px(context, 40);
            }
        }
        // The max size and the layout params both use item_size, so a loaded icon cannot grow past
        // its square slot.
        mImage.setMaxHeight(item_size);
        mImage.setMaxWidth(item_size);
        LayoutParams imagelp = new LayoutParams(item_size, item_size);
        imagelp.addRule(CENTER_HORIZONTAL);
        imagelp.addRule(ABOVE, mName.getId());
        addView(mImage, imagelp);


        mRightMark = new View(context);
        mRightMark.setId(R.id.fl_item_right_mark);
        mRightMark.setBackgroundResource(R.drawable.swipe_contact_call);
        // The contact mark and the settings badge share this size.
        int size = Commons.dip2px(context, 16);
        LayoutParams rightmarkLp = new LayoutParams(size, size);
        rightmarkLp.addRule(ALIGN_RIGHT, mImage.getId());
        rightmarkLp.addRule(ALIGN_BOTTOM, mImage.getId());
        // A negative margin of size / 3.2 pushes the badge past the icon's right edge; for a 48 px
        // badge, 48 / 3.2 = 15, so it overhangs by 15 px.
        rightmarkLp.rightMargin = -(int) (size / 3.2f);
        addView(mRightMark, rightmarkLp);

        mSwipeSetting = new View(context);
        mSwipeSetting.setId(R.id.fl_item_swipe_setting);
        mSwipeSetting.setBackgroundResource(R.drawable.setting_icon);
        LayoutParams swipeSettingLp = new LayoutParams(size, size);
        swipeSettingLp.addRule(ALIGN_RIGHT, mImage.getId());
        swipeSettingLp.addRule(ALIGN_TOP, mImage.getId());
        // Same overhang as the contact mark, but aligned to the icon's top, so the two badges sit
        // at the top-right and bottom-right corners.
        swipeSettingLp.rightMargin = rightmarkLp.rightMargin;
        addView(mSwipeSetting, swipeSettingLp);

        mRedDot = new View(context);
        mRedDot.setId(R.id.fl_item_reddot);
        mRedDot.setBackgroundResource(R.drawable.swipe_widget_icon_notification);
        // size is reused for the red dot, which scales with the window width: the divisor is 21 at
        // widths up to 480 and 20 above, e.g. 480 / 21 = 22 px and 1080 / 20 = 54 px.
        if (SwiperService.mWindowWidth > 0) {
            size = (int) (SwiperService.mWindowWidth / (SwiperService.mWindowWidth <= 480 ? 21.0f : 20.0f));
        } else {
            size = Commons.dip2px(context, 16);
        }
        LayoutParams redDotLp = new LayoutParams(size, size);
        redDotLp.addRule(ALIGN_RIGHT, mImage.getId());
        redDotLp.addRule(ALIGN_TOP, mImage.getId());
        // The chained assignment gives both margins the same negative overhang, e.g. -(54 / 3.2) =
        // -16, so the dot straddles the icon's top-right corner.
        redDotLp.topMargin = redDotLp.rightMargin = -(int) (size / 3.2f);
        addView(mRedDot, redDotLp);

        mRemove = new View(context);
        mRemove.setId(R.id.fl_item_remove);
        mRemove.setBackgroundResource(R.drawable.swipe_remove_icon);
        // The remove badge sits at the top-left: with width 1080, size is 1080 / 17 = 63, top
        // margin -(63 / 5) = -12 and left margin -(63 / 3.2) = -19.
        if (SwiperService.mWindowWidth > 0) {
            size = (int) (SwiperService.mWindowWidth / 17.0f);
        } else {
            size = Commons.dip2px(context, 23);
        }
        LayoutParams removeLp = new LayoutParams(size, size);
        removeLp.addRule(ALIGN_LEFT, mImage.getId());
        removeLp.addRule(ALIGN_TOP, mImage.getId());
        removeLp.topMargin = -(int) (size / 5.0f);
        removeLp.leftMargin = -(int) (size / 3.2f);
        addView(mRemove, removeLp);
    }



    /**
     * Rebinds this view to a controller. Each badge is set to VISIBLE or GONE on every branch, so
     * nothing is left over from the item shown before.
     */
    public void reload(ItemController mFloatPageItem) {
        this.mFloatPageItem = mFloatPageItem;
        this.mFloatPageItem.loadIcon(mImage);
        mName.setText(this.mFloatPageItem.getName());
        // Only a type-1 SwitchItemController supplies its own label color. Any other item resets
        // the label to white, and the check skips the call when the text is already white.
        if (mFloatPageItem.getCurrentType() == 1 && mFloatPageItem instanceof SwitchItemController) {
            mName.setTextColor(((SwitchItemController) mFloatPageItem).getTextIntegerColor());
        } else if (mName.getCurrentTextColor() != Color.WHITE) {
            mName.setTextColor(Color.WHITE);
        }

        // Contacts show a call or SMS mark at the icon's bottom-right, chosen by isSMS().
        if(mFloatPageItem instanceof  ContactItemController) {
            if(((ContactItemController) mFloatPageItem).isSMS()) {
                mRightMark.setBackgroundResource(R.drawable.swipe_contact_sms);
            } else {
                mRightMark.setBackgroundResource(R.drawable.swipe_contact_call);
            }
            mRightMark.setVisibility(View.VISIBLE);
        } else {
            mRightMark.setVisibility(View.GONE);
        }

        if(mFloatPageItem.getCurrentType() == 1 &&
                mFloatPageItem instanceof  SwipeSettingController) {
            mSwipeSetting.setVisibility(View.VISIBLE);
        } else {
            mSwipeSetting.setVisibility(View.GONE);
        }


        // Type-1 HibernateController items follow their own red-dot rules; every other item falls
        // through to needShowRedDot below.
        if (mFloatPageItem.getCurrentType() == 1 && mFloatPageItem instanceof HibernateController) {
            // In moon hibernate mode the dot is shown. When needShowNewIcon() is false it uses the
            // new-guide drawable and records setSwipeShowHibernateNewIcon(true) in the flow
            // config; otherwise it uses the plain notification drawable.
            if (mFloatPageItem.isMoonHibernateMode()) {
                if (!mFloatPageItem.needShowNewIcon()) {
                    mRedDot.setBackgroundResource(R.drawable.swipe_1_tap_hibernate_guide_new);
                    mRedDot.setVisibility(View.VISIBLE);
                    FlowConfigManager.getInstance(CurlApplication.getInstance().getAppContext()).setSwipeShowHibernateNewIcon(true);
                } else {
                    mRedDot.setBackgroundResource(R.drawable.swipe_widget_icon_notification);
                    mRedDot.setVisibility(View.VISIBLE);
                }
                // The mode flag is cleared after one pass, so the next reload of this controller
                // takes the else branch.
                mFloatPageItem.setIsMoonHibernateMode(false);
            } else {
                // Outside that mode, the dot shows only the new-guide drawable, and only while
                // needShowNewIcon() is false.
                if (!mFloatPageItem.needShowNewIcon()) {
                    mRedDot.setBackgroundResource(R.drawable.swipe_1_tap_hibernate_guide_new);
                    mRedDot.setVisibility(View.VISIBLE);
                } else {
                    mRedDot.setVisibility(View.GONE);
                }
            }

            if (mFloatPageItem.isFromSwipeGuide()) {
                // Should hide hibernate red-dot
                mRedDot.setVisibility(View.GONE);
            }
        } else {
            // Red dots are suppressed in edit mode. QR code items show the new-guide drawable
            // instead of the notification dot.
            if (mFloatPageItem.needShowRedDot() && !mFloatPageItem.isEditMode()) {
                mRedDot.setBackgroundResource(mFloatPageItem instanceof QrcodeController ? R.drawable.swipe_1_tap_hibernate_guide_new : R.drawable.swipe_widget_icon_notification);
                mRedDot.setVisibility(View.VISIBLE);
            } else {
                mRedDot.setVisibility(View.GONE);
            }
        }

        // The remove badge appears in edit mode for any non-empty item, so an emptied slot cannot
        // be removed again.
        mRemove.setVisibility(mFloatPageItem.isEditMode() && !isEmptyController() ? View.VISIBLE : View.GONE);
        // The listener is replaced on every reload. It reads the field rather than the parameter,
        // so it acts on whatever item is bound when the click happens.
        mRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_editstatus(1);
                // Reports the removal with the item's type and package name before the item is
                // dropped.
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_customize(FloatPageItemView.this.mFloatPageItem.getCurrentType(), 1, FloatPageItemView.this.mFloatPageItem.getPackageName());
                // Type-1 items are also removed from the ToolsManager controller list; items of
                // other types only have their slot emptied in this view.
                if (FloatPageItemView.this.mFloatPageItem.getCurrentType() == 1) {
                    ToolsManager.getInstance(getContext()).getToolsContronllers().remove(getFloatPageItem());
                }
                // Replace the removed item with an empty slot at the same position
                FloatPageItemView.this.mFloatPageItem = getEmptyApp(getFloatPageItem().getPositionId());
                // The reload runs with the EmptyAppItemController, so isEmptyController() is now
                // true and the remove badge is hidden.
                reload(getFloatPageItem());
            }
        });
    }

    private boolean isEmptyController() {
        return getFloatPageItem() instanceof EmptyAppItemController;
    }

    /**
     * Called before the field is reassigned, so the empty item copies the removed item's type; the
     * caller supplies the position.
     */
    private ItemController getEmptyApp(int positionId) {
        return new EmptyAppItemController(positionId, mFloatPageItem.getCurrentType());
    }

    public ItemController getFloatPageItem() {
        return mFloatPageItem;
    }

    public String getText() {
        return mName.getText().toString();
    }

    public ImageView getImageView() {
        return mImage;
    }

}
