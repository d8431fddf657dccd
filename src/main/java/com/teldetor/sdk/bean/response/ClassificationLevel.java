package com.teldetor.sdk.bean.response;

import java.io.Serializable;

/**
 * One classification level, a level string with its description; both are plain Strings, and no
 * ordering is defined here.
 */
public class ClassificationLevel implements Serializable {
    private String level;
    private String description;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
