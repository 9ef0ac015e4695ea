// Stand-in for the logging library's LogConfig (lib.logging.core is not served): it keeps the log
// folder and the app description the app hands it at start-up.
package lib.logging.core.config;

public final class LogConfig {
    private static String logPath = "";
    private static String appInfo = "";

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static void setAppInfo(String info) {
        appInfo = info;
    }

    public static String getLogPath() {
        return logPath;
    }

    public static String getAppInfo() {
        return appInfo;
    }
}
