package com.teldetor.sdk.utils;

import com.teldetor.sdk.common.Constant;

public class StorageUtils {
    /**
     * Bytes free for this app where downloads are stored.
     */
    public static long getUsableSpace() {
        return Constant.getDownloadDirectory().getUsableSpace();
    }
}
