/*
 * Serializable holder of one device's name, type, model number and serial number, all kept as text
 * with no checks on their values.
 */
package com.teldetor.sdk.bean.response;

import java.io.Serializable;

/**
 * Implements Serializable, so any field added here must be serializable too, or writing an
 * instance out fails.
 */
public class DeviceDetailsBean implements Serializable {
    private String deviceName;
    private String deviceType;
    private String modelNo;
    private String serialNo;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

}
