/*
 * Holds shared string keys and language codes, plus helpers that place downloaded content and .pem
 * files under the app's files directory. Each path is built from getDownloadDirectory, so both
 * subfolders move together if that directory falls back to internal storage.
 */
package com.teldetor.sdk.common;

import android.net.Uri;

import com.teldetor.sdk.HboSdk;

import java.io.File;

public interface Constant {
    String USER_BEAN = "user_bean";

    String MULTIPROFILEID = "0";

    String LANG_CHINESE = "zh-Hans";  //中文简体
    String LANG_ENGLISH = "en";

    String LANG_TRADITIONAL_CHINESE_TW = "zh-Hant-TW"; //中文繁体 台湾
    String LANG_TRADITIONAL_CHINESE_HK = "zh-Hant"; // 中文繁体 香港

    String LANG_INDONESIA = "idn"; //印尼语
    String LANG_MALAY = "mal";

    String SQL_THA = "THA";
    String SQL_CHN = "CHN";
    String SQL_CHI = "CHI";
    String SQL_ENG = "ENG";
    String SQL_IND = "IND";
    String SQL_MAL = "MAL";

    String LANGUAGE = "language";
    String PARENTAL_CONTROLS = "parental_controls";
    String SUBTITLE_MAPPER = "subtitle mapper";
    String AUDIO_MAPPER = "audio mapper";

    String DOWNLOAD_CONTENT_DIRECTORY = "exo_downloads";
    String DOWNLOAD_PEM_DIRECTORY = "exo_pem";

    /**
     * Prefers the app-specific external files directory and falls back to internal storage when
     * Android returns null for it, as it does when external storage is unavailable. The SDK
     * context must already be set before this is called.
     */
    static File getDownloadDirectory() {
        File downloadDirectory = null;
        /*下载文件路径*/
        downloadDirectory = HboSdk.getContext().getExternalFilesDir(null);
        if (downloadDirectory == null) {
            downloadDirectory = HboSdk.getContext().getFilesDir();
        }
        return downloadDirectory;
    }

    static File getExoDownloadDirectory() {
        return new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
    }

    static File getExoPemDirectory() {
        return new File(getDownloadDirectory(), DOWNLOAD_PEM_DIRECTORY);
    }

    static String getPemPath(Uri uri) {
        return getExoPemDirectory().getPath() + "/" + uri.toString().replace("/", "_").replace(".", "_") + ".pem";
    }
}
