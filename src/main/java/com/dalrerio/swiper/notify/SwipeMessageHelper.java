/*
 * Keeps a swipe-to-dismiss list of notification messages in step with a shared message manager,
 * together with the clear-all button, red dots and the theme's notification area. init binds the
 * views and registers an observer whose onChanged callback filters each event by the SMS and
 * notification config switches, updates the adapter, and then schedules visibility and red-dot
 * checks on the main Handler. Swipes and clicks arrive through onDismiss, which cancels system
 * notifications, runs the message action or opens the SMS screen, and removes the message through
 * the manager, which calls back into onChanged. The clear button turns on isClearNotification and
 * removes every message through the manager, so each removal callback animates and cancels the
 * system notification until the list is empty. The service listener must be set before events
 * arrive, because onChanged uses it directly.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.animationlist.swipedismiss.OnDismissCallback;
import com.animationlist.swipedismiss.SwipeInfo;
import com.animationlist.widget.LinearLayoutManager;
import com.animationlist.widget.RecyclerView;
import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.Commons;
import com.alterel.info.InfoManager;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.sms.SMSControl;
import com.dalrerio.swiper.sms.SMSEntity;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.drarivik.notificationlib.notificationhelper.NotificationUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 管理消息列表交互的类
 */
public class SwipeMessageHelper implements OnDismissCallback {

	// 消息adapter
	private SwipeMessageAdapter messageAdapter;
	// 管理消息的listView
	private SwipeListView swipeListView;
	// 消息列表
	List<KMultiMessage> mMessageList;

	// 清除按钮
	private TextView mClearButton;
	private Context mContext;
	private ViewGroup mRootView;

	// 来自滑动服务的监听
	private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
	// 是否是清除通知
	private boolean isClearNotification = false;

	/**
	 * Bound to the looper of the thread that builds this helper; every delayed check below (400
	 * and 500 ms) runs there.
	 */
	private Handler mHandler = new Handler();
	private IThemeLayout iThemeMessage;

	/**
	 * Only keeps the context; views, the observer and the adapter are set up later by init.
	 */
	public SwipeMessageHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * The root must contain message_list and the clear-all TextView, since both are cast and used
	 * without checks.
	 */
	public void init(ViewGroup rootView) {
		this.mRootView = rootView;
		swipeListView = (SwipeListView) mRootView.findViewById(R.id.message_list);
		mClearButton = (TextView) mRootView.findViewById(R.id.swipe_notify_message_clear_all);
		mClearButton.setText(mContext.getResources().getString(R.string.swipe_notification_clear));
		mClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSwiperServiceListener != null) {
					// Clear-all reports a null address with true, while single removals in
					// onChanged pass an address or title with false.
					mOnSwiperServiceListener.onSmsRemove(null, true);
				}
				clearNotifications();
			}
		});
		initNotificationsListView();
	}

	/**
	 * 立即移除引用，确保 listview 不再引用 mRootView
	 */
	public void setViewEmpty() {
		if (swipeListView != null) {
			swipeListView.setAdapter(null, false);
		}
		// After this, the scroll listener, moveToFirstIfNeed, resetToNormalWithAnimation and
		// hideMessage do nothing, because each checks these views for null; the adapter and
		// observer are kept.
		mRootView = null;
		swipeListView = null;
		mClearButton = null;
	}

	/**
	 * 初始化通知列表
	 */
	private void initNotificationsListView() {

		// 1 表示纵向布局
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
				1, false);
		swipeListView.setLayoutManager(layoutManager);
		swipeListView.setOnScrollListener(makeScrollListener());
		// Routes swipes and clicks on rows to onDismiss and onCancel of this helper.
		swipeListView.enableSwipeToDismiss(this);
		// 注册观察者并取得当前的消息列表
		mMessageList = SwipeMessageManagerWrapper.getInstance().registerObserver(null,
				new SwipeMessageManagerWrapper.MessageObserver() {

					/**
					 * type: -1 移除，0 更新，1 添加，2 移到列表首位
					 */
					@Override
					public void onChanged(final int type, final KMultiMessage message,
							final int position) {
						// The adapter is built only after registerObserver returns, so events
						// delivered before that are dropped.
						if (messageAdapter == null) {
							return;
						}

						// 锁屏消息中心是否显示
						if (!mOnSwiperServiceListener.isNotificationsEnable()) {
							return;
						}
						
						// 清除通知期间只处理移除消息
						if (isClearNotification && type != -1) {
							return;
						}
						
						// Example: with SMS on and notifications off, an add (type 1) from a
						// non-SMS app returns at the check below, but a removal (type -1) passes
						// so its row still leaves the list; with both switches off every event is
						// dropped, removals included.
						boolean switchSMS = false;
						boolean switchNoticiton = false;

						if (ConfigManagerController.getInstance().getSwipeConfigManager()
								.isSwipeSMSEnable()) {
							switchSMS = true;
						}
						if (ConfigManagerController.getInstance().getSwipeConfigManager()
								.isSwipeNotificationEnable()) {
							switchNoticiton = true;
						}
						if (!switchSMS && !switchNoticiton) {
							return;
						}
						boolean isSmsApp = AppFiltHelper.getInstance(mContext).isSMSApp(
								message.getPackageName());
						// 信息开启时，通知关闭
						if (switchSMS && !switchNoticiton) {
							// 非信息类应用的通知不处理; 移除消息除外
							if (!isSmsApp && type != -1) {
								return;
							}
						}
						// 信息关闭时，通知开启
						if (!switchSMS && switchNoticiton) {
							// 信息类应用的通知不处理; 移除消息除外
							if (isSmsApp && type != -1) {
								return;
							}
						}

						switch (type) {
						// 移除消息
						case -1: {

							// 清除通知
							if (isClearNotification) {
								// 通知UI进行移除
								messageAdapter.remove(position);
								// 实际移除
								clearSystemNotifications(message);
							} else {
								// 不触发动画
								messageAdapter.removeNoAnima(position);
							}

							if (messageAdapter.getCount() == 0) {
								// 列表已空，恢复列表状态
								resetToNormalWithAnimation();
							}

							// 非信息类消息
							if (!isSmsApp) {
								removeAppIconRedDotByPackageName(message.getPackageName());
							} else {
								// 信息类消息
								String content = message.getContent();
								if (TextUtils.isEmpty(content)) {
									mOnSwiperServiceListener.onSmsRemove(message.getTitle(), false);
									break;
								}
								String number = getAddressByContent(content);
								if (!TextUtils.isEmpty(number)) {
									mOnSwiperServiceListener.onSmsRemove(number, false);
								} else {
									mOnSwiperServiceListener.onSmsRemove(message.getTitle(), false);
								}
							}

							break;
						}
						// 消息更新
						case 0: {
							// An update only redraws the row; non-SMS messages show the red dot
							// again.
							messageAdapter.notifyItemChanged(position);
							// 如果不是信息类应用的消息
							if (!isSmsApp) {
								mOnSwiperServiceListener.showNotificationsRedDot();
							}
							break;
						}
						// 添加消息
						case 1: {

							// The manager supplies the position, and the adapter mirrors it so
							// both lists stay in the same order.
							messageAdapter.add(position, message);

							// 有通知则不显示游戏广告
							if (messageAdapter.getItemCount() > 0 && iThemeMessage != null) {
								iThemeMessage.themeHideSwipeGameAd();
							}

							// With two or more rows, the list scrolls to the top only if the top
							// row is already in view.
							if (messageAdapter.getItemCount() > 1) {
								moveToFirstIfNeed();
							}
							// 如果不是信息类应用的消息
							if (!isSmsApp) {
								mergeRedDot();
								mOnSwiperServiceListener.showNotificationsRedDot();
							} else {
								mOnSwiperServiceListener.onSmsAdd(getAddressByContent(message
										.getContent()));
							}
							break;
						}
						// 移动已经展示的消息到列表首位
						case 2: {
							// The row at position changes places with row 0, which now holds the
							// moved message.
							messageAdapter.swapItems(position, 0);
							moveToFirstIfNeed();

							if (!isSmsApp) {
								mergeRedDot();
								mOnSwiperServiceListener.showNotificationsRedDot();
							} else {
								mOnSwiperServiceListener.onSmsAdd(getAddressByContent(message
										.getContent()));
							}
							break;
						}
						}
						// 500 ms after any event, an empty list ends clear mode and hides the red
						// dot; the check just below does the same at once if the list is already
						// empty.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (messageAdapter.getItemCount() <= 0) {
									isClearNotification = false;
									mOnSwiperServiceListener.hideNotificationsRedDot();
								}
							}
						}, 500);

						if(isClearNotification) {
							if(messageAdapter.getItemCount() <= 0) {
								isClearNotification = false;
								mOnSwiperServiceListener.hideNotificationsRedDot();
							}
						}

						// A removal hides the notifications only if the list is still empty 500 ms
						// later; adds, updates and moves show or hide right away based on the
						// current count.
						if (type == -1) {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (messageAdapter.getItemCount() <= 0) {
										hideNotifications();
									}
								}
							}, 500);
						} else {
							if (messageAdapter.getItemCount() > 0) {
								// 消息通知
								showNotifications();
							}else {
								hideNotifications();
							}
						}
					}
				});
		// Wraps the list returned by registerObserver; an existing adapter is reused if this runs
		// again.
		if (messageAdapter == null) {
			messageAdapter = new SwipeMessageAdapter(mContext, mMessageList);
		}

		swipeListView.setAdapter(messageAdapter, true);
	}

	/**
	 * 返回listview的scrollListener
	 */
	public RecyclerView.OnScrollListener makeScrollListener() {
		return new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				if (swipeListView != null) {
					// Swipe gestures are accepted only while the scroll state is 0, so they are
					// off during any other scroll state.
					swipeListView.setSwipeTouchEnable(scrollState == 0);
				}
			}

			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				super.onScrolled(view, dx, dy);
			}
		};
	}

	/**
	 * 移动list到第一位
	 */
	private void moveToFirstIfNeed() {
		if(swipeListView == null) {
			return;
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) swipeListView.getLayoutManager();
		int firtstVisiablePosition = layoutManager.findFirstVisibleItemPosition();
		// If the user has scrolled down, the position is left alone; only a list already showing
		// row 0 is pinned back to the top.
		if (firtstVisiablePosition == 0) {
			layoutManager.scrollToPosition(0);
		}
	}

	/**
	 * listview 恢复原状
	 */
	private void resetToNormalWithAnimation() {
		if(swipeListView == null) {
			return;
		}
		swipeListView.resetToNormalWithAnimation();
	}

	@Override
	public void onCancel(ViewGroup listView) {

	}

	/**
	 * 滑动或点击消息的处理
	 */
	@Override
	public void onDismiss(ViewGroup listView, SwipeInfo swipeinfo) {
		if (messageAdapter == null) { return; }
		// Positions outside 0..count-1 are ignored; with 3 rows, position 3 or -1 returns here.
		if (swipeinfo.getPosition() > messageAdapter.getCount() - 1 || swipeinfo.getPosition() < 0) {
			return;
		}
		if (!SwipeMessageManagerWrapper.getInstance().isInit()) {
			return;
		}

		// The listener hears about both swipes and clicks before either is handled.
		if(onClearButtonClickListener != null) {
			onClearButtonClickListener.onClickNotification();
		}
		KMultiMessage message = messageAdapter.getItem(swipeinfo.getPosition());
		IMessageAction pendingIntent = message.getAction();
		// 滑出
		if (swipeinfo.isToLeft() || swipeinfo.isToRight()) {
			// 类型 1、2 的消息滑出时不取消系统通知
			if (message.getType() != 1 && message.getType() != 2) {
				NotificationUtils.cancelNotificationForce(mContext, message.getId(), message.getTag(), message.getPackageName());
			}

			// A swiped-out message runs action 1, then is removed by position, and the manager's
			// removal callback drops the row without animation, since clear mode is off.
			if (pendingIntent != null) {
				pendingIntent.onAction(1);
			}
			SwipeMessageManagerWrapper.getInstance().removeMessage(swipeinfo.getPosition());
		} else if (swipeinfo.isToClick()) {
			// A click first refreshes the theme, then removes every message matching this one
			// before running the action.
			closeInvalidate();
			SwipeMessageManagerWrapper.getInstance().removeAllSameMessage(message);
			// 执行action
			if (pendingIntent != null) {
				// 类型 2、1012、1002 的消息优先跳转到短信界面
				if (message.getType() == 2 || message.getType() == 1012
						|| message.getType() == 1002) {
					String number = getAddressByContent(message.getContent());
					// When no stored SMS matches the text, the click falls back to action 2
					// instead of opening the SMS screen.
					if (TextUtils.isEmpty(number)) {
						pendingIntent.onAction(2);
					} else {
						toSms(number);
					}
				} else {
					pendingIntent.onAction(2);
				}
			}

			// Type 1 messages keep their system notification after a click; all other types have
			// theirs cancelled 400 ms later.
			if (message.getType() != 1) {
				clearSystemNotifications(message);
			}
		}
	}

	/**
	 * 根据信息内容查找短信的发送地址
	 */
	private String getAddressByContent(String content) {
		// Returns the address of the first stored SMS whose body contains the given text or is
		// contained in it, and an empty string when the text is empty or nothing matches. Example:
		// text "code 1234" matches a body "Your code 1234, do not share". The whole SMS list is
		// read again on each call.
		String address = "";
		if (TextUtils.isEmpty(content)) { return address; }

		SMSControl smsControl = new SMSControl(mContext);
		List<SMSEntity> list = smsControl.getSms();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String orginContent = list.get(i).getBody();
				if (TextUtils.isEmpty(orginContent)) {
					continue;
				}
				if (orginContent.contains(content) || content.contains(orginContent)) {
					address = list.get(i).getAddress();
					break;
				}
			}
		}
		return address;
	}

	private String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	private Intent sentIntent = new Intent(SENT_SMS_ACTION);

	/**
	 * 跳转到信息界面
	 */
	private void toSms(String address) {
		if (!TextUtils.isEmpty(address)) {
			// The smsto: URI opens a messaging screen addressed to the number; NEW_TASK lets the
			// start work from a non-activity context, and NO_HISTORY keeps that screen off the
			// back stack.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + address));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			mContext.startActivity(i);
		}
	}

	/**
	 * 延迟移除系统通知
	 */
	private void clearSystemNotifications(final KMultiMessage message) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The message is captured when the task is posted; a null message is skipped.
				if (message != null) {
						NotificationUtils.cancelNotificationForce(mContext, message.getId(), message.getTag(), message.getPackageName());
				}
			}
		}, 400);

	}

	/**
	 * 移除应用图标上的红点
	 *
	 * @param packageName
	 *            包名
	 */
	private void removeAppIconRedDotByPackageName(final String packageName) {
		if (TextUtils.isEmpty(packageName)) { return; }
		// When the adapter has items, the check runs 500 ms later and clears the app icon dot only
		// if no remaining row has the same package; otherwise the dot is cleared at once.
		if (messageAdapter != null && messageAdapter.getItems() != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean isEmptyPackage = true;
					Iterator<KMultiMessage> it = messageAdapter.getItems().iterator();
					while (it.hasNext()) {
						KMultiMessage mKMultiMessage = it.next();
						if (packageName.equals(mKMultiMessage.getPackageName())) {
							isEmptyPackage = false;
							break;
						}
					}
					if (isEmptyPackage) {
						FloatAppManager.getInstance().removeAppIconRedDotByPackageName(packageName);
					}
				}
			}, 500);

		} else {
			FloatAppManager.getInstance().removeAppIconRedDotByPackageName(packageName);
		}
		
		// A stats event is sent only when the theme is not showing and the list is empty.
		if (!iThemeMessage.themeIsShowing()) {
			if (messageAdapter!=null&&messageAdapter.getItemCount() == 0) {
				InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(3,4);
			}
		}
	}

	private OnClearButtonClickListener onClearButtonClickListener = null;

	/**
	 * 清除按钮回调
	 */
	public interface OnClearButtonClickListener {

		/**
		 * 消息被滑动或点击
		 */
		void onClickNotification();
		
		/**
		 * 清除按钮点击
		 */
		void onClearButtonClick();
	}

	/**
	 * 清除按钮事件
	 */
	private void clearNotifications() {
		// Runs after the click handler returns. Clear mode is set before the removals so that each
		// resulting removal callback animates and cancels its system notification; iterating from
		// the end keeps the remaining indexes valid if the removals shrink this same list.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (messageAdapter != null) {
					isClearNotification = true;
					List<KMultiMessage> messages = messageAdapter.getItems();
					if (messages != null && !messages.isEmpty()) { // 需要清除的message
						int count = messages.size();
						for (int i = count - 1; i >= 0; i--) {
							SwipeMessageManagerWrapper.getInstance().removeMessageByUI(messages.get(i));
						}
					}

				}

				// 隐藏清除按钮
				if (mClearButton != null) {
					// The button is hidden right after the removals are requested, without waiting
					// for their callbacks.
					SwipeUtils.setViewVisibility(mClearButton, View.GONE);
				}

				if (onClearButtonClickListener != null) {
					onClearButtonClickListener.onClearButtonClick();
				}

				// 用户点击清空通知按钮
				InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(9,7);
			}
		});
	}

	/**
	 * 合并太极图标红点
	 */
	private void mergeRedDot() {
		// Called on each non-SMS add or move to the top, after the adapter has changed.
		FloatAppManager.getInstance().mergeRecentFromNotify();
	}

	public void setOnSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener listener) {
		mOnSwiperServiceListener = listener;
	}

	public void setIThemeLayout(IThemeLayout iThemeMessage2) {
		this.iThemeMessage = iThemeMessage2;
	}

	/**
	 * 消息开始显示
	 */
	private void showNotifications() {
		// Shows only when rows exist, the listener reports notifications both enabled and
		// displayed, and a theme layout is set.
		if (messageAdapter.getCount() > 0) {
			if (mOnSwiperServiceListener.isNotificationsEnable() && mOnSwiperServiceListener.isNotificationsDisplay()) {
				if (iThemeMessage != null) {
					iThemeMessage.themeShowNotifications();
				}
			}
		}
	}

	/**
	 * 消息开始隐藏
	 */
	private void hideNotifications() {
		// Hides the list and the button first, then tells the theme to hide its notification area.
		hideMessage();
		if (iThemeMessage != null) {
			iThemeMessage.themeHideNotifications();
		}

	}

	/**
	 * 点击消息后通知主题刷新
	 */
	private void closeInvalidate() {
		if (iThemeMessage != null) {
			iThemeMessage.themeCloseInvalidate();
		}
	}

	/**
	 * 刷新后恢复清除文字
	 */
	public void setClearButtonText() {
		if (mClearButton != null) {
			mClearButton.setText(mContext.getResources().getString(R.string.swipe_notification_clear));
		}
	}
	
	// 清除通知按钮布局参数
	private ViewGroup.MarginLayoutParams mClearAllParams;
	
	/**
	 * Margins are given in dp and converted to pixels. The shared margin object is copied into new
	 * LinearLayout params that carry the gravity, and nothing is applied when the button is
	 * missing.
	 */
	private void resetClearAllParams(Float fLeft,Float fTop,Float fRight,Float fbottom,int gravity) {
		if (mClearAllParams == null) {
			mClearAllParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if (mClearButton != null) {
			mClearAllParams.setMargins(Commons.dip2px(mContext, fLeft), Commons.dip2px(mContext, fTop),
					Commons.dip2px(mContext, fRight), Commons.dip2px(mContext, fbottom));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mClearAllParams);
			params.gravity = gravity;
			mClearButton.setLayoutParams(params);
		}
	}
	
	

	// 统计展示的横条通知
	public void report_cm_iswipe_notipreview() {
		// Every reported row carries the time of the last item divided by 1000 and truncated to
		// int, plus its own count cast to a byte.
		if(messageAdapter == null || messageAdapter.getItems() == null || messageAdapter.getItems().isEmpty()) {
			return;
		}
		List<KMultiMessage> mList = messageAdapter.getItems();
		int count = mList.size();
		int postTime = (int) (mList.get(count - 1).getTime() / 1000);
		for (int i = 0; i < count; i++) {
			KMultiMessage mMultiMessage = mList.get(i);
			InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notipreview(postTime, mMultiMessage.getPackageName(), (byte)mMultiMessage.getCount());
		}
	}
	// 隐藏消息
	public void hideMessage() {
		// Both views are hidden only when both exist, and are made INVISIBLE rather than GONE.
		if (swipeListView != null && mClearButton != null) {
			SwipeUtils.setViewVisibility(swipeListView, View.INVISIBLE);
			SwipeUtils.setViewVisibility(mClearButton, View.INVISIBLE);
		}
	}
	// 显示消息
	public void showMessage() {
		// 显示通知消息列表
		// 当listView数据不为空时，才显示
		if (swipeListView != null && mClearButton != null && isEmpty()) {
			SwipeUtils.setViewVisibility(swipeListView, View.VISIBLE);
			SwipeUtils.setViewVisibility(mClearButton, View.VISIBLE);
		}
		
		// 如果没有数据，就隐藏
		if (!isEmpty()) {
			if (swipeListView != null && mClearButton != null) {
				SwipeUtils.setViewVisibility(swipeListView, View.INVISIBLE);
				SwipeUtils.setViewVisibility(mClearButton, View.INVISIBLE);
			}
		}
		
		if (messageAdapter != null)
		messageAdapter.notifyDataSetChanged();
	}
	// 是否有数据
	public boolean isEmpty() {
		// True only when the adapter exists and holds at least one item.
		return messageAdapter != null && messageAdapter.getItemCount() > 0;
	}
	
	public void resetClearAllParams(boolean canLeft) {
		// Always uses a top margin of 16 dp, a right margin of 36 dp and right gravity; the
		// argument does not change the result.
		resetClearAllParams(0F, 16F, 36F, 0F, Gravity.RIGHT);
	}
	
	public void setOnClearButtonClickListener(OnClearButtonClickListener listener) {
		this.onClearButtonClickListener = listener;
	}
	
}
