/*
 * Persists Serializable objects with Java serialization in the app's private files directory and
 * reads them back. saveObject replaces the named file. loadObject returns null when the file is
 * missing or cannot be read, and deletes the file when the stored class no longer matches.
 * isExpired judges freshness by the file's last-modified time: 5 minutes when
 * AppInfoUtils.getNetworkType returns 1, otherwise 1 hour.
 */
package com.pelsalio.chealth.helper;

import android.content.Context;

import com.framework.util.AppInfoUtils;
import com.framework.util.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * desc：File对象缓存
 *
 */
public class FileCache {
    /**
     * 短时缓存时间：5分钟
     */
    private static long shortCacheMillis = 5 * 60 * 1000;
    /**
     * 长时缓存时间：1小时
     */
    private static long longCacheMillis = 60 * 60 * 1000;

    /**
     * 保存Object
     */
    public static boolean saveObject(Context cxt, Serializable ser, String file) {
        // The streams are declared outside try so finally can close both, the object stream before
        // the file stream it wraps.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing contents of the file rather than appending.
            fos = cxt.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            return true;
        } catch (Exception e) {
            // Any failure, such as a non-serializable field in the object graph, is printed and
            // reported as false.
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeQuietly(oos);
            CloseUtils.closeQuietly(fos);
        }
    }

    /**
     * 读取Object
     */
    public static Serializable loadObject(Context cxt, String file) {
        // exists is also false for a null context, so a null cxt yields null here instead of
        // throwing.
        if (!exists(cxt, file)) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            // If the file disappears after the exists check, the FileNotFoundException is
            // swallowed without a trace and null is returned.
            fis = cxt.openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                // Only an InvalidClassException deletes the file, so the next load reports a miss
                // instead of failing again; other read errors leave the file in place.
                File data = cxt.getFileStreamPath(file);
                data.delete();
            }
        } finally {
            CloseUtils.closeQuietly(ois);
            CloseUtils.closeQuietly(fis);
        }
        return null;
    }

    /**
     * 缓存文件是否存在
     */
    public static boolean exists(Context cxt, String file) {
        return (cxt != null)
                && cxt.getFileStreamPath(file).exists();
    }

    /**
     * 判断缓存是否过期
     */
    public static boolean isExpired(Context cxt, String file) {
        // A missing file reports not expired, so check exists first. cxt must be non-null here,
        // unlike in exists.
        boolean expired = false;
        File data = cxt.getFileStreamPath(file);
        if (data.exists()) {
            // For a file written 6 minutes ago, existTime is 360000 ms: that is expired on network
            // type 1 (over 300000) but not otherwise (under 3600000).
            long existTime = System.currentTimeMillis() - data.lastModified();
            // 类型为1时使用短时缓存，否则使用长时缓存
            if (AppInfoUtils.getNetworkType(cxt) == 1) {
                expired = existTime > shortCacheMillis;
            } else {
                expired = existTime > longCacheMillis;
            }
        }
        return expired;
    }
}
