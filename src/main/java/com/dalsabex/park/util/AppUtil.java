/*
 * Static helpers that ask the Android platform about external storage, this app's own package,
 * running services and other installed packages. They also read a raw resource as text and turn
 * full-width characters into half-width ones. Each method stands alone and keeps no state.
 * Failures are written to the shared log4j logger, with LogUtil turning the exception into
 * stack-trace text.
 */
package com.dalsabex.park.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.log4j.Logger;

public class AppUtil {

    private static final Logger logger = Logger.getLogger(AppUtil.class);

    /**
     * @return 外部存储器路径
     */
    public static String getSdCardPath() {
        // Stays null unless the storage state is exactly mounted (compared ignoring case), so
        // callers get null rather than an unusable path.
        String sdCardPath = null;
        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdCardPath = Environment.getExternalStorageDirectory().toString();
        }
        return sdCardPath;
    }

    /**
     * @return 应用版本名称
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks only for the basic package record of this app itself; a failed lookup
            // is only logged.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        }
        return packageInfo.versionName;
    }

    /**
     * @return 应用版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Same lookup as getVersionName, reading the integer code instead of the display name.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        }
        return packageInfo.versionCode;
    }

    /**
     * 读取Raw资源
     *
     * @throws IOException
     */
    public static String readRawResource(Context context, int id)
            throws IOException {
        InputStreamReader ir = null;
        BufferedReader br;
        String rawText = "";
        try {
            String text;
            // 打开源文件
            InputStream ins = context.getResources().openRawResource(id);
            // 构建源文件的源数据流
            ir = new InputStreamReader(ins, "utf-8");
            br = new BufferedReader(ir);
            while ((text = br.readLine()) != null) {
                // Every line, the last one included, gets a trailing newline, so a resource
                // holding "a" and "b" yields "a\nb\n"; an empty resource yields "".
                rawText += text + "\n";
            }
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
            // Any failure while opening or reading gives null, while an IOException from close
            // below is thrown to the caller.
            return null;
        } finally {
            // 关闭源文件
            if (null != ir) {
                // Closing the reader also closes the raw resource stream it wraps.
                ir.close();
            }
        }
        return rawText;
    }

    /**
     * 判断服务是否运行
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // Matching is on the exact fully qualified class name, and the first hit ends the
            // scan.
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed;
        try {
            // Only NameNotFoundException, meaning the package is absent, counts as not installed.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 全角转半角的转换方法
     *
     * @param QJstr 全角字符串
     * @return 半角字符串
     */
    public static String toHalfWidth(String QJstr) {
        char[] chars = QJstr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // 全角空格直接转换
            if (chars[i] == 12288) {
                chars[i] = (char) 32;
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }
}
