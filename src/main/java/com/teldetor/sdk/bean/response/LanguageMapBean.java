/*
 * Serializable pair of a code and a language name, both text. Nothing ties either value to a fixed
 * set.
 */
package com.teldetor.sdk.bean.response;

import java.io.Serializable;

public class LanguageMapBean implements Serializable {
    private String code;
    private String lang;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

}
