/*
 * Keeps a MetadataBean column as JSON text through Gson: toJson when writing, fromJson when
 * reading. Null passes straight through both ways, so a null column reads back as a null bean.
 */
package com.teldetor.sdk.greendao;

import com.google.gson.Gson;
import com.teldetor.sdk.bean.response.MetadataBean;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a MetadataBean as its JSON text.
 */
public class MetadataBeanConverter implements PropertyConverter<MetadataBean, String> {
    private final Gson gson = new Gson();

    @Override
    public MetadataBean convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return gson.fromJson(databaseValue, MetadataBean.class);
    }

    @Override
    public String convertToDatabaseValue(MetadataBean entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return gson.toJson(entityProperty);
    }
}
