package com.zaltalio.mtk_app.Model.MarketModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One market row. Every field holds the text the server sends, so codes such as mstatus and
 * is_op_cl are matched by string equality: a JSON number 1 still arrives as "1", but " 1" would
 * not match.
 */
public class Marketdata {

    @SerializedName("marketid")
    @Expose
    private String marketid;
    @SerializedName("mname")
    @Expose
    private String mname;
    @SerializedName("mstarttime")
    @Expose
    private String mstarttime;
    /**
     * "HH:mm" for today; the home list shows a market only while this is still ahead.
     */
    @SerializedName("mclosetime")
    @Expose
    private String mclosetime;
    @SerializedName("result")
    @Expose
    private String result;
    /**
     * "1" open for betting, "2" holiday, anything else closed.
     */
    @SerializedName("mstatus")
    @Expose
    private String mstatus;
    /**
     * "2" means only the close session is left. The game screens call equals on it, so it must not
     * be null.
     */
    @SerializedName("is_op_cl")
    @Expose
    private String is_op_cl;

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

    public String getResult() {
        return result;
    }

    public String getMstatus() {
        return mstatus;
    }

    public String getIs_op_cl() {
        return is_op_cl;
    }

}
