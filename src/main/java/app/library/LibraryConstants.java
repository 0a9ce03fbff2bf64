package app.library;

/**
 * 公共组件构建参数配置类
 */
public final class LibraryConstants {
    /**
     * 包名
     */
    public static final String LIBRARY_PACKAGE = "com.chad.library";
    /**
     * 编译类型
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 是否为测试版本
     */
    public static final boolean IS_DEBUG = false;
}
