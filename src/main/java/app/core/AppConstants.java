package app.core;

/**
 * APP常量配置区域
 * FLAVOR : 软件版本标识信息
 * IS_DEBUG : 是否为测试模式
 * APP_PACKAGE : 应用包名
 * VERSION_NAME : 版本名
 * VERSION_CODE : 版本号
 * BUILD_TYPE : 编译类型
 * DEFAULT_GAME_URL : 默认游戏页面地址
 */
public final class AppConstants {
    public static final String APP_PACKAGE = "com.tub.race.exhibit";
    public static final String BUILD_TYPE ="release";
    public static final String FLAVOR = "cartoon";
    public static final boolean IS_DEBUG = false;
    public static final int VERSION_CODE = 60900;
    public static final String VERSION_NAME = "6.09.00";
    public static final String UMENG_APP_KEY = "cartoon-analytics";

    /**
     * Used by getGameUrl when the config gives no game_url or an empty one.
     */
    public static final String DEFAULT_GAME_URL = "http://game.example/play";

}
