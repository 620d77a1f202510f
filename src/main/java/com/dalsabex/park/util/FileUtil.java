/*
 * Hashes a file's contents and removes files or whole directory trees. computeMd5 streams the file
 * through an MD5 digest. deleteRecursively walks a tree depth first, and clearDirectory applies it
 * to each child while keeping the directory itself. Errors are logged rather than thrown.
 */
package com.dalsabex.park.util;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.apache.log4j.Logger;

public class FileUtil {

    private static final Logger logger = Logger.getLogger(FileUtil.class);

    /**
     * 计算MD5验证码
     */
    public static String computeMd5(File file) {
        String md5Value = null;
        // A missing path or a directory yields null without any hashing.
        if (file.isFile()) {
            int len = 0;
            MessageDigest digest;
            byte[] buf = new byte[1024];
            try {
                digest = MessageDigest.getInstance("MD5");

                FileInputStream in = new FileInputStream(file);
                try {
                    while ((len = in.read(buf, 0, 1024)) != -1) {
                        digest.update(buf, 0, len);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                logger.fatal(LogUtil.stackTraceToString(e));
                // Any read or digest failure returns null, never a partial hash.
                return md5Value;
            }
            // Signum 1 reads the 16 digest bytes as a positive number, and %032x pads it to 32
            // lowercase hex digits, so a digest starting with byte 0x00 still begins with "00".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            md5Value = String.format("%032x", bigInt);
        }
        return md5Value;
    }

    /**
     * 递归删除文件
     */
    public static void deleteRecursively(File file) {
        try {
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && 0 != files.length) {
                        for (File f : files) {
                            // Children are removed first because a directory can only be deleted
                            // once it is empty.
                            deleteRecursively(f);
                        }
                        file.delete();
                    } else {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        }
    }

    public static void clearDirectory(File directory) {
        try {
            if (directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null && 0 != files.length) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
            }
        } catch (Exception e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        }
    }

}
