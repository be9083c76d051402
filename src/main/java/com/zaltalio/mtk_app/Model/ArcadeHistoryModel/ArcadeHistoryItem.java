/*
 * Gson-mapped record of one round from a user's arcade history. It holds the bet, chip value,
 * result, both card values, win amount, status and creation time, and is read-only after parsing.
 * It is shared by the Dragon Tiger and Seven Up Down state models.
 */
package com.zaltalio.mtk_app.Model.ArcadeHistoryModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArcadeHistoryItem {

    @SerializedName("roundId")
    @Expose
    private String roundId;

    @SerializedName("betType")
    @Expose
    private String betType;

    @SerializedName("betLabel")
    @Expose
    private String betLabel;

    /**
     * An int field: a missing key leaves 0, and a non-numeric JSON value makes parsing fail.
     */
    @SerializedName("chipValue")
    @Expose
    private int chipValue;

    @SerializedName("resultType")
    @Expose
    private String resultType;

    @SerializedName("resultLabel")
    @Expose
    private String resultLabel;

    /**
     * Kept as a String although it is a total, so callers must parse it themselves.
     */
    @SerializedName("resultTotal")
    @Expose
    private String resultTotal;

    @SerializedName("dragonCard")
    @Expose
    private String dragonCard;

    @SerializedName("tigerCard")
    @Expose
    private String tigerCard;

    @SerializedName("winValue")
    @Expose
    private int winValue;

    /**
     * A missing key leaves false. The getter is isWin(), not getIsWin().
     */
    @SerializedName("isWin")
    @Expose
    private boolean isWin;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    public String getRoundId() {
        return roundId;
    }

    public String getBetType() {
        return betType;
    }

    public String getBetLabel() {
        return betLabel;
    }

    public int getChipValue() {
        return chipValue;
    }

    public String getResultType() {
        return resultType;
    }

    public String getResultLabel() {
        return resultLabel;
    }

    public String getResultTotal() {
        return resultTotal;
    }

    public String getDragonCard() {
        return dragonCard;
    }

    public String getTigerCard() {
        return tigerCard;
    }

    public int getWinValue() {
        return winValue;
    }

    public boolean isWin() {
        return isWin;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
