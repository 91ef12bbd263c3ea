/*
 * Reports the data partition's total size as a readable string with units, from StatFs block size
 * times block count.
 */
package com.drariria.drariria.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

public class FilesUtil {
    /**
     * 手机内部存储总大小
     */
    public static String getTotalInternalMemorySize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Casting first keeps the product in long: 4096-byte blocks times 1,000,000 blocks is
        // 4,096,000,000, past int's range.
        long totalSize = (long) stat.getBlockSize() * stat.getBlockCount();
        return Formatter.formatFileSize(context, totalSize);
    }
}
