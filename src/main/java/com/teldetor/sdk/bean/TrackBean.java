package com.teldetor.sdk.bean;

import android.util.Pair;
import java.io.Serializable;

/**
 * Describes one selectable track by its code, language label and default flag, plus a pair of
 * integers kept only in memory.
 */
public class TrackBean implements Serializable {
    private String code;
    private String language;
    private boolean isDefault;

    /**
     * Marked transient, so Java serialization skips it and a deserialized TrackBean has a null
     * pair; only the two-argument constructor or setPair fills it.
     */
    private transient Pair<Integer, Integer> pair;

    public TrackBean() {
    }

    public TrackBean(Pair<Integer, Integer> pair, String language) {
        this.pair = pair;
        this.language = language;
    }

    public Pair<Integer, Integer> getPair() {
        return pair;
    }

    public void setPair(Pair<Integer, Integer> pair) {
        this.pair = pair;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

}
