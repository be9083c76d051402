/*
 * Gson-mapped response holding a status and the user's history list under the top-level
 * userHistory key. If that key is absent, the list is null, not empty.
 */
package com.zaltalio.mtk_app.Model.ArcadeHistoryModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DragonTigerStateModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("userHistory")
    @Expose
    private List<ArcadeHistoryItem> userHistory;

    public String getStatus() {
        return status;
    }

    public List<ArcadeHistoryItem> getUserHistory() {
        return userHistory;
    }
}
