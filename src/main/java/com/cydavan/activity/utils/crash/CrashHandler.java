/*
 * Handles uncaught exceptions for the whole process. register installs the single instance as the
 * default handler and records each Activity or Service context, and unregister drops it. On a
 * crash, handleException writes a timestamped stack trace to a file in the app's private files
 * directory. A helper thread then shows a progress dialog on the most recently registered Activity
 * and starts a log upload. Meanwhile the crashing thread sleeps five seconds, dismisses that
 * dialog, finishes or stops every registered context and kills the process. The contexts list and
 * progressDialog are shared between these threads.
 */
package com.cydavan.activity.utils.crash;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.os.Looper;

import com.cydavan.activity.MtsApplication;
import com.cydavan.activity.utils.ActionActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * UncaughtException捕获类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    /**
     * The handler that was default when the singleton was built. It is the fallback for failures
     * in the helper thread and in finishActivities.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Registered contexts in registration order. Duplicates are kept, and the last entry is the
     * one the crash dialog uses.
     */
    private List<Context> contexts = new ArrayList<>();

    /**
     * Written by the helper thread in handleException and dismissed by the crashing thread after
     * its sleep.
     */
    private ProgressDialog progressDialog;

    /**
     * 单例
     *
     * @return instance
     */
    public synchronized static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
        // When register makes the first getInstance call, this runs before
        // setDefaultUncaughtExceptionHandler. It therefore captures the earlier handler rather
        // than this one.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 出现未捕获的异常
     *
     * @param thread  Thread
     * @param ex      Throwable
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //处理异常
        if (!handleException(ex)) {
            if (defaultHandler != null) {
                //如果用户没有处理则让系统默认的异常处理器来处理
                defaultHandler.uncaughtException(thread, ex);
            }
        }
        // The sleep gives the helper thread time to show its dialog and start the upload before
        // the process is killed. The crashing thread blocks for the full five seconds either way.
        try {
            //暂停5秒杀掉进程
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The dialog is null if no registered Activity could host it or the helper thread never
        // reached its creation.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // 结束activity\service
        finishActivities();
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        android.os.Process.killProcess(android.os.Process.myPid());
        // Reached only if killProcess returns; the exit status is 10.
        System.exit(10);
    }

    /**
     * 自定义出现的异常处理
     *
     * @param throwable Throwable
     * @return 异常是否被处理
     */
    private boolean handleException(final Throwable throwable) {
        // Printed first so the trace reaches the console even if writing the log file fails.
        throwable.printStackTrace();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Log layout: a timestamp in yyyy-MM-dd HH:mm:ss form, a blank line, then the full trace
        // including causes.
        StringBuffer sb = new StringBuffer(simpleDateFormat.format(new Date()));
        sb.append("\r\n");
        sb.append("\r\n");
        sb.append(stackTraceToString(throwable));
        final String log = sb.toString();
        //这里保存异常日志
        saveLog(log);
        System.out.println("--闪退--log---"+log+"----hhhhhhhhhh-----");
        // 在自己的应用中提示用户出现异常
        if (defaultHandler == null) {
            // With no earlier handler captured, no dialog is shown and false is returned; the
            // caller still sleeps and kills the process.
            return false;
        }
        // A separate thread with its own Looper is used because the crashing thread is about to
        // block in sleep. Looper.prepare lets the ProgressDialog be created here, and Looper.loop
        // keeps it serviced.
        new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    // With no registered context the thread ends without showing anything, and the
                    // crashing thread's timeout finishes the shutdown.
                    if (contexts.size() == 0) {
                        return;
                    }

                    Context context = contexts.get(contexts.size() - 1);
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        // A finishing Activity cannot host a dialog. That case, and any context
                        // that is not an Activity, shuts everything down at once instead of
                        // waiting.
                        if (!activity.isFinishing()) {

                            progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("展途遇到不可预知的错误，正在结束...");
                            progressDialog.setTitle("请等待");
                            progressDialog.show();
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();

                            // The upload is started here while the crashing thread sleeps, and the
                            // process is killed when that sleep ends.
                            ActionActivityUtil.INSTANCE.uploadLogFiles(activity);
                        } else {
                            // 结束activity\service
                            finishActivities();
                            // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(10);
                        }
                    } else {
                        // 结束activity\service
                        finishActivities();
                        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(10);
                    }
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while showing the dialog is handed to the earlier default
                    // handler.
                    defaultHandler.uncaughtException(Thread.currentThread(), e);
                }
            }
        }.start();
        return true;
    }

    /**
     * 保存崩溃日志
     * @param log 日志内容
     */
    private void saveLog(String log) {
        File dirFile = new File(MtsApplication.appContext.getFilesDir() + File.separator + "DMOP" + File.separator + "log"); //崩溃日志目录
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        FileOutputStream fileOutputStream = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The name is a fixed prefix plus a timestamp to the second. Two crashes in the same
            // second therefore target the same file, and FileOutputStream truncates the older
            // content.
            String crashFileName = "1.0.50_" + simpleDateFormat.format(new Date()) + "_.txt";
            System.out.println("--fileName--fileName---"+crashFileName+"----hhhhhhhhhh-----");
            File crashFile = new File(dirFile.getAbsolutePath(), crashFileName);
            fileOutputStream = new FileOutputStream(crashFile);
            fileOutputStream.write(log.getBytes());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes each registered Activity and stops each registered Service; other context types are
     * skipped. Entries stay in the list afterward.
     */
    public void finishActivities() {
        try {
            for (int i = 0; i < contexts.size(); i++) {
                Context context = contexts.get(i);
                if (null != context) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();

                    }
                    if (context instanceof Service) {
                        Service service = (Service) context;
                        service.stopSelf();
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way through the loop stops it and is passed to the earlier default
            // handler.
            defaultHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

    /**
     * 将异常堆栈信息转换为字符串
     *
     * @param e Throwable
     * @return 字符串
     */
    public String stackTraceToString(Throwable e) {
        // Prints the whole trace, including any cause chain, into an in-memory writer and returns
        // it as text.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    public void register(Context context) {
        // Each call installs the same instance again, which changes nothing after the first call.
        Thread.setDefaultUncaughtExceptionHandler(getInstance());
        contexts.add(context);
    }

    public void unregister(Context context) {
        // Removes the first matching entry only, and does nothing if the context was never
        // registered.
        contexts.remove(context);
    }
}
