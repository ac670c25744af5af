/*
 * Binds a list of KMultiMessage notifications into swipeable RecyclerView rows. getItemViewType
 * picks a right-to-left layout when the title's first character is right-to-left, and
 * onCreateViewHolder inflates the matching layout and sets both swipe labels. onBindViewHolder
 * then fills the avatar, app logo, up to ten sub-message lines, a count badge, an overflow hint
 * and the reply marker. Each line's text goes through bingText, which measures the wrapped text to
 * place the time, and messageTimeFormat, which renders the timestamp. onViewRecycled blanks the
 * holder so the next bind starts from empty views.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.animationlist.ArrayAdapter;
import com.animationlist.swipedismiss.SwipeItemLayout;
import com.animationlist.widget.RecyclerView;
import com.alterel.curlfloat.Commons;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;
import com.dalrerio.bitloader.BitmapLoader;
import com.dalrerio.bitloader.BitmapLoader.TaskType;
import com.dalrerio.swiper.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SwipeMessageAdapter extends ArrayAdapter<KMultiMessage> {


    /**
     * Caches the row's views once per inflated layout; subMessage always has ten slots, and that
     * count is the cap on sub-message lines that onBindViewHolder and recycle rely on.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {

        public View contentView;
        public View subView;
        public TextView count;
        public TextView author;
        public ImageView logo;
        public ImageView avatar;
        public TextView tips;
        public TextView reply;
        public TextView[] subMessage;

        public MessageHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.messenger_font);
            avatar = (ImageView) contentView.findViewById(R.id.messenger_avatar);
            logo = (ImageView) contentView.findViewById(R.id.messenger_logo);
            author = (TextView) contentView.findViewById(R.id.messenger_author);
            count = (TextView) contentView.findViewById(R.id.messenger_count);
            tips = (TextView) contentView.findViewById(R.id.messenger_tips);
            reply = (TextView) contentView.findViewById(R.id.messenger_replay);
            subView = contentView.findViewById(R.id.messenger_sub_layout);
            // The ten here must match the loop bound 10 in onBindViewHolder, which indexes
            // subMessage[0..9] with no length check.
            subMessage = new TextView[10];
            int size = subMessage.length;
            for (int i = 0; i < size; i++) {
                // sub message views use consecutive ids starting at messenger_sub0
                TextView textView = (TextView) subView
                        .findViewById(R.id.messenger_sub0 + i);
                subMessage[i] = textView;
            }
        }

    }

    private Context mContext;


    /**
     * Nudges the view sideways by a twentieth of its width and back over 300 ms, so a 400 px row
     * moves 20 px. CycleInterpolator(1) runs one full sine cycle, so the view ends where it
     * started, and clearAnimation first stops a running shake so repeated taps restart it rather
     * than stack.
     */
    public void shake(View view) {
        if (view == null)
            return;
        view.clearAnimation();
        TranslateAnimation transanim = new TranslateAnimation(
                0, view.getWidth()/20, 0, 0);
        Animation transanim1 = transanim;

        transanim1.setInterpolator(new CycleInterpolator(1));

        transanim1.setDuration(300);

        view.setAnimation(transanim);
        transanim1.start();
    }

    public SwipeMessageAdapter(Context context,
                               List<KMultiMessage> list) {
        super(list);
        mContext = context;
        isSwipe = true;
    }
    @Override
    public int getItemViewType (int position) {
        final KMultiMessage m = getItem(position);
        return isRTL(m.getTitle()) ?  1: 0;
    }

    /**
     * Judges direction from the first character only, so a Hebrew title that starts with a digit
     * or Latin letter counts as left-to-right; a null or empty title gives false.
     */
    private boolean isRTL(String content) {
        if(TextUtils.isEmpty(content)){
            return false;
        }

        byte dir = Character.getDirectionality(content.charAt(0));
        if (Character.DIRECTIONALITY_RIGHT_TO_LEFT == dir ||
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC == dir ||
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING == dir ||
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE == dir){

            return true;
        }else {
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  null;
        if(viewType == 1) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.swipe_message_item_rtl, parent, false);
        }else {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.swipe_message_item, parent, false);
        }


        // Both swipe sides show the same delete label, with margins of 5 dp and 15 dp converted to
        // pixels for the current screen density.
        String mLeft = mContext.getResources().getString(R.string.message_notification_delete);
        String mRight= mContext.getResources().getString(R.string.message_notification_delete);
        int mLocalMarginLeft = Commons.dip2px(mContext, 5);
        int mLocalMarginRight = Commons.dip2px(mContext, 15);
        // Only a SwipeItemLayout root receives the labels and margins; any other root is wrapped
        // in a holder unchanged.
        if (view instanceof SwipeItemLayout) {
            ((SwipeItemLayout) view).initTextAndMargin(mLeft,mRight,mLocalMarginLeft,mLocalMarginRight);
        }
        return new MessageHolder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        recycle(holder);
    }

    /**
     * Returns the holder to blank views. The sub-message loop stops at the first line that is not
     * visible, because binding shows lines as a prefix 0..n-1 and hides the rest; a null slot is
     * skipped rather than ending the loop.
     */
    private void recycle(RecyclerView.ViewHolder holder) {
        if(holder == null) {
            return ;
        }
        MessageHolder item = (MessageHolder) holder;
        item.itemView.clearAnimation();
        item.contentView.setBackgroundColor(0);

        item.count.setText(null);
        item.author.setText(null);
        item.avatar.setImageDrawable(null);
        item.count.setBackgroundColor(0);
        item.logo.setVisibility(View.INVISIBLE);
        item.tips.setText(null);
        for(TextView subMessage :item.subMessage) {
            if(subMessage == null) {
                continue ;
            }
            if(subMessage.getVisibility() == View.VISIBLE) {
                subMessage.setText(null);
                subMessage.setVisibility(View.GONE);
            }else {
                break ;
            }
        }
        item.itemView.setOnClickListener(null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageHolder item = (MessageHolder) holder;
        // A swiped row can come back with its content still shifted, so translation is reset
        // before anything else to keep a reused holder from appearing half-swiped.
        if(item.contentView.getTranslationX() != 0){
            item.contentView.setTranslationX(0);
        }
        if(position >= getItemCount()) {
            return ;
        }
        final KMultiMessage m = getItem(position);

        int subSize = 1;
        Bitmap iconBitmap = m.getBitmap();
        // A recycled bitmap can no longer be drawn, so it is treated as absent and the icon is
        // loaded through BitmapLoader instead.
        if (iconBitmap != null && iconBitmap.isRecycled()){
            iconBitmap = null;
        }
        final String cName = m.getPackageName();
        // Without a bitmap, the avatar shows the app icon, or the dialer's icon for type 1, and
        // the small logo is hidden. With a bitmap, the avatar shows that bitmap and the logo shows
        // the dialer or app icon, or stays hidden when there is no package name.
        if (iconBitmap == null) {
            item.logo.setImageDrawable(null);
            item.logo.setVisibility(View.GONE);
            // A non-empty package name yields GCM_ICON and an empty or null one yields
            // INSTALLED_APK.
            TaskType type = !StringUtils.isEmpty(cName) ? TaskType.GCM_ICON
                    : (!(StringUtils.isEmpty(cName)) && cName.startsWith("com.cmcm.locker")) ?
                    TaskType.GUIDE_CUSTOM : TaskType.INSTALLED_APK;
            if(m.getType() == 1) {
                ActivityInfo infos = getDialPackageInfo(item.avatar.getContext());
                BitmapLoader.getInstance().loadDrawable(item.avatar, infos);
            }else {
                BitmapLoader.getInstance().loadDrawable(item.avatar, cName, type);
            }
        }else {
            if(!iconBitmap.isRecycled()) {
                item.avatar.setImageBitmap(iconBitmap);
            }
            if(m.getType() == 1) {
                item.logo.setVisibility(View.VISIBLE);
                ActivityInfo infos = getDialPackageInfo(item.avatar.getContext());
                BitmapLoader.getInstance().loadDrawable(item.logo, infos);
            }else if(TextUtils.isEmpty(cName)) {
                item.logo.setVisibility(View.GONE);
            }else {
                item.logo.setVisibility(View.VISIBLE);
                BitmapLoader.getInstance().loadDrawable(item.logo, cName, TaskType.INSTALLED_APK);
            }
        }
        // Expanded messages show one line per child, up to ten. getCount is the full count, so
        // subSize can exceed ten and then drives the overflow hint; lists must hold at least
        // min(count, 10) entries. Otherwise the single content goes in the first line.
        if (m.isSupportExpand()) {
            subSize = m.getCount();
            final List<IMessage> lists = m.getList();
            for (int i = 0; i < 10; i++) {
                TextView tw = item.subMessage[i];
                if (i < subSize) {
                    IMessage message = lists.get(i);
                    String time2 = messageTimeFormat(mContext, message.getTime());
                    bingText(tw, message.getContent(), time2);
                    tw.setVisibility(View.VISIBLE);
                } else {
                    tw.setVisibility(View.GONE);
                }
            }
        } else {
            String time = messageTimeFormat(mContext,m.getTime());
            item.subMessage[0].setVisibility(View.VISIBLE);
            bingText(item.subMessage[0], m.getContent(), time);
            for (int i = 1; i < 10; i++) {
                item.subMessage[i].setVisibility(View.GONE);
            }
        }
        // For example, a subSize of 12 shows the count "12" and a hint with rest 2, while 150
        // shows "99+" with rest 140; a subSize of 0 or 1 hides both.
        if (subSize <= 1) {
            item.count.setVisibility(View.GONE);
            item.tips.setVisibility(View.GONE);
        } else {
            item.count.setVisibility(View.VISIBLE);
            int rest = subSize - 10;
            if(rest > 0) {
                item.tips.setVisibility(View.VISIBLE);
                item.tips.setText(mContext.getString(
                        R.string.message_slide_left_to_view, rest));
            }else {
                item.tips.setVisibility(View.GONE);
            }
            String countText = subSize > 99 ? "99+" : String.valueOf(subSize);
            item.count.setText(mContext.getString(R.string.message_count,
                    countText));
        }

        // Only types 2, 1012 and 1002 show the reply marker, and every other type hides it.
        if (m.getType() == 2
                || m.getType() == 1012
                || m.getType() == 1002) {
            item.reply.setVisibility(View.VISIBLE);
        } else {
            item.reply.setVisibility(View.GONE);
        }
        item.author.setText(m.getTitle());
        // A new listener is set on contentView at each bind, replacing the previous one, so a tap
        // always shakes the row being shown.
        item.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shake(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    /**
     * Lays out msg, three spaces and the time at the screen width minus 86 dp, which gives 822 px
     * on a 1080 px screen at density 3. If the last laid-out line is narrower than the three
     * spaces plus the time, the text is rebuilt with a newline so the time starts its own line;
     * otherwise the measured text is used as-is.
     */
    public void bingText(TextView view, String msg, String time) {
        if(TextUtils.isEmpty(msg)) {
            // Empty text skips measuring, so only the time is shown and coloured; msg is never
            // null, as messages keep a null content as "".
            view.setText(formatContent(msg, time, ""));
            return ;
        }
        Spannable text = formatContent(msg, time, "   ");
        int dis = Commons.dip2px(mContext, 86);
        int screenWidth = Commons.getScreenWidth(mContext) - dis;
        StaticLayout staticLayout = new StaticLayout(text, view.getPaint(), screenWidth, Layout.Alignment.ALIGN_NORMAL, 0.f, 0.f , true);
        int lines = staticLayout.getLineCount();
        float timeLen = staticLayout.getPaint().measureText("   " + time);
        // A StaticLayout of non-empty text has at least one line, so lines - 1 is a valid index.
        float lineLen = staticLayout.getLineWidth(lines -1);
        if(lineLen < timeLen) {
            view.setText(formatContent(msg, time, "\n"));
        }else {
            view.setText(text);
        }
    }

    private Spannable formatContent(String msg, String time, String step) {
        String text = msg + step + time;
        // The range from msg.length() to the end covers the separator and the time, so only that
        // tail is passed to Commons.textColorFormat with the colour 0x4CFFFFFF.
        Spannable spannable = Commons.textColorFormat(text, 0x4CFFFFFF, msg.length(), text.length());
        return spannable;
    }

    /**
     * Resolves the default activity for the intent. When the system answers with its chooser,
     * ResolverActivity, there is no single default, so it falls back to the first of all matching
     * activities. A null intent, no match, or an exception from the query gives null.
     */
    public static ActivityInfo getActivityInfo(Context context, Intent cn) {
        if(cn == null) {
            return  null;
        }
        ResolveInfo res = context.getPackageManager().resolveActivity(cn,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (res != null) {
            ActivityInfo activityInfo = res.activityInfo;
            if (!activityInfo.name
                    .equals("com.android.internal.app.ResolverActivity")) {
                return activityInfo;
            }
        }

        try {
            List<ResolveInfo> resolves = context.getPackageManager()
                    .queryIntentActivities(cn,
                            PackageManager.MATCH_DEFAULT_ONLY);
            if (!resolves.isEmpty()) {
                return resolves.get(0).activityInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Finds the activity handling ACTION_CALL_BUTTON; onBindViewHolder uses it for the icon of
     * type-1 messages.
     */
    public static ActivityInfo getDialPackageInfo(Context context) {
        Intent intent = new Intent(Intent.ACTION_CALL_BUTTON);
        return getActivityInfo(context, intent);
    }

    /**
     * The other-day check runs first, so an older message shows as MM-dd and is never labelled
     * with the just-now string. A message under a minute old today gives swipe_date_unit_just, as
     * does a later time on the same day, since the difference is then negative. Any other time
     * shows hour and minute in the device's 12- or 24-hour setting.
     */
    public static String messageTimeFormat(Context mContext,long dateTime) {
        Locale locale = Locale.getDefault();
        if (locale == null)
            return "";
        if (isAnotherDay(dateTime)) {
            return new SimpleDateFormat("MM-dd", locale).format(dateTime);
        }
        if(System.currentTimeMillis() - dateTime < 60000l) {
            return mContext.getString(R.string.swipe_date_unit_just);
        }
        String pattern;
        if (DateFormat.is24HourFormat(mContext))
            pattern = "HH:mm";// 24小时制
        else
            pattern = "hh:mm aa";
        return new SimpleDateFormat(pattern, locale).format(dateTime);
    }
    /**
     * Compares year and day of year in the default time zone; a different year always counts as
     * another day, including the same date a year earlier.
     */
    public static boolean isAnotherDay(long date) {
        Calendar today = Calendar.getInstance();
        Calendar lockTime = Calendar.getInstance();
        Date msgDate = new Date(date);
        lockTime.setTime(msgDate);
        if (today.get(Calendar.YEAR) == lockTime.get(Calendar.YEAR)) {
            if (today.get(Calendar.DAY_OF_YEAR) == lockTime
                    .get(Calendar.DAY_OF_YEAR)) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

}
