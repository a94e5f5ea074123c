/*
 * Holds the version name and description of the latest release, as Jackson reads them from the
 * update response. Fields other than these two are ignored instead of failing the parse.
 */
package com.cytavel.gifttalk.update;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The latest release: GET v1 /updates?channel=android_release →
 * {"data": {"versionName": "1.3.5", "description": "…", …}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationUpdateInformation {
    /**
     * Jackson fills both fields through the setters, matching the JSON keys versionName and
     * description to the setter names.
     */
    private String mVersionName;
    private String mDescription;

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
}
