/*
 * Installs itself as the handler for every uncaught exception in the process. When a crash happens
 * it logs the throwable, writes the stack trace to a file named by the time under the app's
 * private files directory, then hands the same exception to whatever handler was installed before
 * it. getInstance returns one shared object, and init must run before any crash because
 * uncaughtException reads the context that init stores.
 */
package com.example.administrator.baikangxing;

import android.content.Context;

import com.example.administrator.baikangxing.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把崩溃信息写入应用目录下的crash文件，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler is saved before it is replaced, so the crash can still reach the
        // normal handling at the end.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.e("程序崩溃：" + ex);
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        // The name is the local time to the second, and FileWriter here opens without append, so a
        // second crash within the same second replaces the earlier file.
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date()) + ".log";
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is null when no handler was installed before init; the crash is then only logged
        // and written to the file.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
