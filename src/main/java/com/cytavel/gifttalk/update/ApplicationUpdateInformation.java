package com.cytavel.gifttalk.update;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The latest release: GET v1 /updates?channel=android_release →
 * {"data": {"versionCode": 135, "versionName": "1.3.5", "description": "…", "url": "http://…"}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationUpdateInformation {
    private int mVersionCode;
    private String mVersionName;
    private String mDescription;
    private String mUrl;

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
