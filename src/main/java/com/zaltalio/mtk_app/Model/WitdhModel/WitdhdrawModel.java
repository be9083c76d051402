package com.zaltalio.mtk_app.Model.WitdhModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Withdraw reply mapped by Gson; the fields of absent keys stay null.
 */
public class WitdhdrawModel {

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
    private WithdrawData data;

    public String getStatus() {
        return status;
    }

}
