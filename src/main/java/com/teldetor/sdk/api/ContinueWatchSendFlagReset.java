/*
 * Consumer run as a side effect after a continue-watch send. For every stored download task with
 * the request's content ID, it clears the need-send flag and writes the task back through DbUtils.
 */
package com.teldetor.sdk.api;

import com.teldetor.sdk.bean.request.ContinueWatchRequest;
import com.teldetor.sdk.download.DbUtils;
import com.teldetor.sdk.greendao.DownloadTaskBean;

import io.reactivex.functions.Consumer;

import java.util.List;

class ContinueWatchSendFlagReset implements Consumer<String> {
    final HboApi specification;
    final ContinueWatchRequest request;

    ContinueWatchSendFlagReset(HboApi s, ContinueWatchRequest r) {
        specification = s;
        request = r;
    }

    @Override
    public void accept(String s) throws Exception {
        List<DownloadTaskBean> list = DbUtils.findAllDownloadTasksByContentId(request.getContentId());
        for (DownloadTaskBean bean : list) {
            // Tasks whose flag is already false are skipped, so only rows that change are updated.
            if (bean.getNeedSendContinueWatch()) {
                bean.setNeedSendContinueWatch(false);
                DbUtils.updateDownloadTask(bean);
            }
        }
    }
}
