/*
 * Download-start hooks: a URL choice is offered with a selector to report it, the built task
 * arrives with its auto-start flag and start position, and failures carry the content id.
 */
package com.teldetor.sdk.listener;

import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.DownloadUrlRsp;
import com.teldetor.sdk.greendao.DownloadTaskBean;

public interface OnStartDownloadApiListener {
    void onDownloadUrlChoice(ContentBean contentBean, DownloadUrlRsp downloadUrlRsp, DownloadUrlSelector downloadUrlSelector);

    void onDownloadTaskBeanBuild(DownloadTaskBean downloadTaskBean, boolean canStartAuto, long startPosition);

    void onCallDownloadApiError(String contentId, Throwable e);
}
