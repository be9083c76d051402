/*
 * Gson maps one bid row from the history reply into string fields. ArcadeHistoryActivity fills
 * some fields by hand. Three fields carry the win state in different forms, so readers pick the
 * one their source fills. Only outcome, marketResult and resultPassed lack setters. Only userId
 * lacks a getter.
 */
package com.zaltalio.mtk_app.Model.BidHistoryModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bid row; ArcadeHistoryActivity also builds rows by hand through the setters.
 */
public class BidHistoryData {

    @SerializedName("game_date")
    @Expose
    private String gameDate;
    @SerializedName("formatted_date")
    @Expose
    private String formattedDate;
    /**
     * Any value starting with "won" counts as a win.
     */
    @SerializedName("outcome")
    @Expose
    private String outcome;
    /**
     * "1" means won.
     */
    @SerializedName("is_win")
    @Expose
    private String isWin;
    /**
     * "1" won, "2" lost, anything else pending.
     */
    @SerializedName("result_status")
    @Expose
    private String resultStatus;
    @SerializedName("open_close")
    @Expose
    private String openClose;
    @SerializedName("market_name")
    @Expose
    private String marketName;
    @SerializedName("game_number")
    @Expose
    private String gameNumber;
    /**
     * Gson reads a JSON number into a String field as its text, so an amount sent as 50 arrives as
     * "50".
     */
    @SerializedName("bet_amount")
    @Expose
    private String betAmount;
    @SerializedName("game_type")
    @Expose
    private String gameType;
    @SerializedName("game_type_label")
    @Expose
    private String gameTypeLabel;
    @SerializedName("game_time")
    @Expose
    private String gameTime;
    @SerializedName("win_value")
    @Expose
    private String winValue;
    @SerializedName("market_result")
    @Expose
    private String marketResult;
    @SerializedName("result_passed")
    @Expose
    private String resultPassed;
    @SerializedName("game_id")
    @Expose
    private String gameId;
    @SerializedName("user_id")
    @Expose
    private String userId;

    public String getGameDate() {
        return gameDate;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    /**
     * Without a setter, this stays null on rows built by hand.
     */
    public String getOutcome() {
        return outcome;
    }

    /**
     * The raw string, compared with "1"; null when the key is absent.
     */
    public String getIsWin() {
        return isWin;
    }

    public void setIsWin(String isWin) {
        this.isWin = isWin;
    }

    /**
     * Has a setter at the end of the class, so hand-built rows can set it.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getOpenClose() {
        return openClose;
    }

    public void setOpenClose(String openClose) {
        this.openClose = openClose;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getGameNumber() {
        return gameNumber;
    }

    public void setGameNumber(String gameNumber) {
        this.gameNumber = gameNumber;
    }

    public String getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(String betAmount) {
        this.betAmount = betAmount;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameTypeLabel() {
        return gameTypeLabel;
    }

    public void setGameTypeLabel(String gameTypeLabel) {
        this.gameTypeLabel = gameTypeLabel;
    }

    public String getGameTime() {
        return gameTime;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }

    public String getWinValue() {
        return winValue;
    }

    public void setWinValue(String winValue) {
        this.winValue = winValue;
    }

    /**
     * No setter; hand-built rows return null here, as with getResultPassed.
     */
    public String getMarketResult() {
        return marketResult;
    }

    public String getResultPassed() {
        return resultPassed;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    /**
     * Only a setter exists, so the value is set but never read through this class.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
