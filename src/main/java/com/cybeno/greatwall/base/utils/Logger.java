/*
 * Sends log messages to logcat and to a file, all from one background thread. init creates that
 * thread's Handler and must run before any debug, warn or error call, because each of them posts a
 * Runnable to it. A Handler runs its Runnables in order, so the task that opens the log file in
 * init finishes before any later message reaches writeLog. Logcat output depends on debugEnabled
 * and file output on fileLogEnabled, which starts false and is never set true in this class.
 */
package com.cybeno.greatwall.base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.shared.base.app.core.AppConfig;
import com.shared.base.app.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 日志打印统计类<br/>
 *
 */
@SuppressWarnings("unused")
public class Logger {

    private static boolean debugEnabled = false;
    private static boolean fileLogEnabled = false;
    private static boolean initialized = false;
    /**
     * Opened and written only on the log thread; stays null when storage isn't mounted or opening
     * fails.
     */
    private static FileOutputStream logStream;
    private static Handler logHandler;
    private static String logDir;
    private static String logFilePath;

    static {
        // Computed when the class loads; any exception is swallowed, leaving both paths null.
        try {
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppContext.getContext().getPackageName() + "/dbg/";
            logFilePath = logDir + "dbg.log";
        } catch (Exception e) {
        }
    }

    /**
     * 初始化函数<br/>
     * 
     * @param context 上下文
     * @param config log配置
     * @param debug 是否打印log
     */
    public static void init(final Context context, final LogConfig config, final boolean debug) {
        // Later calls change nothing, not even debugEnabled, so only the first call's debug flag
        // counts.
        if (initialized) {
            return;
        }
        initialized = true;
        debugEnabled = debug;
        // One thread named "logexception" serves all logging, and nothing here quits it, so it
        // lives as long as the process.
        HandlerThread handlerThread = new HandlerThread("logexception");
        handlerThread.start();
        logHandler = new Handler(handlerThread.getLooper());

        String sdCardStatus = Environment.getExternalStorageState();
        if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            File f = new File(logDir);
            if (!f.exists()) {
                f.mkdir();
            }
            // 读取调试命令，但结果不使用，文件日志保持关闭
            String switchCommand = AppConfig.getInstance().getString("kDebugCommand", "");
            TextUtils.isEmpty(switchCommand);
            logHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Opened in append mode so content from earlier runs is kept; this runs on the
                    // log thread, like every write.
                    logStream = FileUtil.openFileOutputStream(logFilePath, true);
                }
            });
        }
    }

    /**
     * 初始化函数<br/>
     * 
     * @param context 上下文
     * @param debug 是否打印log
     */
    public static void init(final Context context, final boolean debug) {
        init(context, null, debug);
    }

    /**
     * 打印debug级别log
     * 
     * @param tag log的tag
     * @param message log内容
     */
    public static void debug(final String tag, final String message) {
        // The logcat call and the file write both happen on the log thread, so the caller never
        // waits on I/O; if init hasn't run, logHandler is still null here.
        logHandler.post(new Runnable() {
            @Override
            public void run() {
                if (debugEnabled) {
                    Log.d(tag, message);
                }
                writeLog("DEBUG", tag, message);
            }
        });
    }

    /**
     * 写入日志文件（仅在文件日志开启时）
     * 
     * @param order log级别
     * @param tag log的tag
     * @param message log内容
     */
    static void writeLog(String order, String tag, String message) {
        writeLog(order, tag, message, null);
    }

    /**
     * Returns at once while fileLogEnabled is false, so the code below runs only when that flag is
     * true.
     */
    static void writeLog(String order, String tag, String message, Throwable throwable) {
        if (!fileLogEnabled) {
            return;
        }
        try {
            // Builds one entry such as "[DEBUG] [time] [Net] [up] " plus a newline; with a
            // throwable, a "[StackTrace] " marker, a tab and the stack trace follow.
            StringBuffer logMessage = new StringBuffer();
            logMessage.append("[");
            logMessage.append(order);
            logMessage.append("] [");
            logMessage.append(DateTimeUtil.getCurrentTime());
            logMessage.append("] ");
            logMessage.append("[");
            logMessage.append(tag);
            logMessage.append("] ");
            logMessage.append("[");
            logMessage.append(message);
            logMessage.append("] \n");
            if (null != throwable) {
                String stackTrace = Log.getStackTraceString(throwable);
                logMessage.append("[StackTrace] ");
                logMessage.append("\t");
                logMessage.append(stackTrace);
            }

            // If logStream is null or the write fails, the Throwable is caught and printed, so
            // logging never throws on the log thread; getBytes uses the platform default charset.
            logStream.write(logMessage.toString().getBytes());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 打印error级别log
     * 
     * @param tag log的tag
     * @param message log内容
     * @param throwable 需要打印的异常类
     */
    public static void error(final String tag, final String message, final Throwable throwable) {
        logHandler.post(new Runnable() {
            @Override
            public void run() {
                if (debugEnabled) {
                    Log.e(tag, message, throwable);
                }
                writeLog("ERROR", tag, message, throwable);
            }
        });
    }

    /**
     * 打印error级别log
     * 
     * @param tag log的tag
     * @param throwable 需要打印的异常类
     */
    public static void error(final String tag, final Throwable throwable) {
        // Delegates with an empty message, so only the throwable carries detail.
        error(tag, "", throwable);
    }

    /**
     * 打印error级别log
     * 
     * @param tag log的tag
     * @param message log内容
     */
    public static void error(final String tag, final String message) {
        // Same path as the three-argument form but with no stack trace, in logcat or in the file.
        logHandler.post(new Runnable() {
            @Override
            public void run() {
                if (debugEnabled) {
                    Log.e(tag, message);
                }
                writeLog("ERROR", tag, message);
            }
        });
    }

    /**
     * 打印warning级别log
     * 
     * @param tag log的tag
     * @param message log内容
     * @param throwable 需要打印的异常类
     */
    public static void warn(final String tag, final String message, final Throwable throwable) {
        logHandler.post(new Runnable() {
            @Override
            public void run() {
                if (debugEnabled) {
                    Log.w(tag, message, throwable);
                }
                writeLog("WARNING", tag, message, throwable);
            }
        });
    }

    /**
     * 打印warning级别log
     * 
     * @param tag log的tag
     * @param throwable 需要打印的异常类
     */
    public static void warn(final String tag, final Throwable throwable) {
        warn(tag, "", throwable);
    }

    /**
     * 打印warning级别log
     * 
     * @param tag log的tag
     * @param message log内容
     */
    public static void warn(final String tag, final String message) {
        logHandler.post(new Runnable() {
            @Override
            public void run() {
                if (debugEnabled) {
                    Log.w(tag, message);
                }
                writeLog("WARNING", tag, message);
            }
        });
    }

    /**
     * Has no members; it is the type of init's config parameter, which the two-argument init
     * passes as null.
     */
    static class LogConfig {

    }
}
