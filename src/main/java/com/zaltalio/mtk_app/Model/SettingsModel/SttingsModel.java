/*
 * Wraps the settings reply: a status, a message and a list of SettingsData rows, parsed by Gson. A
 * reply without data leaves the list null rather than empty.
 */
package com.zaltalio.mtk_app.Model.SettingsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SttingsModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Only the first row is read.
     */
    @SerializedName("data")
    @Expose
    private List<SettingsData> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SettingsData> getData() {
        return data;
    }

}
