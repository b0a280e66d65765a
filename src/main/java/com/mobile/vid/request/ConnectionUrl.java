/*
 * Relative endpoint paths for the app's server API, appended by request builders to a server base
 * URL.
 */
package com.mobile.vid.request;

public class ConnectionUrl {

    /**
     * Paths in two styles coexist: dotted names such as helper.connect and slash paths such as
     * stat/visit; each must match the server exactly.
     */
    public static final String WIFI_CONNECT_REQUEST_URL = "/helper.connect";
    public static final String WIFI_SPEED_TEST_REQUEST_URL = "/helper.networkTestUrl";
    /***
     * 上报有效的密码数据
     */
    public static final String WIFI_VALID_PW_REQUEST_URL = "/wallpaper.reportValidPw";
    public static final String WIFI_NEARBY_REQUEST_URL = "/wallpaper.list";
    public static final String WIFI_SECRETKEY_REQUEST_URL = "/wallpaper.multiPw";
    public static final String WIFI_SHARE_REQUEST_URL = "/wallpaper.share";
    public static final String WIFI_FREQUENCY_REQUEST_URL = "/wallpaper.fpwList";
    /** 检查更新 */
    public static final String CHECK_FOR_UPDATE_REQUEST_URL = "/package.getVersion";
    /** 统计下载量 */
    public static final String STAT_DOWNLOAD_REQUEST_URL = "/stat/download";
    /** 统计访问量 */
    public static final String STAT_VISIT_REQUEST_URL = "/stat/visit";
    /** 访问日志 */
    public static final String STAT_VISIT_LOG_URL = "/logger/visitLog";
    public static final String PUBLISH_INFO_URL = "/share";
    /**
     * 应用管理检测增量
     */
    public static final String USER_APP_CHECK_FOR_UPDATE = "/user/check-increment-update.json";

    /**
     * 获取配置信息
     */
    public static final String GET_CONFIG = "/config.get";
}
