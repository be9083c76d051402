package com.zaltalio.mtk_app.Model.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login reply mapped by Gson; message and data are null whenever their keys are absent, so check
 * them before use.
 */
public class LoginModel {

    /**
     * Read without a null check, so the server must always send it.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private LoginData data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public LoginData getData() {
        return data;
    }

}
