package com.dalrerio.swiper.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

/**
 * Spells an app name in Latin letters so that its first letter can serve as the A-Z index key.
 * Chinese characters become pinyin (without tone marks) through the platform transliterator,
 * which Android offers from API 29; Latin names stay as they are, with accents dropped. Below
 * API 29 names are returned unchanged, so a Chinese name falls under the "#" key.
 */
public class HanziToPinyin {

	private static HanziToPinyin sInstance;

	private Transliterator mTransliterator;

	private HanziToPinyin() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Han-Latin gives pinyin with tone marks. Latin-ASCII then strips those marks and any
			// other accents.
			mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance and a single
	 * transliterator.
	 */
	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/**
	 * Never null: an empty or null name gives "". For example "微信" gives "wei xin" and "Chrome"
	 * gives "Chrome".
	 */
	public String getPinYin(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		if (mTransliterator == null) {
			return name;
		}
		return mTransliterator.transliterate(name);
	}
}
