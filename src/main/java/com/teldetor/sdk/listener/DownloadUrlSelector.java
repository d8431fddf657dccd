/*
 * Single-method callback that receives one chosen download URL.
 */
package com.teldetor.sdk.listener;

public interface DownloadUrlSelector {
    void downloadSelect(String url);
}
