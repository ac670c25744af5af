/*
 * A tile for one contact that either calls the number directly or opens an SMS conversation,
 * depending on isSMS, and reports which action was taken to the swipe config manager. Its icon is
 * the contact photo cropped to a circle. When that photo cannot be read, it is a generated bitmap
 * whose background color comes from the tile's position and whose glyph is the name's first letter
 * or a contacts icon. getName falls back to the phone number when no name is set.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * 联系人
 */
public class ContactItemController extends ItemController {

    /**
     * Four ARGB backgrounds, picked by getPositionId() modulo 4. For example, position 6 gives
     * index 2, "#FFD052E5".
     */
    private static String[] BACKGROUND_COLOR = new String[] { "#FFFF5E51", "#FFF5A320", "#FFD052E5",
            "#FF52A1EE" };
    private String mPhoneNumber;
    private String mIconUrl;// 头像
    private boolean isSMS = false;
    private boolean mIsShowReddot = false;
    private int mColorIndex = -1;
    protected FontImageType fontImageType =
            FontImageType.getInstance();

    @Override
    public boolean needShowRedDot() {
        return mIsShowReddot;
    }

    @Override
    public void setNeedShowRedDot(boolean showReddot) {
        // The red dot is recorded only for SMS tiles; in call mode the setter is ignored.
        if (isSMS) {
            mIsShowReddot = showReddot;
        }
    }

    @Override
    public void onClick() {
        if (!isSMS) {
            // ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
            // permission. Report code 1 marks a call, and 2 marks an SMS.
            ConfigManagerController.getInstance().getSwipeConfigManager().reportContact(1);
            Uri uri = Uri.parse("tel:" + mPhoneNumber);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            ConfigManagerController.getInstance().getSwipeConfigManager().reportContact(2);
            Uri uri = Uri.parse("smsto:" + mPhoneNumber);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void setLanguage() {
    }

    @Override
    public void loadIcon(ImageView image) {
        if (mIconUrl != null) {
            try {
                // The photo is decoded from the content URI and made into a circle sized by the
                // font image type's float-window width and height, converted from dp to pixels.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(),
                        Uri.parse(mIconUrl));
                Bitmap temBitmap = BitmapUtil.generalCircleBitmap(bitmap, DimenUtils.dp2px(mContext, fontImageType.getFloatWindowBitmapW()), DimenUtils.dp2px(mContext, fontImageType.getFloatWindowBitmapH()));
                image.setImageBitmap(temBitmap);
                return;
            } catch (FileNotFoundException e) {
                // 该联系人没有头像
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no icon URL or reading it failed.
        image.setImageBitmap(generalRandomBitmap());
    }

    private Bitmap generalRandomBitmap() {

        // The index is kept in mColorIndex, which stays -1 until this method runs. An empty mName
        // draws the contacts glyph; otherwise the first letter of getName is drawn, so a name
        // starting with "k" draws "K".
        int index = getPositionId() % BACKGROUND_COLOR.length;
        mColorIndex = index;
        int color = Color.parseColor(BACKGROUND_COLOR[index]);
        return StringUtils.isEmpty(mName) ? BitmapUtil
                .createBitmapDrawableByTypeFaceSafety(mContext,
                        fontImageType.getTypeFaceName(), fontImageType.contacts,
                        Color.parseColor("#ffffff"), color, color,
                        fontImageType.getFloatWindowTextSize(),
                        fontImageType.getFloatWindowBitmapW(),
                        fontImageType.getFloatWindowBitmapH()).getBitmap() : BitmapUtil
                .createBitmapDrawableWithString(mContext, getFireChar(getName()),
                        Color.parseColor("#ffffff"), color, color,
                        fontImageType.getFloatWindowTextSize(),
                        fontImageType.getFloatWindowBitmapW(),
                        fontImageType.getFloatWindowBitmapH()).getBitmap();
    }

    private String getFireChar(String name) {
        // Uppercasing with Locale.US keeps the letter independent of the device locale; for
        // example, "i" becomes "I" rather than the dotted capital used in Turkish.
        return name.toUpperCase(Locale.US).substring(0, 1);
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public boolean isSMS() {
        return isSMS;
    }

    public void setIsSMS(boolean isSMS) {
        this.isSMS = isSMS;
    }


    public int getColorIndex() {
        return mColorIndex;
    }

    public void setColorIndex(int mColorIndex) {
    }

    /**
     * Returns mName as stored, possibly null, whereas getName substitutes the phone number.
     */
    public String getRealName() {
        return mName;
    }


    @Override
    public String getName() {
        if (mName == null) {
            return mPhoneNumber;
        } else {
            return mName;
        }
    }

    @Override
    public boolean needJump() {
        return true;
    }
}
