// Stand-in for com.npaw.youbora.lib6.plugin.Options of NPAW's Youbora analytics library (lib6),
// which no registry serves: the account and content values each beacon of the plugin carries.
package com.npaw.youbora.lib6.plugin;

public class Options {
    private String accountCode;
    private boolean enabled = true;
    private Boolean infinity;
    private String contentTitle;
    private String program;
    private Boolean contentIsLive;
    private String username;
    private String contentTransactionCode;
    private String contentCustomDimension1;
    private String contentCustomDimension2;
    private String contentCustomDimension3;
    private String appName;
    private String appReleaseVersion;

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInfinity(Boolean infinity) {
        this.infinity = infinity;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public void setContentIsLive(Boolean contentIsLive) {
        this.contentIsLive = contentIsLive;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setContentTransactionCode(String contentTransactionCode) {
        this.contentTransactionCode = contentTransactionCode;
    }

    public void setContentCustomDimension1(String value) {
        this.contentCustomDimension1 = value;
    }

    public void setContentCustomDimension2(String value) {
        this.contentCustomDimension2 = value;
    }

    public void setContentCustomDimension3(String value) {
        this.contentCustomDimension3 = value;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppReleaseVersion(String appReleaseVersion) {
        this.appReleaseVersion = appReleaseVersion;
    }

    boolean isEnabled() {
        return enabled;
    }

    /** Writes the values set into a beacon. */
    void writeTo(com.google.gson.JsonObject beacon) {
        beacon.addProperty("accountCode", accountCode);
        beacon.addProperty("infinity", infinity);
        beacon.addProperty("title", contentTitle);
        beacon.addProperty("program", program);
        beacon.addProperty("live", contentIsLive);
        beacon.addProperty("username", username);
        beacon.addProperty("transactionCode", contentTransactionCode);
        beacon.addProperty("customDimension1", contentCustomDimension1);
        beacon.addProperty("customDimension2", contentCustomDimension2);
        beacon.addProperty("customDimension3", contentCustomDimension3);
        beacon.addProperty("appName", appName);
        beacon.addProperty("appReleaseVersion", appReleaseVersion);
    }
}
