package com.teldetor.sdk.bean.response;

import com.teldetor.sdk.bean.NormalResponse;

public class PlaybackUrlBean extends NormalResponse {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
