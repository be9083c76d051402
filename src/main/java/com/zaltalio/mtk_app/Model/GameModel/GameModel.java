package com.zaltalio.mtk_app.Model.GameModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to save_dehli_game; unlike the other routes, success is status "1", and the callers read
 * status without a null check.
 */
public class GameModel {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Gson leaves this null when the reply has no message key, so callers showing it must allow
     * for that.
     */
    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
