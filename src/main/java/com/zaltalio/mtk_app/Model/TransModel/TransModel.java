package com.zaltalio.mtk_app.Model.TransModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Transaction reply. total is an Integer, not an int, so a missing key stays null instead of 0 and
 * the two cases can be told apart.
 */
public class TransModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the server leaves filtering and paging to the app; otherwise data is shown as it
     * arrives.
     */
    @SerializedName("total")
    @Expose
    private Integer total;
    @SerializedName("data")
    @Expose
    private List<TransData> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Integer getTotal() {
        return total;
    }

    public List<TransData> getData() {
        return data;
    }

}
