package com.zaltalio.mtk_app.Model.DehliMarketModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the Delhi market reply, as listed by AdapterDehliMarketNames.
 */
public class DehliMarketData {

    /**
     * Every field is a string and has only a getter; Gson fills the fields directly.
     */
    @SerializedName("marketid")
    @Expose
    private String marketid;
    @SerializedName("mname")
    @Expose
    private String mname;
    /**
     * Times are "HH:mm"; the adapter parses all three and fails on a null one.
     */
    @SerializedName("mstarttime")
    @Expose
    private String mstarttime;
    @SerializedName("mclosetime")
    @Expose
    private String mclosetime;
    @SerializedName("result_time")
    @Expose
    private String resultTime;
    /**
     * result and yesresult are passed on as sent and are never parsed here.
     */
    @SerializedName("result")
    @Expose
    private String result;
    @SerializedName("yesresult")
    @Expose
    private String yesresult;
    /**
     * "1" makes the row playable; the adapter calls equalsIgnoreCase on it, so it must not be null.
     */
    @SerializedName("play_status")
    @Expose
    private String playStatus;
    /**
     * "2" marks a holiday.
     */
    @SerializedName("mstatus")
    @Expose
    private String mstatus;

    /**
     * A null market id is passed on unchanged.
     */
    public String getMarketid() {
        return marketid;
    }

    public String getMname() {
        return mname;
    }

    public String getMstarttime() {
        return mstarttime;
    }

    public String getMclosetime() {
        return mclosetime;
    }

    public String getResultTime() {
        return resultTime;
    }

    public String getResult() {
        return result;
    }

    public String getYesresult() {
        return yesresult;
    }

    public String getPlayStatus() {
        return playStatus;
    }

    public String getMstatus() {
        return mstatus;
    }

}
