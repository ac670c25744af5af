/*
 * Saves a captured picture into the media store, then plays a short sequence before closing the
 * host activity: a splash fade, a toast, and then either share actions or a failure message. The
 * picture path comes from the "picture_path" argument. saveToMediaStore turns that path into
 * mPictureUri, and whether this Uri is null decides every later step. onActivityCreated posts two
 * timed runnables on mHandler: at 2 s the toast gives way to the share panel or the activity
 * finishes, and at 5 s the activity finishes. The view, edit and share controls each log an event
 * code, open the picture in another app and finish.
 */
package com.alterel.ui.capture;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.system.DimenUtils;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.dalrerio.swiper.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

public class PictureShareFrament extends Fragment {

    private TextView mToastTitle;
    private ViewGroup mToastLayout;
    private ViewGroup mShareLayout;
    private View mShareBtn;
    private ImageView mPicView;
    private View mEditView;
    private View mSplashView;
    /**
     * Created in onCreate; the timed runnables are posted on it, and onDestroyView removes
     * callbacks from the same instance.
     */
    private Handler mHandler;

    /**
     * Stays null when the path argument is empty or saving throws; each click handler returns
     * early on null.
     */
    private Uri mPictureUri;

    /**
     * Posted for 5 s in onActivityCreated; the getActivity checks skip finishing when the fragment
     * is detached or the activity is already finishing.
     */
    private Runnable mDismissRunable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) return;
            getActivity().finish();
        }
    };

    /**
     * Posted for 2 s. With a saved picture it fades the share panel in and the toast out, each
     * over 500 ms; otherwise it finishes at once, so a failure toast shows until this point.
     */
    private Runnable mToastDismissRunable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (mPictureUri != null) {
                mShareLayout.setVisibility(View.VISIBLE);

                AlphaAnimation shareAni = new AlphaAnimation(0f, 1f);
                shareAni.setDuration(500);
                shareAni.setFillEnabled(false);
                shareAni.setInterpolator(new AccelerateInterpolator());
                // fillAfter keeps the panel at full alpha once the fade ends instead of snapping
                // back.
                shareAni.setFillAfter(true);
                mShareLayout.startAnimation(shareAni);

                AlphaAnimation splashAni = new AlphaAnimation(1f, 0f);
                splashAni.setDuration(500);
                splashAni.setFillEnabled(false);
                splashAni.setInterpolator(new AccelerateInterpolator());
                splashAni.setFillAfter(true);
                splashAni.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the toast has faded to 0, GONE also drops it from layout and touch
                        // handling.
                        mToastLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mToastLayout.startAnimation(splashAni);

            } else {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mSplashView is assigned in onViewCreated; this runs on every resume, so coming back to
        // the fragment replays the splash.
        if (mSplashView != null) {
            // Runs second: after the 200 ms fade-in, this 600 ms fade to 0.1 alpha plays, then
            // hides the splash and reveals the toast.
            final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
            alphaAnimation.setDuration(600);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSplashView.setVisibility(View.GONE);
                    if (mToastLayout != null) {
                        mToastLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            AlphaAnimation alphaAppear = new AlphaAnimation(0, 1);
            alphaAppear.setDuration(200);
            alphaAppear.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mSplashView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSplashView.startAnimation(alphaAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The splash takes 200 + 600 = 800 ms, so the toast appears well before the 2 s
            // handoff posted in onActivityCreated.
            mSplashView.startAnimation(alphaAppear);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture_picture_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mToastLayout = (ViewGroup) view.findViewById(R.id.toast_layout);
        // The toast stays hidden until the splash fade-out ends in onResume.
        mToastLayout.setVisibility(View.GONE);
        mShareLayout = (ViewGroup) view.findViewById(R.id.share_layout);
        mToastTitle = (TextView) view.findViewById(R.id.toast_title);
        mShareBtn = view.findViewById(R.id.share_btn);
        mPicView = (ImageView) view.findViewById(R.id.capture_pic);
        mEditView = view.findViewById(R.id.edit_btn);
        mSplashView = view.findViewById(R.id.capture_splash_view);

        mPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPictureUri == null)
                    return;
                // Each action logs its own code to iswipe_screenshot: 5 for view, 4 for edit, 3
                // for share; codes 1 and 2 are logged on save success or failure.
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(5);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(mPictureUri, "image/*");
                startActivity(intent);

                // The host activity closes as soon as the other app is launched.
                getActivity().finish();
            }
        });

        mEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPictureUri == null)
                    return;
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(4);

                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setDataAndType(mPictureUri, "image/*");
                startActivity(intent);

                getActivity().finish();
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPictureUri == null)
                    return;
                ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(3);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, mPictureUri);
                // The receiving app is started in a new task rather than on top of this activity's
                // task.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);

                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must run before the check below, because it sets mPictureUri synchronously on the
        // calling thread; on API 29 and later it also copies the file bytes here.
        saveToMediaStore();

        if (mPictureUri != null) {
            // The same argument was already read by saveToMediaStore; the preview bitmap is loaded
            // from that path with bounds of 100 by 170 dp.
            String path = getArguments().getString("picture_path", "");
            mPicView.setImageBitmap(BitmapUtil.getSmallBitmap(path, DimenUtils.dp2px(getActivity(), 100), DimenUtils.dp2px(getActivity(), 170)));
            ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(1);
        } else { // 分享图片失败
            mToastTitle.setText(R.string.swipe_capture_share_failed_title);
            ConfigManagerController.getInstance().getSwipeConfigManager().iswipe_screenshot(2);
        }
        // Both delays count from this point: the toast handoff at 2000 ms and the finish at 5000
        // ms.
        mHandler.postDelayed(mToastDismissRunable, 2000);
        mHandler.postDelayed(mDismissRunable, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending 5 s finish once the view is gone.
        mHandler.removeCallbacks(mDismissRunable);
    }

    public void saveToMediaStore() {
        String picPath = getArguments().getString("picture_path", "");
        // An empty or missing path leaves mPictureUri null, which leads to the failure toast.
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        // An exception anywhere in this block is swallowed before mPictureUri is assigned, so the
        // fragment takes the failure path.
        try {
            ContentValues values = new ContentValues();
            ContentResolver resolver = getActivity().getContentResolver();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the media store refuses a file path (_data): the picture is copied
                // into a new item instead.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(picPath).getName());
                // insert creates a new, empty entry and returns its Uri; the file's bytes are then
                // streamed into it through openOutputStream.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                OutputStream out = resolver.openOutputStream(uri);
                Files.copy(new File(picPath).toPath(), out);
                out.close();
                mPictureUri = uri;
                return;
            }
            // Before API 29 the new entry only points at the existing file by its path, and no
            // bytes are copied.
            values.put(MediaStore.Images.Media.DATA, picPath);
            mPictureUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
        }
    }
}
