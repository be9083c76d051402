package com.zaltalio.mtk_app.Model.MarketModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Market reply. data is null when the key is absent, which the get(0) readers cannot survive.
 */
public class MarketModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The game screens read get(0) without a check, so a single-market reply must hold one row.
     */
    @SerializedName("data")
    @Expose
    private List<Marketdata> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Marketdata> getData() {
        return data;
    }

}
