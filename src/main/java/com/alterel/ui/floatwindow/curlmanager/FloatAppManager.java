/*
 * Keeps the two item lists shown by a floating swipe window: a recent list of apps, contacts and
 * notification items, and a favourites list built from saved edits or from installed packages. The
 * recent list is capped at MAX_RECENT_TASKS, plus one all-apps entry. The favourites list is
 * capped at MAX_FAVRIOUT_TASKS and padded with an empty placeholder. init runs once per lifetime
 * in a fixed order: it picks the caps, chooses a default favourite set, builds favourites, then
 * seeds the recent list from persisted JSON, running or recent apps and favourites, and finally
 * merges notification messages. Each change to the recent list renumbers positions to match
 * indices, writes a JSON snapshot on a background thread and re-adds the all-apps entry. All state
 * lives in one lazily created instance returned by getInstance.
 */
package com.alterel.ui.floatwindow.curlmanager;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.FlowConfigManager;
import com.alterel.configmanager.SwipeDataManager;
import com.alterel.curlfloat.Commons;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.func.curlfloat.PackageManagerWrapper;
import com.alterel.info.InfoManager;
import com.alterel.ui.app.task.CMTopAppLoader;
import com.alterel.ui.floatwindow.curlitemcontroller.AllAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.AppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ContactItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.EmptyAppItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.NotifyAppItemController;
import com.cm.base.util.concurrent.BackgroundThread;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.notify.SwipeMessageManagerWrapper;
import com.dalrerio.swiper.widget.SafeShowView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatAppManager {
    /**
     * Package names checked only by isSoclalApp, through a linear scan with exact, case-sensitive
     * equality.
     */
    private static final String[] SOCIAL_PKGS = {
            "am.sunrise.android.calendar",
            "ch.threema.app",
            "co.vine.android",
            "com.android.calendar",
            "com.android.contacts",
            "com.android.dialer",
            "com.android.email",
            "com.android.htccontacts",
            "com.android.htcdialer",
            "com.android.incallui",
            "com.android.phone",
            "com.android.server.telecom",
            "com.android.vending",
            "com.anod.calendar",
            "com.anydo.cal",
            "com.app.muae",
            "com.askfm",
            "com.asus.asusincallui",
            "com.asus.contacts",
            "com.asus.email",
            "com.aws.android",
            "com.aws.android.elite",
            "com.azarlive.android",
            "com.badoo.mobile",
            "com.baidu.tieba",
            "com.bbm",
            "com.beetalk",
            "com.browan.freeppmobile.android",
            "com.bsb.hike",
            "com.byagowi.persiancalendar",
            "com.cfinc.calendar",
            "com.cfinc.coletto",
            "com.chaatz",
            "com.chatous.chatous",
            "com.contapps.android",
            "com.digibites.calendar",
            "com.enflick.android.TextNow",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.fsck.k9",
            "com.fsp.android.friendlocator",
            "com.futurebits.instamessage.free",
            "com.gau.go.launcherex.gowidget.calendarwidget",
            "com.gogii.textplus",
            "com.google.android.apps.googlevoice",
            "com.google.android.apps.hangoutsdialer",
            "com.google.android.apps.plus",
            "com.google.android.calendar",
            "com.google.android.dialer",
            "com.google.android.talk",
            "com.google.android.youtube",
            "com.groupme.android",
            "com.hellotext.hello",
            "com.htc.calendar",
            "com.htc.contacts",
            "com.icq.mobile.client",
            "com.igg.android.im",
            "com.immomo.momo",
            "com.imo.android.imoim",
            "com.imo.android.imoimbeta",
            "com.instagram.android",
            "com.ipart.android",
            "com.itbenefit.android.calendar",
            "com.josegd.monthcalwidget",
            "com.kakao.talk",
            "com.kfactormedia.mycalendarmobile",
            "com.lenovo.ideafriend",
            "com.linkedin.android",
            "com.loudtalks",
            "com.machipopo.machi2",
            "com.macropinch.swan",
            "com.modoohut.dialer",
            "com.monkeyinferno.bebo",
            "com.myyearbook.m",
            "com.nhn.android.band",
            "com.nimbuzz",
            "com.oovoo",
            "com.path.paperboy",
            "com.perm.kate_new_2",
            "com.pinger.ppa",
            "com.pinger.textfree",
            "com.pinterest",
            "com.popularapp.periodcalendar",
            "com.quoord.tapatalkpro.activity",
            "com.qzone",
            "com.rebelvox.voxer",
            "com.sec.chaton",
            "com.securesoltuion.app.blocksmscall",
            "com.sgiggle.production",
            "com.sina.weibo",
            "com.skout.android",
            "com.skt.prod.dialer",
            "com.skype.polaris",
            "com.skype.raider",
            "com.skype.rover",
            "com.snapchat.android",
            "com.sonyericsson.android.socialphonebook",
            "com.talkatone.android",
            "com.talkray.client",
            "com.telcentris.voxox",
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.tencent.mobileqqi",
            "com.textmeinc.textme",
            "com.textra",
            "com.timleg.egoTimerLight",
            "com.truecaller.phoneapp",
            "com.tumblr",
            "com.twitter.android",
            "com.unearby.sayhi",
            "com.viber.voip",
            "com.vkontakte.android",
            "com.welove520.welove",
            "com.whatsapp",
            "com.yahoo.mobile.client.android.im",
            "com.yahoo.mobile.client.android.mail",
            "com.yulong.android.contacts.dial",
            "com.zemdialer",
            "com.zing.zalo",
            "de.gmx.mobile.android.mail",
            "flipboard.app",
            "gogolook.callgogolook2",
            "io.avocado.android",
            "jp.co.johospace.jorte",
            "jp.naver.line.android",
            "kik.android",
            "kr.co.tictocplus",
            "lifeisbetteron.com",
            "me.dingtone.app.im",
            "me.zing.vn",
            "mong.moptt",
            "net.daum.android.solcalendar",
            "net.lovoo.android",
            "netgenius.bizcal",
            "org.telegram.messenger",
            "org.telegram.messenger.erick",
            "org.withouthat.acalendar",
            "ru.mail",
            "ru.mail.my",
            "ru.mamba.client",
            "ru.ok.android",
            "sg.bigo",
            "younow.live",
            "com.sonyericsson.conversations",
            "com.jaumo",
            "kr.co.vcnc.android.couple",
            "com.nike.plusgps",
            "com.myfitnesspal.android",
            "com.babycenter.pregnancytracker",
            "com.waplog.social",
            "com.google.android.gm",
            "com.outlook.Z7",
            "ru.mail.mailapp",
            "com.dietcoacher.sos",
            "com.gowiper.android",
            "mobisocial.omlet",
            "com.weheartit",
            "com.tinymission.dailyworkoutsfree",
            "com.pof.android",
            "com.taggedapp",
            "com.minus.android",
            "com.my.mail",
            "com.mailboxapp",
            "com.microsoft.office.outlook",
            "com.cloudmagic.mail",
            "com.mail.emails",
            "com.mail.mobile.android.mail",
            "com.aol.mobile.aolapp",
            "org.kman.AquaMail",
            "com.google.android.apps.inbox",
            "com.clearhub.wl",
            "com.nhn.android.mail",
            "net.daum.android.mail",
            "com.yahoo.mobile.client.android.mail.att",
            "ru.yandex.mail",
            "com.dailymail.online",
            "com.sonyericsson.extras.liveware.extension.mail",
            "de.web.mobile.android.mail",
            "com.rediff.mail.and",
            "ru.mail.cloud",
            "com.sfr.android.sfrmail",
            "ru.mail.mailnews",
            "ru.mail.love",
            "com.wsl.noom",
            "com.northpark.drinkwater",
            "com.caynax.a6w",
            "com.zoosk.zoosk",
            "com.waze",
            "com.okcupid.okcupid",
            "com.foursquare.robin",
            "com.chatous.pointblank",
            "com.popularapp.sevenmins",
            "com.mapmyrun.android2",
            "com.skimble.workouts",
            "com.northpark.pushups",
            "com.ebay.mobile",
            "com.amazon.mShop.android.shopping",
            "com.contextlogic.wish",
            "com.walmart.android",
            "com.whaleshark.retailmenot",
            "com.groupon",
            "com.hm",
            "com.target.ui",
            "com.amazon.ember.android",
            "com.wallapop",
            "com.contextlogic.geek",
            "com.duowan.mobile",
            "com.renren.mobile.android",
    };

    /**
     * Package names checked only by isSms, by the same exact linear scan as the social list.
     */
    private static final String SMS_PKGS[] = {
            "com.android.mms",
            "com.asus.message",
            "com.att.android.mobile.attmessages",
            "com.handcent.nextsms",
            "com.htc.mms",
            "com.htc.sense.mms",
            "com.jb.gosms",
            "com.jb.zerosms",
            "com.motorola.messaging",
            "com.p1.chompsms",
            "com.pantech.app.mms",
            "com.smitten.slidingmms",
            "com.verizon.messaging.vzmsgs",
            "com.google.android.apps.messaging",
    };

    /**
     * Set of default favourite packages; initFavouriteApps replaces it by reference with one of
     * the two static sets, so it is the static set itself rather than a copy.
     */
    HashSet<String> mFavouriteApps = new HashSet<String>();

    /**
     * Stays null when the constructor finds no application context; createAppByPackageName reads
     * labels through it.
     */
    PackageManager mPackageManager;
    private IFloatAppChangeObserver mObserver;
    /**
     * Each ";"-separated token from the frequency loader, stored verbatim; addTopsApp matches
     * tokens against installed package names ignoring case, and the favourite passes skip any
     * package that appears here.
     */
    private ArrayList<String> mTopApps = new ArrayList<String>();
    /**
     * The recent page; after every mutating method each entry's position id equals its index.
     */
    private ArrayList<ItemController> mRecentList = new ArrayList<ItemController>();
    /**
     * Null until getUserPkgInfoList builds it, and null again after destroy, so the next
     * getApplicationList call rebuilds it from scratch.
     */
    private ArrayList<ItemController> mApplicationList = null;
    private static FloatAppManager mInstance = null;
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Key under which saveRecentAppListToFile stores the JSON snapshot and
     * getRecentAppListFromFile reads it back.
     */
    private static final String RECENT_APP_LIST = "recent_app_list";
    private boolean mShowSixAppEnable;
    /**
     * True once the user has saved edits or the stored edit string is anything but ":default";
     * when true, favourites come from the stored string and refreshTop returns at once.
     */
    private boolean mIsFavouriteAppEdited = false;
    /**
     * Makes init a one-time call; destroy clears it so init can run again.
     */
    private boolean mInited = false;
    /**
     * Default favourites used when the swipe config reports the CN version.
     */
    private static HashSet<String> mFavouriteAppsForCn = new HashSet<String>();
    /**
     * Receives the loader result as one string; for example "a;b" leaves mTopApps as ["a", "b"],
     * while a null or empty result keeps the previous entries instead of clearing them.
     */
    private OnGetFrequenceApps mOnGetFrequenceApps = new OnGetFrequenceApps() {
        @Override
        public void onGetApps(String apps) {
            // Locks the manager itself, the same monitor its synchronized methods use, so the list
            // isn't replaced while addTopsApp is iterating it.
            synchronized (FloatAppManager.this) {
                if (!TextUtils.isEmpty(apps)) {
                    mTopApps.clear();
                    String[] pkgFreq = apps.split(";");
                    for (String pkgFreqStr : pkgFreq) {
                        mTopApps.add(pkgFreqStr);
                    }
                }
            }
        }
    };
    /**
     * Time of the last load request, in milliseconds since the epoch; refreshTop uses it to issue
     * at most one request per 60 seconds.
     */
    long mLastFreshTop = 0;
    /**
     * Default favourites used when the swipe config does not report the CN version.
     */
    private static HashSet<String> mFavouriteAppsForGP;

    static {

        mFavouriteAppsForCn.add("com.tencent.mobileqq"); //QQ
        mFavouriteAppsForCn.add("com.tencent.mm"); // 微信
        mFavouriteAppsForCn.add("com.sina.weibo"); // 新浪微博
        mFavouriteAppsForCn.add("com.twitter.android"); // 推特
        mFavouriteAppsForCn.add("com.tencent.mobileqqi"); //QQi
        mFavouriteAppsForCn.add("com.tencent.hd.qq"); // QQ大屏
        mFavouriteAppsForCn.add("com.tencent.qqlite"); // QQ轻聊版

        mFavouriteAppsForCn.add("com.sina.weibotab"); //新浪微博（大屏版）
        mFavouriteAppsForCn.add("com.baidu.BaiduMap"); // 百度地图
        mFavouriteAppsForCn.add("com.autonavi.minimap"); // 高德地图
        mFavouriteAppsForCn.add("com.taobao.taobao"); // 手机淘宝
        mFavouriteAppsForCn.add("com.taobao.apad"); // 手机淘宝（大屏版）
        mFavouriteAppsForCn.add("com.eg.android.AlipayGphone"); // 支付宝钱包


        mFavouriteAppsForCn.add("com.tencent.news"); // 腾讯新闻
        mFavouriteAppsForCn.add("com.youku.phone"); // 优酷
        mFavouriteAppsForCn.add("com.tencent.qqlive"); // 腾讯视频


        mFavouriteAppsForCn.add("com.ksmobile.cb"); // 热点浏览器
        mFavouriteAppsForCn.add("com.tencent.mtt"); // 手机QQ浏览器
        mFavouriteAppsForCn.add("com.UCMobile.intl"); // UC浏览器（中英合并版）
        mFavouriteAppsForCn.add("com.uc.browser.en"); // UC浏览器（国际英文版）
        mFavouriteAppsForCn.add("com.UCMobile"); // UC浏览器一直使用包名PB老版本
        mFavouriteAppsForCn.add("com.uc.browser.hd"); // UC浏览器（大屏）

        mFavouriteAppsForCn.add("com.android.chrome"); // Chrome浏览器
        mFavouriteAppsForCn.add("com.chrome.deviceextras.samsung"); // 三星Chrome浏览器
        mFavouriteAppsForCn.add("com.chrome.beta"); // Chrome Beta
    }

    static {
        mFavouriteAppsForGP = new HashSet<String>();
        mFavouriteAppsForGP.add("com.facebook.orca"); //Facebook
        mFavouriteAppsForGP.add("com.facebook.katana"); // Facebook
        mFavouriteAppsForGP.add("com.whatsapp"); // WhatsApp
        mFavouriteAppsForGP.add("com.twitter.android"); // Twitter
        mFavouriteAppsForGP.add("com.instagram.android"); //Instagram

        mFavouriteAppsForGP.add("com.skype.raider"); //Skype
        mFavouriteAppsForGP.add("jp.naver.line.android"); // LINE
        mFavouriteAppsForGP.add("com.kakao.talk"); // Kakao Talk
        mFavouriteAppsForGP.add("com.google.android.youtube"); // Youtube
        mFavouriteAppsForGP.add("om.google.android.youtube.tv");// Youtube TV

        mFavouriteAppsForGP.add("com.google.android.youtube.googletv");// Youtube googletv
        mFavouriteAppsForGP.add("com.google.android.apps.youtube.kids");
        mFavouriteAppsForGP.add("com.google.android.gm"); //Gmail
        mFavouriteAppsForGP.add("com.snapchat.android");
    }

    /**
     * Public, non-final and changed by initSwipeAppCount, so a new value changes the recent cap,
     * how many keys jsonToList reads, and the all-apps entry's position.
     */
    public static int MAX_RECENT_TASKS = 9; // 不包括全部应用图标
    /**
     * Cap on the favourites list, and the upper bound of the range getFirstUnUsePosition searches.
     */
    public static int MAX_FAVRIOUT_TASKS = 10;

    /**
     * Receives the live recent list; the methods shown here call it with needSwipeFromRight set to
     * false.
     */
    public interface IFloatAppChangeObserver {
        public void onRecentPageChanged(ArrayList<ItemController> list, boolean needSwipeFromRight);
    }

    /**
     * Drops the observer and the favourites list and re-arms init; mRecentList is kept as it is.
     */
    public void destroy() {
        setObserver(null);
        mInited = false;
        mApplicationList = null;
    }

    /**
     * 从我的喜爱中删除应用
     */
    public void removeFavouriteApp(String pkg) {
        // Removes only the first item whose package matches; the break right after the list's own
        // remove keeps the iterator from being advanced after the change. Positions are not
        // renumbered and nothing is persisted.
        if (TextUtils.isEmpty(pkg))
            return;
        if (mApplicationList == null || mApplicationList.isEmpty())
            return;
        Iterator<ItemController> iterator = mApplicationList.iterator();
        while(iterator.hasNext()) {
            ItemController controller = iterator.next();
            if (pkg.equals(controller.getPackageName())) {
                mApplicationList.remove(controller);
                break;
            }
        }
    }

    public void saveEditedFavouriteApps(String str) {
        // The string is expected in the "pkg,pos;pkg,pos" form that getCurrentAppsShoot produces
        // and getUserPkgInfoList parses; the in-memory favourites list is not rebuilt here.
        if (str == null)
            return;
        mIsFavouriteAppEdited = true;
        FlowConfigManager.getInstance(mContext).setFavouriteEditedApps(str);
    }

    /**
     * Sorts the caller's list in place by position, optionally replaces the contents of the shared
     * favourites list with its non-placeholder items, and serialises it. Example: A at 0, a
     * placeholder at 1 and B at 2 give "A,0;B,2". A, B and a trailing placeholder give "A,0;B,1;"
     * with a trailing separator, which the parser skips as an empty token.
     */
    public String getCurrentAppsShoot(ArrayList<ItemController> list, boolean needUpdate) {
        if (list == null)
            return null;
        Collections.sort(list, new PositionComparator());
        if (needUpdate) {
            // Clears and refills the same list object that getApplicationList handed out, so
            // holders of that reference see the new order.
            mApplicationList.clear();
            for (int i = 0; i < list.size(); i++) {
                ItemController controller = list.get(i);
                if (controller instanceof EmptyAppItemController) {
                    continue;
                } else {
                    mApplicationList.add(controller);
                }
            }
            // Keeps at least one cell visible by inserting a placeholder at position 0 when every
            // item was a placeholder.
            if (mApplicationList.isEmpty()) {
                mApplicationList.add(new EmptyAppItemController(0, 2));
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ItemController  controller = list.get(i);
            if (controller instanceof EmptyAppItemController) {
                continue;
            } else {
                if (!TextUtils.isEmpty(controller.getPackageName())) {
                    sb.append(controller.getPackageName() + "," + controller.getPositionId());
                }
                // The separator depends only on the index, so it is still appended after an item
                // whose package name is empty.
                if (i != list.size() - 1) {
                    sb.append(";");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Orders items by ascending position id; Collections.sort is stable, so items with equal ids
     * keep their relative order.
     */
    public static class PositionComparator implements Comparator<ItemController> {
        @Override
        public int compare(ItemController item1, ItemController item2) {
            if (item2.getPositionId() > item1.getPositionId()) {
                return -1;
            } else if (item2.getPositionId() < item1.getPositionId()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Field initialisers run before the constructor body, so the context is already set when the
     * constructor checks it.
     */
    private Context mContext = CurlApplication.getInstance().getAppContext();
    /**
     * Private so instances come only from getInstance; without a context mPackageManager stays
     * null.
     */
    private FloatAppManager() {
        if (mContext == null) {
            return;
        }
        mPackageManager = CurlApplication.getInstance().getAppContext().getPackageManager();
    }

    public synchronized void init(final int id) {
        // Repeat calls do nothing until destroy resets the flag.
        if (mInited)
            return;
        // The order matters: the caps must be set before any list is built. The edited flag must
        // be read before getUserPkgInfoList branches on it, and favourites must exist before
        // initRecentPkg fills gaps from them.
        initSwipeAppCount(id);
        // Any stored value other than the literal ":default" marks the favourites as edited.
        mIsFavouriteAppEdited = !":default".equals(FlowConfigManager.
                getInstance(mContext).getFavouriteEditedApps());
        mInited = true;
        initFavouriteApps();
        getUserPkgInfoList();
        initRecentPkg();
        // getUserPkgInfoList has already called refreshTop, so this second call is normally
        // skipped by the 60-second throttle.
        refreshTop();
    }

    private void initSwipeAppCount(int id) {
        // Only these two pairs of ids change the caps, to 9/10 or 8/9; any other id keeps the
        // current static values.
        if (id == 10101001 || id == 10204001) {
            FloatAppManager.MAX_RECENT_TASKS = 9;
            FloatAppManager.MAX_FAVRIOUT_TASKS = 10;
        } else if (id == 20303001 || id == 20404001) {
            FloatAppManager.MAX_RECENT_TASKS = 8;
            FloatAppManager.MAX_FAVRIOUT_TASKS = 9;
        }
    }

    public boolean isShowSixAppEnable() {
        return mShowSixAppEnable;
    }

    public PackageManager getPackageManager() {
        return mPackageManager;
    }

    private void initFavouriteApps() {
        // Picks the default favourite set once per init, based on the swipe config's CN-version
        // flag.
        if (ConfigManagerController.getInstance().getSwipeConfigManager().isCNVersion()) {
            mFavouriteApps = mFavouriteAppsForCn;
        } else {
            mFavouriteApps = mFavouriteAppsForGP;
        }
    }

    private void refreshTop() {
        // Edited favourites never use frequency data, so no load is requested.
        if (isFavourtedAppEdited())
            return;
        // Requests a load only when the host package name starts with the prefix checked here and
        // more than 60 000 ms have passed; the timestamp is set before the request, so calls
        // within the next minute are skipped even if the load delivers nothing.
        if (mContext.getPackageName().startsWith("com.alterel.mguard")
                && System.currentTimeMillis() - mLastFreshTop > 60 * 1000) {
            mLastFreshTop = System.currentTimeMillis();
            CMTopAppLoader.getInstance().loadFromCM(MAX_FAVRIOUT_TASKS, mOnGetFrequenceApps);
        }
    }

    public void setObserver(IFloatAppChangeObserver o) {
        mObserver = o;
    }

    /**
     * Moves or inserts a contact in the recent list, keyed on phone number plus the SMS flag. If
     * the existing match shows a red dot and the incoming item does not, only the dot is cleared
     * and the list is returned unchanged otherwise, without saving. In every other case the old
     * entry is replaced by the new one.
     */
    public synchronized ArrayList<ItemController> addContactToRecent(ContactItemController item) {
        ArrayList<ContactItemController> contactList = new ArrayList<ContactItemController>();
        for (ItemController controller : mRecentList) {
            if (controller instanceof ContactItemController) {
                ContactItemController tmp = (ContactItemController)controller;
                if (tmp.getPhoneNumber().equals(item.getPhoneNumber()) && tmp.isSMS() == item.isSMS()) {
                    if (!item.needShowRedDot() && tmp.needShowRedDot()) {
                        tmp.setNeedShowRedDot(false);
                        return mRecentList;
                    }
                    mRecentList.remove(controller);
                    break;
                }
            }
        }
        boolean isChriMas = ComponentUtils.isChriMas();
        // When ComponentUtils.isChriMas() is true and isUserCarmeraAtRecent is false, the contact
        // goes to index 1 and whatever holds index 0 stays in place.
        if (isChriMas && !FlowConfigManager.getInstance(mContext).isUserCarmeraAtRecent()) {
            mRecentList.add(1, item);
        } else {
            mRecentList.add(0, item);
        }

        for (ItemController controller : mRecentList) {
            if (controller instanceof ContactItemController) {
                contactList.add((ContactItemController) controller);
            }
        }
        // Keeps at most five contacts, dropping those furthest back; with seven contacts the loop
        // removes the seventh and then the sixth in list order.
        if (contactList.size() > 5) {
            for (int i = contactList.size(); i > 5; i--) {
                mRecentList.remove(contactList.get(i - 1));
            }
        }

        // Trimming from the end can drop the all-apps entry; for example, 9 apps plus all-apps
        // plus a new contact is 11 items, cut to 9, and addAllAppItem then appends all-apps again
        // as the tenth.
        for (int j = mRecentList.size(); j > MAX_RECENT_TASKS; j--) {
            mRecentList.remove(j - 1);
        }

        for (int i = 0; i < mRecentList.size(); i++) {
            mRecentList.get(i).setPositionId(i);
        }
        // The snapshot is built before addAllAppItem runs, so an all-apps entry removed by the
        // trim is not in the stored JSON.
        saveRecentAppListToFile(mRecentList);
        addAllAppItem();
        return mRecentList;
    }

    /**
     * Ignores packages the filter hides. An item whose package or name is already present replaces
     * entries matching both and moves to the front. A new item is inserted at the front, and when
     * the list is full the entry at index MAX_RECENT_TASKS - 1 is dropped first.
     */
    public synchronized ArrayList<ItemController> addAppToRecentAppList(ItemController item) {
        if (mRecentList == null) {
            mRecentList = new ArrayList<ItemController>();
        }
        if (!AppFiltHelper.getInstance(mContext).isShowable(item.getPackageName())) {
            return mRecentList;
        }

        List<String> pkgList = new ArrayList<String>();
        List<String> nameList = new ArrayList<String>();
        for (ItemController controller : mRecentList) {
            pkgList.add(controller.getPackageName());
            nameList.add(controller.getName());
        }

        boolean isAdded = pkgList.contains(item.getPackageName());
        boolean isAddedByName = nameList.contains(item.getName());
        if (isAdded || isAddedByName) {
            // remove(i) followed by add(0) leaves the elements above i at their indices, so the
            // forward scan goes on without skipping any.
            for (int i = 0; i < mRecentList.size(); i++) {
                if (mRecentList.get(i).getPackageName().equals(item.getPackageName())) {
                    if (mRecentList.get(i).getName().equals(item.getName())) {
                        mRecentList.remove(i);
                        mRecentList.add(0, item);
                    }
                }
            }
            for (int i = 0; i < mRecentList.size(); i++) {
                mRecentList.get(i).setPositionId(i);
            }
        } else {
            // Example with a cap of 9 and 9 apps plus all-apps: the ninth app is removed and the
            // new item goes to index 0, so all-apps stays last at index 9 and addAllAppItem finds
            // it and returns early.
            if (mRecentList.size() < MAX_RECENT_TASKS) {
                mRecentList.add(0, item);
            } else if (mRecentList.size() >= MAX_RECENT_TASKS) {
                mRecentList.remove(MAX_RECENT_TASKS - 1);
                mRecentList.add(0, item);
            }
            for (int i = 0; i < mRecentList.size(); i++) {
                mRecentList.get(i).setPositionId(i);
            }
        }
        saveRecentAppListToFile(mRecentList);
        addAllAppItem();
        return mRecentList;
    }
    // 实现秒点时将应用添加到第二个位置 
    public synchronized ArrayList<ItemController> addAppSecondRecentAppList(ItemController item) {
        // Same matching and capping as addAppToRecentAppList, but the item lands at index 1 so
        // that index 0 keeps its entry.
        if (mRecentList == null) {
            mRecentList = new ArrayList<ItemController>();
        }
        if (!AppFiltHelper.getInstance(mContext).isShowable(item.getPackageName())) {
            return mRecentList;
        }

        List<String> pkgList = new ArrayList<String>();
        List<String> nameList = new ArrayList<String>();
        for (ItemController controller : mRecentList) {
            pkgList.add(controller.getPackageName());
            nameList.add(controller.getName());
        }

        boolean isAdded = pkgList.contains(item.getPackageName());
        boolean isAddedByName = nameList.contains(item.getName());
        if (isAdded || isAddedByName) {
            for (int i = 0; i < mRecentList.size(); i++) {
                if (mRecentList.get(i).getPackageName().equals(item.getPackageName())) {
                    if (mRecentList.get(i).getName().equals(item.getName())) {
                        mRecentList.remove(i);
                        mRecentList.add(1, item);
                    }
                }
            }
            for (int i = 0; i < mRecentList.size(); i++) {
                mRecentList.get(i).setPositionId(i);
            }
        } else {
            if (mRecentList.size() < MAX_RECENT_TASKS) {
                mRecentList.add(1, item);
            } else if (mRecentList.size() >= MAX_RECENT_TASKS) {
                mRecentList.remove(MAX_RECENT_TASKS - 1);
                mRecentList.add(1, item);
            }
            for (int i = 0; i < mRecentList.size(); i++) {
                mRecentList.get(i).setPositionId(i);
            }
        }
        saveRecentAppListToFile(mRecentList);
        addAllAppItem();
        return mRecentList;
    }


    /**
     * 启动时如果最近任务列表为空,初始化最近任务列表，以实际获取的任务列表为主。
     */
    public void initRecentPkg() {
        // SDK 21 and above read running processes; older versions read recent tasks and fall back
        // to running processes when none resolve.
        ArrayList<ItemController> runningList = null;
        if (Build.VERSION.SDK_INT >= 21) {
            runningList = getRunningAppList(mContext);
        } else {
            runningList = getRecentAppList(mContext);
            if (runningList.size() == 0) {
                runningList = getRunningAppList(mContext);
            }
        }

        // Persisted entries come first so the saved order wins; jsonToList reads only keys "0" to
        // MAX_RECENT_TASKS - 1 and stops at the first missing key.
        mRecentList = jsonToList(getRecentAppListFromFile());
        ArrayList<String> nameList = new ArrayList<String>();
        for (int i = 0; i < mRecentList.size(); i++) {
            nameList.add(mRecentList.get(i).getPackageName());
        }
        // Fills remaining slots from live apps not already present by package, stopping once the
        // cap is reached.
        if (mRecentList.size() < MAX_RECENT_TASKS) {
            try {
                for (int i = 0; i < runningList.size(); i++) {
                    boolean add = !nameList.contains(runningList.get(i).getPackageName());
                    if (add) {
                        ItemController item = (runningList.get(i));
                        mRecentList.add(item);
                    }
                    if (mRecentList.size() >= MAX_RECENT_TASKS)
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        nameList.clear();
        for (ItemController item : mRecentList) {
            nameList.add(item.getPackageName());
        }
        // Favourites are a last source, used only when that list already has at least
        // MAX_RECENT_TASKS entries; each is copied as a new controller of the matching class with
        // type 0 rather than shared, and placeholders match none of the branches and are skipped.
        if (mRecentList.size() < MAX_RECENT_TASKS && mApplicationList != null
                && mApplicationList.size() >= MAX_RECENT_TASKS) {
            for (int i = 0; i < mApplicationList.size(); i++) {
                if (mRecentList.size() == MAX_RECENT_TASKS) {
                    break;
                }
                ItemController item = mApplicationList.get(i);
                if (!nameList.contains(item.getPackageName())) {
                    if (item instanceof AppItemController) {
                        mRecentList.add(createItem(item.getPackageName(), item.getPositionId(),
                                item.getAppName(), 0));
                    } else if (item instanceof MemoryController) {
                        mRecentList.add(createCleanMemoryAppItem(item.getPackageName(), item.getPositionId(),
                                item.getAppName(), 0));
                    } else if (item instanceof AllAppItemController) {
                        mRecentList.add(createAllAppItem(item.getPackageName(), item.getPositionId(),
                                item.getAppName(), 0));
                    }
                }
            }
        }
        // Renumbers by index, overwriting the -1 ids that jsonToList assigned and the ids copied
        // from favourites.
        for (int i = 0; i < mRecentList.size(); i++) {
            mRecentList.get(i).setPositionId(i);
        }
        saveRecentAppListToFile(mRecentList);
        // Merging goes through addAppToRecentAppList, which saves again and appends all-apps
        // itself; the final addAllAppItem covers the case with no messages.
        mergeRecentFromNotify();
        addAllAppItem();
    }

    public ArrayList<ItemController> removeUninstallAppByPackageName(String packageName) {
        // Matching uses contains on the argument, so an entry whose package is a substring of it
        // also matches; only the first match is removed, and null is returned when nothing was
        // removed.
        int posId = -1;
        for (int i = 0; i < mRecentList.size(); i++) {
            if (packageName.contains(mRecentList.get(i).getPackageName())) {
                posId = mRecentList.get(i).getPositionId();
                mRecentList.remove(i);
                break;
            }
        }
        if (posId >= 0) {
            // The all-apps entry is taken out before positions shift, and addAllAppItem appends it
            // again at the end.
            removeAllAppItem();
            if (mRecentList.size() >= MAX_RECENT_TASKS) {
                // Entries with a negative position are set aside, the rest above the removed
                // position move down by one, and the first set-aside entry returns at position 0
                // appended at the list's end.
                ArrayList<ItemController> tempList = new ArrayList<ItemController>();
                Iterator<ItemController> iterator = mRecentList.iterator();
                while (iterator.hasNext()) {
                    ItemController item = iterator.next();
                    if (item.getPositionId() < 0) {
                        tempList.add(item);
                        iterator.remove();
                    }
                }
                for (int j = 0; j < mRecentList.size(); j++) {
                    if (posId < mRecentList.get(j).getPositionId()) {
                        mRecentList.get(j).setPositionId(mRecentList.get(j).getPositionId() - 1);
                    }
                }
                if (tempList.size() > 0) {
                    tempList.get(0).setPositionId(0);
                    mRecentList.add(tempList.get(0));
                }
            } else {
                // Example: with positions 0 to 5 and position 2 removed, the old ids 3, 4 and 5
                // become 2, 3 and 4.
                for (int j = 0; j < mRecentList.size(); j++) {
                    if (posId < mRecentList.get(j).getPositionId()) {
                        mRecentList.get(j).setPositionId(mRecentList.get(j).getPositionId() - 1);
                    }
                }
                ArrayList<ItemController> currentList = null;
                List<String> packageList = new ArrayList<String>();
                List<String> nameList = new ArrayList<String>();
                for (ItemController controller : mRecentList) {
                    packageList.add(controller.getPackageName());
                    nameList.add(controller.getName());
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    currentList = getRunningAppList(mContext);
                } else {
                    currentList = getRecentAppList(mContext);
                    if (currentList.size() == 0) {
                        currentList = getRunningAppList(mContext);
                    }
                }

                // Tops the list up from live apps whose package and name are both absent, giving
                // each the next position and type 0 until the cap.
                if (currentList.size() > 0) {
                    for (ItemController controller : currentList) {
                        if (mRecentList.size() >= MAX_RECENT_TASKS) {
                            break;
                        }
                        boolean needAdd = !packageList.contains(controller.getPackageName()) &&
                                !nameList.contains(controller.getName());
                        if (needAdd) {
                            if (mRecentList.size() >= MAX_RECENT_TASKS) {
                                controller.setPositionId(MAX_RECENT_TASKS - 1);
                                controller.setCurrentType(0);
                                mRecentList.add(controller);
                            } else {
                                controller.setPositionId(mRecentList.size());
                                controller.setCurrentType(0);
                                mRecentList.add(controller);
                            }
                        }
                    }
                }
            }
            // Only a removal reaches this save, and addAllAppItem finishes by renumbering every
            // entry by index.
            saveRecentAppListToFile(mRecentList);
            addAllAppItem();
            return mRecentList;
        }
        return null;
    }

    private void addAllAppItem() {
        // The all-apps entry is recognised by the marker string contained in its package name; if
        // it is already present, nothing changes and positions are not renumbered.
        for (int j = 0; j < mRecentList.size(); j++) {
            if (mRecentList.get(j).getPackageName().contains("APPLICATION_ALL_APP_PKG")) {
                return;
            }
        }

        // With fewer than or exactly MAX_RECENT_TASKS entries the marker is appended; otherwise
        // extra entries are cut first. The renumbering then gives it its index, for example 4 when
        // only 4 entries preceded it.
        if (mRecentList.size() <= MAX_RECENT_TASKS) {
            mRecentList.add(createAllAppItem("APPLICATION_ALL_APP_PKG", MAX_RECENT_TASKS,
                    mContext.getString(R.string.swipe_all_apps), 0));
        } else if (mRecentList.size() > MAX_RECENT_TASKS) {
            for(int i = mRecentList.size() - 1; i >= MAX_RECENT_TASKS; i--) {
                mRecentList.remove(i);
            }
            mRecentList.add(createAllAppItem("APPLICATION_ALL_APP_PKG", MAX_RECENT_TASKS,
                    mContext.getString(R.string.swipe_all_apps), 0));
        }
        for (int i = 0; i < mRecentList.size(); i++) {
            mRecentList.get(i).setPositionId(i);
        }
    }

    private void removeAllAppItem() {
        // Removes only the first entry carrying the marker.
        for(int i = 0; i < mRecentList.size(); i++) {
            if (mRecentList.get(i).getPackageName().contains("APPLICATION_ALL_APP_PKG")) {
                mRecentList.remove(i);
                break;
            }
        }
    }

    private void saveRecentAppListToFile(ArrayList<ItemController> tmp) {
        // The JSON is built on the calling thread, so later edits to the list do not change the
        // text that gets written on the background thread.
        final JSONObject json = listToJSON(tmp);
        final ArrayList<ItemController> temp = tmp;
        BackgroundThread.post(new Runnable() {

            @Override
            public void run() {
                synchronized (temp) {
                    SwipeDataManager.getInstanse(mContext).setStringValue(RECENT_APP_LIST,
                            json.toString());
                }

            }
        });
    }

    public String getRecentAppListFromFile() {
        // Returns null when nothing is stored, which jsonToList turns into an empty list.
        return SwipeDataManager.getInstanse(CurlApplication.getInstance().getAppContext())
                .getStringValue(RECENT_APP_LIST, null);
    }

    public JSONObject listToJSON(ArrayList<ItemController> list) {
        // Keys are list indices as strings; contacts become objects with number, icon url, SMS
        // flag, name and colour index, and apps become their package string.
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                ItemController controller = list.get(i);
                if (controller instanceof ContactItemController) {
                    ContactItemController contactController = (ContactItemController)controller;
                    JSONObject json = new JSONObject();
                    json.put("mPhoneNumber", contactController.getPhoneNumber());
                    json.put("mIconUrl", contactController.getIconUrl());
                    json.put("isSMS", contactController.isSMS());
                    json.put("mName", contactController.getRealName());
                    json.put("mColorIndex", contactController.getColorIndex());
                    jsonObject.put(i + "", json);
                } else {
                    String pkg = controller.getPackageName();
                    // An app is skipped when its package text already appears anywhere in the JSON
                    // built so far, so [A, B, A] gives {"0":"A","1":"B"} and leaves a gap at key
                    // 2; a package that is a substring of an earlier one is also skipped.
                    if (!jsonObject.toString().contains(pkg)) {
                        jsonObject.put(i + "", pkg);
                    }
                }
            }
        } catch (JSONException e) {
        }
        // A JSONException is swallowed, so the object holds whatever was added before it.
        return jsonObject;
    }

    public ArrayList<ItemController> jsonToList(String json) {
        ArrayList<ItemController> list = new ArrayList<ItemController>();
        // Null or empty input gives an empty list.
        if (TextUtils.isEmpty(json))
            return list;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // get throws for a missing key and the catch ends the loop, so {"0":"A","2":"C"}
            // yields only A.
            for (int i = 0; i < MAX_RECENT_TASKS; i++) {
                Object obj = jsonObject.get(i + "");
                if (obj instanceof JSONObject) {
                    JSONObject contactJson = (JSONObject)obj;
                    ContactItemController controller = new ContactItemController();
                    controller.setPhoneNumber(contactJson.getString("mPhoneNumber"));
                    // The icon url and name are optional, while the number, SMS flag and colour
                    // index must be present or reading stops here.
                    String iconUrl = contactJson.has("mIconUrl") ? contactJson.getString("mIconUrl") : null;
                    controller.setIconUrl(iconUrl);
                    controller.setIsSMS(contactJson.getBoolean("isSMS"));
                    String mName = contactJson.has("mName") ? contactJson.getString("mName") : null;
                    controller.setName(mName);
                    controller.setColorIndex(contactJson.getInt("mColorIndex"));
                    list.add(controller);

                } else {
                    // App entries get position -1 and are dropped when createAppByPackageName
                    // returns null.
                    ItemController controller = createAppByPackageName((String)obj, -1);
                    if (controller != null)
                        list.add(controller);
                }
            }
        } catch (JSONException e) {
        }
        return list;
    }

    public ItemController createAppByPackageName(String pkg, int positionId) {
        // Returns null for packages the filter hides, for the clean-memory marker, and for
        // packages the PackageManager does not know; otherwise it builds a recent-type item
        // labelled with the application label.
        try {
            if (!AppFiltHelper.getInstance(mContext).isShowable(pkg))
                return null;
            if(pkg.equals("APPLICATION_CLEAN_APP_PKG")){
                return null;
            }
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            return createItem(pkg, positionId,
                    applicationInfo.loadLabel(mPackageManager).toString(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void removeGuideSocialReddot() {
        // Clears only the first entry flagged as a message reminder, turning off its dot and
        // restoring its name from getAppName.
        if (mRecentList != null && mRecentList.size() > 0) {
            for (ItemController item : mRecentList) {
                if (item.mIsMessageReminder) {
                    item.mIsMessageReminder = false;
                    item.setNeedShowRedDot(false);
                    item.setName(item.getAppName());
                    break;
                }
            }
        }
    }

    public static boolean isSoclalApp(String pkg) {
        // Null or empty names are never social; others need an exact match in the list.
        if (TextUtils.isEmpty(pkg))
            return false;
        for (String socialPkg : SOCIAL_PKGS) {
            if (pkg.equals(socialPkg))
                return true;
        }
        return false;
    }

    public static boolean isSms(String pkg) {
        // Null or empty names are never SMS packages; others need an exact match in the list.
        if (TextUtils.isEmpty(pkg))
            return false;
        for (String smsPkg : SMS_PKGS) {
            if (pkg.equals(smsPkg))
                return true;
        }
        return false;
    }

    public void removeAppIconRedDotByPackageName(String packageName) {
        ConfigManagerController.getInstance().getSwipeConfigManager().getSwipeMsgAlert();
        // Each matching entry that shows a red dot and is not a message reminder is replaced at
        // the same index by a fresh plain item with the same position, name and type; the change
        // is not persisted.
        for (int i = 0; i < mRecentList.size(); i++) {
            ItemController controller = mRecentList.get(i);
            if (!TextUtils.isEmpty(packageName) && packageName.equals(controller.getPackageName())) {
                if (controller.needShowRedDot() && !mRecentList.get(i).mIsMessageReminder) {
                    mRecentList.get(i).setNeedShowRedDot(false);
                    mRecentList.remove(i);
                    ItemController newItem = createItem(packageName, controller.getPositionId(),
                        controller.getName(), controller.getCurrentType());
                    mRecentList.add(i, newItem);
                }
            }
        }
        // The observer is told even when nothing matched.
        if (mObserver != null) {
            mObserver.onRecentPageChanged(mRecentList, false);
        }
    }

    public void mergeRecentFromNotify() {
        //取上一次的信息提醒
        PackageManager manager = mContext.getPackageManager();
        // Copies the stored messages and reverses them because each add inserts near the front:
        // [m1, m2, m3] is processed as m3, m2, m1, so m1 ends up first when the packages differ.
        List<KMultiMessage> messageList = SwipeMessageManagerWrapper.getInstance().getList();
        ArrayList<IMessage> mMessageList = new ArrayList<IMessage>();
        if (messageList != null) {
            mMessageList.clear();
            for (KMultiMessage message : messageList) {
                mMessageList.add(message);
            }
            Collections.reverse(mMessageList);
        }

        for (IMessage message : mMessageList) {
            // Messages from SMS apps are left out of the recent list.
            if (AppFiltHelper.getInstance(mContext).isSMSApp(message.getPackageName()))
                continue;
            int itemPostion = getIndexFromRecentListByPkgName(message.getPackageName(), mRecentList);
            // A package not yet in the list gets a notification item labelled through the
            // PackageManager; a lookup failure is logged and that message is skipped.
            if (itemPostion == -1) {
                try {
                    PackageInfo pkg = manager.getPackageInfo(message.getPackageName(), 0);
                    AppItemController itemController = createNotifyItem(message.getPackageName(), pkg.applicationInfo.loadLabel(manager).toString(),
                            0, message);
                    // The same ComponentUtils.isChriMas() and isUserCarmeraAtRecent test as in
                    // addContactToRecent decides between the first and second slot.
                    if (!ComponentUtils.isChriMas() || FlowConfigManager.getInstance(mContext).
                            isUserCarmeraAtRecent()) {
                        addAppToRecentAppList(itemController);
                    } else {
                        addAppSecondRecentAppList(itemController);
                    }
                    // Reports event code 4 to the info listener once per message added through
                    // this branch.
                    InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideview((byte)4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideview((byte)4);
                // The new item copies the existing entry's name, so it matches on both package and
                // name and addAppToRecentAppList moves it to the front in place of the old entry.
                AppItemController appController = (AppItemController)mRecentList.get(itemPostion);
                AppItemController itemController = createNotifyItem(message.getPackageName(), appController.getName(),
                        0, message);
                if (!ComponentUtils.isChriMas() || FlowConfigManager.getInstance(mContext).
                        isUserCarmeraAtRecent()) {
                    addAppToRecentAppList(itemController);
                } else {
                    addAppSecondRecentAppList(itemController);
                }
            }
        }
        // The observer is told once after all messages, even when there were none.
        if (mObserver != null) {
            mObserver.onRecentPageChanged(mRecentList, false);
        }
    }

    private int getIndexFromRecentListByPkgName(String packageName, ArrayList<ItemController> list) {
        // Returns the index of the first exact package match, or -1 for a null or empty list or no
        // match.
        if (list == null || list.size() == 0)
            return -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPackageName().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isFavourtedAppEdited() {
        return mIsFavouriteAppEdited;
    }

    private synchronized ArrayList<ItemController> getUserPkgInfoList() {
        // Returns null without building anything until AppFiltHelper is initialised; a later
        // getApplicationList call tries again.
        if (!AppFiltHelper.getInstance(CurlApplication.getInstance().getAppContext()).isInited())
            return null;
        Context context = CurlApplication.getInstance().getAppContext();
        PackageManager pm = context.getPackageManager();

        // The passes below use whatever mTopApps holds at this point, as left by the latest loader
        // callback.
        refreshTop();
        try {
            // Builds only when no list exists; otherwise it just pads and renumbers the current
            // list.
            if (null == mApplicationList) {
                List<PackageInfo> list = PackageManagerWrapper.getInstance().getPkgInfoList();
                // When edited and the package list is null, the final else leaves an empty list,
                // which then gets a placeholder.
                if (isFavourtedAppEdited() && list != null) {
                    mApplicationList = new ArrayList<ItemController>();
                    String edits = FlowConfigManager.getInstance(mContext).getFavouriteEditedApps();
                    if (!":default".equals(edits)) {
                        // Each token is "pkg,pos": a token without a comma or with a non-numeric
                        // position throws and lands in the catch below, and packages not installed
                        // are skipped.
                        String[] favourites = edits.split(";");
                        for (String str : favourites) {
                            // Returning as soon as the cap is reached skips the padding and
                            // renumbering at the end.
                            if (mApplicationList.size() >= MAX_FAVRIOUT_TASKS)
                                return mApplicationList;
                            if (TextUtils.isEmpty(str))
                                continue;
                            final String data[] = str.split(",");
                            String pkgName = data[0];
                            int pos = Integer.parseInt(data[1]);
                            PackageInfo info = getByPackageName(pkgName, list);
                            if ("APPLICATION_ALL_APP_PKG".equals(pkgName)) {
                                mApplicationList.add(createAllAppItem("APPLICATION_ALL_APP_PKG",
                                        pos, mContext.getString(R.string.swipe_all_apps),
                                        2));
                            } else if (info != null) {
                                mApplicationList.add(createItem(info.packageName, pos,
                                        info.applicationInfo.loadLabel(pm).toString(), 2));
                            }
                        }
                    } else {
                        // A stored value of exactly ":default" yields a single placeholder at
                        // position 1.
                        mApplicationList.add(new EmptyAppItemController(1, 2));
                    }
                } else if (list != null) {
                    // Unedited favourites fill in three passes until the cap: frequency-ranked
                    // apps, then the default favourite set, then the other installed packages in
                    // the order the wrapper returns.
                    mApplicationList = new ArrayList<ItemController>();
                    // 高频应用
                    addTopsApp(list);
                    if (mApplicationList.size() >= MAX_FAVRIOUT_TASKS)
                        return mApplicationList;

                    // 喜爱应用...
                    int currentSize = mApplicationList.size();
                    currentSize = addFavouriteApp(currentSize, list);
                    if (currentSize >= MAX_FAVRIOUT_TASKS)
                        return mApplicationList;


                    for (PackageInfo info : list) {
                        if (!isShowable(info.packageName)) {
                            continue;
                        }
                        if (info.packageName.equals(mContext.getPackageName()))
                            continue;
                        // Packages in the top or favourite sets are left to the earlier passes,
                        // even when those passes did not add them.
                        if (!mTopApps.contains(info.packageName) && !mFavouriteApps.contains(info.packageName)) {
                            mApplicationList.add(createItem(
                                    info.packageName, mApplicationList.size(),
                                    info.applicationInfo.loadLabel(pm).toString(),
                                    2));
                        }
                        if (mApplicationList.size() >= MAX_FAVRIOUT_TASKS)
                            break;
                    }
                } else {
                    mApplicationList = new ArrayList<ItemController>();
                }
            }

            // Guarantees at least one cell, a placeholder at position 0.
            if (mApplicationList.isEmpty()) {
                mApplicationList.add(new EmptyAppItemController(0, 2));
            }
        } catch (Exception e) {
            // On any exception the list is returned as built so far, without padding or
            // renumbering.
            e.printStackTrace();
            return mApplicationList;
        }
        addEmptyIfHaveSpace();
        // Renumbering by index overwrites positions parsed from the edit string; the order still
        // holds because getCurrentAppsShoot writes items sorted by position.
        for (int i = 0; i < mApplicationList.size(); i++) {
            mApplicationList.get(i).setPositionId(i);
        }
        return mApplicationList;
    }

    private void addEmptyIfHaveSpace() {
        // An unedited full list gives up its last item to a placeholder; for example, with a cap
        // of 10 and positions 0 to 9, position 9 is removed and the placeholder takes position 9.
        if (mApplicationList.size() >= MAX_FAVRIOUT_TASKS && !isFavourtedAppEdited()) {
            mApplicationList.remove(mApplicationList.size() - 1);
            mApplicationList.add(new EmptyAppItemController(
                    getFirstUnUsePosition(mApplicationList), 2));
        }
        // A list below the cap gets one placeholder at the first free position, unless it already
        // has one.
        if (MAX_FAVRIOUT_TASKS <= mApplicationList.size())
            return;
        boolean isExist = false;
        for (ItemController item : mApplicationList) {
            if (item instanceof EmptyAppItemController) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            mApplicationList.add(new EmptyAppItemController(
                    getFirstUnUsePosition(mApplicationList), 2));
        }
    }

    public static int getFirstUnUsePosition(ArrayList<ItemController> list) {
        // Returns the smallest position from 0 to MAX_FAVRIOUT_TASKS - 1 used by no item, for
        // example 2 for ids {0, 1, 3}; it returns 0 when every position is taken.
        for (int j = 0; j < MAX_FAVRIOUT_TASKS; j++) {
            boolean find = false;
            for (ItemController controller : list) {
                if (j == controller.getPositionId()) {
                    find = true;
                }
            }
            if (!find)
                return j;
        }
        return 0;
    }

    private PackageInfo getByPackageName(String pkn, List<PackageInfo> packagesForUid2) {
        // Linear search with exact equality; returns null when absent.
        for (PackageInfo info : packagesForUid2) {
            if (pkn.equals(info.packageName)) {
                return info;
            }
        }
        return null;
    }

    private int addFavouriteApp(int currentSize, List<PackageInfo> inList) {
        // 喜爱应用...
        Context context = CurlApplication.getInstance().getAppContext();
        PackageManager pm = context.getPackageManager();
        // Walks installed packages in list order and adds those in the favourite set that are not
        // top apps, not this app and showable, continuing positions from currentSize; it returns
        // the new count and stops at the cap.
        for (PackageInfo info : inList) {
            if (info.packageName.equals(mContext.getPackageName()))
                continue;
            if (!mTopApps.contains(info.packageName)) {
                if (mFavouriteApps.contains(info.packageName)) {
                    if (isShowable(info.packageName)) {
                        mApplicationList.add(createItem(info.packageName,
                                currentSize, info.applicationInfo.loadLabel(pm).toString(),
                                2));
                        currentSize++;
                    }
                }
            }
            if (currentSize >= MAX_FAVRIOUT_TASKS)
                break;
        }
        return currentSize;
    }

    private synchronized int addTopsApp(List<PackageInfo> inList) {
        Context context = CurlApplication.getInstance().getAppContext();
        PackageManager pm = context.getPackageManager();
        int currentSize = mApplicationList.size();
        if (inList == null || inList.isEmpty()) {
            return currentSize;
        }
        // Follows mTopApps order and adds an item for each showable token that matches an
        // installed package ignoring case; a failure while building one item is logged and only
        // that token is skipped.
        for (String top : mTopApps) {
            if (!isShowable(top)) {
                continue;
            }
            PackageInfo pkg = null;
            for (PackageInfo p : inList) {
                if (top.equalsIgnoreCase(p.packageName)) {
                    pkg = p;
                    break;
                }
            }
            if (pkg != null) {
                try {
                    mApplicationList.add(createItem(
                            pkg.packageName, currentSize,
                            pkg.applicationInfo.loadLabel(pm)
                                    .toString(),
                            2));
                    currentSize++;
                    if (currentSize >= MAX_FAVRIOUT_TASKS)
                        break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return currentSize;
    }

    private boolean isShowable(String top) {
        return AppFiltHelper.getInstance(mContext).isShowable(top);
    }

    // 最近任务列表
    private ArrayList<ItemController> getRunningAppList(Context context) {
        // Takes the first package of each running process and skips duplicates, hidden packages,
        // this app and system apps, giving positions by index with type 0 until MAX_RECENT_TASKS;
        // a null process list yields an empty result.
        PackageManager pm = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获取运行中的程序
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        ArrayList<ItemController> resultList = new ArrayList<ItemController>();
        firstUseRecentPage(resultList);
        List<String> pkgList = new ArrayList<String>();
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo info : procList) {
                PackageInfo pkg = null;
                try {
                    if (info.pkgList == null || info.pkgList.length == 0) {
                        continue;
                    }
                    pkg = pm.getPackageInfo(info.pkgList[0], 0);
                    String packageName = pkg.packageName;
                    if (pkgList.contains(packageName)) {
                        continue;
                    }
                    if (!isShowable(packageName)) {
                        continue;
                    }
                    ApplicationInfo appInfo = pkg.applicationInfo;
                    // 不是自身而且也是非系统应用程序,添加到结果集中
                    if (!packageName.equals(context.getPackageName()) && !Commons.isSystemApp(appInfo)) {
                        String label = appInfo.loadLabel(pm).toString();
                        pkgList.add(packageName);
                        resultList.add(createItem(
                                packageName, resultList.size(), label, 0));
                    }
                    if (resultList.size() == MAX_RECENT_TASKS)
                        break;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultList;
    }

    // 最近任务列表
    private ArrayList<ItemController> getRecentAppList(Context context) {
        // Asks for up to 15 recent tasks and resolves each base intent with the launcher category
        // added, keeping the first activity by display name; tasks that resolve to nothing are
        // skipped.
        PackageManager pm = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> taskList = activityManager
                .getRecentTasks(15, 0);
        ArrayList<ItemController> resultList = new ArrayList<ItemController>();
        firstUseRecentPage(resultList);
        List<String> pkgList = new ArrayList<String>();
        List<String> nameList = new ArrayList<String>();
        for (ActivityManager.RecentTaskInfo info : taskList) {
            Intent intent = new Intent(info.baseIntent);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolves = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            Collections.sort(resolves, new ResolveInfo.DisplayNameComparator(pm));
            if (resolves.size() == 0) {
                continue;
            }
            ResolveInfo resolveInfo = resolves.get(0);
            ActivityInfo activity = resolveInfo.activityInfo;
            String pkgName = activity.packageName;
            if (!isShowable(pkgName)) {
                continue;
            }
            String appName = (String) resolveInfo.loadLabel(pm);
            // The duplicate check compares both package and label, so a task is dropped when
            // either already appears in the result.
            boolean isAdded = (pkgList.size() > 0
                    && nameList.size() > 0)
                    && (pkgList.contains(pkgName) || nameList
                            .contains(appName));
            if (!isAdded) {
                resultList.add(createItem(pkgName, resultList.size(), appName,
                        0));
                pkgList.add(pkgName);
                nameList.add(appName);
                // Stops once MAX_RECENT_TASKS items are collected, even if more tasks remain.
                if (resultList.size() == MAX_RECENT_TASKS)
                    break;
            }
        }
        return resultList;
    }

    private void firstUseRecentPage(ArrayList<ItemController> list) {
    }

    /**
     * Builds a memory item with no icon loading, unlike createItem.
     */
    public static MemoryController createCleanMemoryAppItem(String pkg, int positionId, String name, int currentType){
        MemoryController memoryController = new MemoryController();
        memoryController.setPackageName(pkg);
        memoryController.setPositionId(positionId);
        memoryController.setName(name);
        memoryController.setCurrentType(currentType);
        return memoryController;

    }

    /**
     * Builds the all-apps entry; callers pass the marker string as its package so addAllAppItem
     * and removeAllAppItem can find it.
     */
    public static AllAppItemController createAllAppItem(String pkg, int positionId, String name, int currentType){
        AllAppItemController allAppItemController = new AllAppItemController();
        allAppItemController.setPackageName(pkg);
        allAppItemController.setPositionId(positionId);
        allAppItemController.setName(name);
        allAppItemController.setCurrentType(currentType);
        return allAppItemController;
    }

    /**
     * Every item made here has loadIcon called with a new SafeShowView built on the application
     * context.
     */
    public static AppItemController createItem(String pkg, int positionId, String name, int currentType){
        AppItemController item = new AppItemController();
        item.setPackageName(pkg);
        item.setPositionId(positionId);
        item.setName(name);
        item.setCurrentType(currentType);
        item.loadIcon(new SafeShowView(CurlApplication.getInstance().getAppContext()));
        return item;
    }

    /**
     * Sets no position; the add methods that receive it renumber every entry.
     */
    public AppItemController createNotifyItem(String pkg, String name, int currentType, IMessage message){
        AppItemController item = new NotifyAppItemController(message);
        item.setPackageName(pkg);
        item.setName(name);
        item.setCurrentType(currentType);
        item.loadIcon(new SafeShowView(CurlApplication.getInstance().getAppContext()));
        return item;
    }

    public ContactItemController createContactItem(String number, boolean isSmsType, boolean isShow) {
        // When the contacts lookup finds the number, the phone number, name and icon come from
        // that row; otherwise a bare item holds the given number.
        ContactItemController controller = getContactByNumber(number);
        if (controller == null) {
            controller = new ContactItemController();
            controller.setPhoneNumber(number);
        }
        // The package is taken from AppFiltHelper's SMS package rather than from any argument.
        controller.setPackageName(AppFiltHelper.getInstance(mContext).
                getSMSPackageName());
        controller.setIsSMS(isSmsType);
        controller.setNeedShowRedDot(isShow);
        controller.loadIcon(new SafeShowView(CurlApplication.getInstance().getAppContext()));
        return controller;
    }

    public ContactItemController getContactByNumber(String number) {
        // Looks the number up through the PhoneLookup filter URI, with the number URI-encoded, and
        // returns only the first matching row.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri,
                    new String[] {
                            ContactsContract.PhoneLookup.DISPLAY_NAME, "photo_thumb_uri", ContactsContract.PhoneLookup.NUMBER
                    }, null, null, null);
            if(cursor != null && cursor.getCount() > 0){
                while(cursor.moveToNext()){
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    String iconUrl = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"));
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER));
                    ContactItemController controller = new ContactItemController();
                    controller.setName(name);
                    controller.setPhoneNumber(phoneNumber);
                    controller.setIconUrl(iconUrl);
                    return controller;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public static FloatAppManager getInstance() {
        // Created on the first call; later calls return the same instance until the process ends.
        if (mInstance == null) {
            mInstance = new FloatAppManager();
        }
        return mInstance;
    }

    public ArrayList<ItemController> getApplicationList() {
        // Builds the favourites lazily before returning; the result is the live internal list, and
        // null while nothing could be built.
        getUserPkgInfoList();
        return mApplicationList;
    }

    public void setApplicationList(ArrayList<ItemController> list) {
        // A null argument is ignored; the list is adopted by reference without renumbering or
        // persisting.
        if (list == null)
            return;
        mApplicationList = list;
    }

    public ArrayList<ItemController> getRecentList() {
        // Returns the live list, so callers see every later change to it.
        return mRecentList;
    }

    /**
     * Callback through which the frequency loader passes its ";"-separated result.
     */
    public interface OnGetFrequenceApps {
        void onGetApps(String apps);
    }
}
