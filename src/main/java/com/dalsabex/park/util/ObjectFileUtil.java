/*
 * Saves one object to a file with Java serialization and reads it back. saveObject replaces the
 * file's contents with the serialized object. loadObject returns the object it reads as a plain
 * Object, leaving the cast to the caller. Neither method throws: every failure is logged through
 * LogUtil and, when loading, becomes a null result.
 */
package com.dalsabex.park.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.log4j.Logger;

public class ObjectFileUtil {

    private static final Logger logger = Logger
            .getLogger(ObjectFileUtil.class);

    public static final void saveObject(String filePath, Object obj) {
        File file = new File(filePath);
        FileOutputStream fileOut = null;
        ObjectOutputStream objectOut = null;
        try {
            fileOut = new FileOutputStream(file);
            objectOut = new ObjectOutputStream(fileOut);
            // The whole object graph must be serializable; otherwise writeObject throws an
            // IOException subclass, which is only logged.
            objectOut.writeObject(obj);
        } catch (FileNotFoundException e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        } catch (IOException e) {
            logger.fatal(LogUtil.stackTraceToString(e));
        } finally {
            try {
                // The object stream is closed before the file stream it wraps; if one close fails,
                // the rest of this block is skipped.
                if (null != objectOut) {
                    objectOut.close();
                }
                if (null != fileOut) {
                    fileOut.close();
                }
            } catch (IOException e) {
                logger.fatal(LogUtil.stackTraceToString(e));
            }
        }
    }

    public static final Object loadObject(String filePath) {
        Object ret = null;
        File file = new File(filePath);
        // A missing file returns null without any attempt to read.
        if (file.exists()) {
            FileInputStream fileIn = null;
            ObjectInputStream objectIn = null;
            try {
                fileIn = new FileInputStream(file);
                objectIn = new ObjectInputStream(fileIn);
                // ClassNotFoundException arises when the stored class is not available here, and
                // StreamCorruptedException when the content is not a valid serialization stream;
                // both end in a null result.
                ret = objectIn.readObject();
            } catch (FileNotFoundException e) {
                logger.fatal(LogUtil.stackTraceToString(e));
            } catch (StreamCorruptedException e) {
                logger.fatal(LogUtil.stackTraceToString(e));
            } catch (IOException e) {
                logger.fatal(LogUtil.stackTraceToString(e));
            } catch (ClassNotFoundException e) {
                logger.fatal(LogUtil.stackTraceToString(e));
            } finally {
                try {
                    if (null != objectIn) {
                        objectIn.close();
                    }
                    if (null != fileIn) {
                        fileIn.close();
                    }
                } catch (IOException e) {
                    logger.fatal(LogUtil.stackTraceToString(e));
                }
            }
        }
        return ret;
    }
}
