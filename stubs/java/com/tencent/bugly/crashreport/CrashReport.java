// Stand-in for Bugly's CrashReport: the served AAR needs its native library, which can't load on the
// JVM host, and the crash service is a remote one. It only records that the app initialised it.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        // No crash handler is installed in this stub, so uncaught exceptions go to the default
        // handler; the library's initCrashReport catches them and uploads reports.
        CrashReport.appId = appId;
    }
}
