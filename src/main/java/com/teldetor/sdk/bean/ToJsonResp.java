package com.teldetor.sdk.bean;

/**
 * Lets a response object be handed its raw JSON text through setJson.
 */
public interface ToJsonResp {
    void setJson(String json);
}
