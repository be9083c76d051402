package com.zaltalio.mtk_app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to save_game. A message that mentions insufficient balance opens the low-balance dialog
 * through WalletGuard.
 */
public class BaseModel {

    /**
     * Callers compare status with "success" ignoring case.
     */
    @SerializedName("status")
    @Expose
    private String status;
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
