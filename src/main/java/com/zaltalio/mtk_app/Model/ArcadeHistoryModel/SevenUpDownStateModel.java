/*
 * Gson-mapped response with a status, a message and a nested data object. Unlike the Dragon Tiger
 * model, the history list sits inside data, so callers read getData().getUserHistory().
 */
package com.zaltalio.mtk_app.Model.ArcadeHistoryModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SevenUpDownStateModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Null when the response has no data key, so check it before reading the history.
     */
    @SerializedName("data")
    @Expose
    private SevenUpDownStateData data;

    /**
     * Static so Gson can create it without an enclosing SevenUpDownStateModel instance.
     */
    public static class SevenUpDownStateData {
        @SerializedName("userHistory")
        @Expose
        private List<ArcadeHistoryItem> userHistory;

        public List<ArcadeHistoryItem> getUserHistory() {
            return userHistory;
        }
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public SevenUpDownStateData getData() {
        return data;
    }
}
