package com.zaltalio.mtk_app.Model.Register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Register reply mapped by Gson; message and data are null when their keys are missing, so check
 * both before use.
 */
public class RegisterModel {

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
    private RegisterData data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public RegisterData getData() {
        return data;
    }

}
