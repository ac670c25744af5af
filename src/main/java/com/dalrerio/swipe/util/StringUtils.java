/*
 * Filters a string down to the characters that TextUtils.isGraphic accepts.
 */
package com.dalrerio.swipe.util;

import android.text.TextUtils;

public class StringUtils {
    // 是否使用系统方法处理字符串toLowerCase，默认使用系统方法
    private static boolean sUseSysToLowerCase = true;

    /**
     * 得到可显示出的字符串
     * 
     * @param originStr 原始字符串
     * @return 最终结果字符串
     */
    public static String getPrintableString(String originStr) {
        if (TextUtils.isEmpty(originStr)) {
            return "";
        }

        char[] oCharArray = originStr.toCharArray();
        StringBuilder strBuilder = new StringBuilder();
        boolean isPrintable = true;
        // Spaces, tabs, newlines and other control or separator characters are dropped, so "a b\n"
        // becomes "ab"; null or empty input gives an empty string.
        for (char oChar : oCharArray) {
            isPrintable = TextUtils.isGraphic(oChar);
            if (isPrintable) {
                strBuilder.append(oChar);
            }
        }

        return strBuilder.toString();
    }

}
