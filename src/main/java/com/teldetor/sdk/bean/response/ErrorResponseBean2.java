/*
 * Error holder with a single message text and nothing else.
 */
package com.teldetor.sdk.bean.response;

public class ErrorResponseBean2 {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
