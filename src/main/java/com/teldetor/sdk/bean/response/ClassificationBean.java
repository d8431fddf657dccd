package com.teldetor.sdk.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Groups classification levels under one territory. ClassificationResp holds a list of these, and
 * each entry names the territory its levels apply to.
 */
public class ClassificationBean implements Serializable {
    private String territory;
    private List<ClassificationLevel> classification;

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public List<ClassificationLevel> getClassification() {
        return classification;
    }

    public void setClassification(List<ClassificationLevel> classification) {
        this.classification = classification;
    }

}
