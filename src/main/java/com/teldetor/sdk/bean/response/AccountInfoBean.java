package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;

/**
 * Account response adding downloadLimit, an int that reads 0 when the response leaves it out.
 */
public class AccountInfoBean extends NormalResponse {
    private int downloadLimit;

    public int getDownloadLimit() {
        return downloadLimit;
    }

    public void setDownloadLimit(int downloadLimit) {
        this.downloadLimit = downloadLimit;
    }

}
