package com.zaltalio.mtk_app.Model.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profile reply. data is null whenever the reply has no data key, so check it before reading the
 * balance.
 */
public class ProfileModel {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Shown after "API error: "; MainActivity logs the user out when it says, for example, "User
     * not found".
     */
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private ProfileData data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ProfileData getData() {
        return data;
    }

}
