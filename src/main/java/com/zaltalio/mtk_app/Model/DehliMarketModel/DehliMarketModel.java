/*
 * Holds a Gson-parsed reply made of a status string and a list of DehliMarketData rows; a key
 * missing from the JSON leaves its field null.
 */
package com.zaltalio.mtk_app.Model.DehliMarketModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DehliMarketModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<DehliMarketData> data;

    public String getStatus() {
        return status;
    }

    public List<DehliMarketData> getData() {
        return data;
    }

}
