package com.cm.net.db;

/**
 * 数据库处理类
 * 
 */
public abstract class IDBModel {

    /**
     * 输入类型，如资源，文件，数据库
     */
    public enum InputType {
        /**
         * Where a model's data is loaded from.
         */
        Input_Unknown, Input_From_Resource, Input_From_File, Input_From_Database
    }

    /**
     * 模型枚举值
     * 
     */
    public enum ModelType {
        /**
         * Kinds of stored model; adding values after the last keeps existing ordinals unchanged.
         */
        Model_AppCache, // app 缓存信息
        Model_DownloadApk, // 下载的apk信息
        Model_UpgradeApk, // 升级的apk文件信息
        Model_AppReport, // 应用举报信息
        Model_PushRecord, // 推送记录
        Model_AppMD5,// for app md5 detect
        Model_AppAction,// app 操作信息
        Model_AppRunStat, // App 使用情况
        Model_SmsFunUse

    }

}
