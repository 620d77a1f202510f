/*
 * Sets up log4j for the app and formats exceptions for it. configureLogging sends DEBUG and above
 * to a file on external storage and limits org.apache loggers to ERROR. The static loggers in the
 * other utilities write to that file once it has run. stackTraceToString gives them the full
 * printed stack trace of a Throwable.
 */
package com.dalsabex.park.util;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.log4j.Level;

public class LogUtil {

    public static void configureLogging() {
        final LogConfigurator logConfigurator = new LogConfigurator();
        // 日志文件保存在外部存储器
        logConfigurator
                .setFileName(Environment.getExternalStorageDirectory()
                        + File.separator + "SampleApp" + File.separator
                        + "Log" + File.separator + "log4j.txt");
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.ERROR);
        // Each entry shows the date, the level padded to five characters, the last two parts of
        // the logger name, the source line and the message.
        logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        // The log file is capped at 5 * 1024 * 1024 bytes, i.e. 5 MiB.
        logConfigurator.setMaxFileSize(5 * 1024 * 1024);
        logConfigurator.setImmediateFlush(true);
        logConfigurator.configure();
    }

    public static String stackTraceToString(Throwable ex) {
        // Returned unchanged when printing the trace fails, for example when ex is null.
        String str = "Bad getErrorInfoFromException";
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            str = writer.toString();
        } catch (Exception e) {
        }
        return str;
    }
}
