/*
 * Holds one withdrawal result read from JSON, which can also be written back with its setters.
 * Gson's @SerializedName maps server keys such as transaction_id and new_balance onto the
 * camel-case fields. @Expose marks every field for a Gson instance built to honor it.
 */
package com.zaltalio.mtk_app.Model.WitdhModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WithdrawData {

    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    /**
     * Integer rather than int, so an absent or null key leaves null instead of zero, and unboxing
     * it needs a null check.
     */
    @SerializedName("withdraw_value")
    @Expose
    private Integer withdrawValue;
    @SerializedName("new_balance")
    @Expose
    private Integer newBalance;
    @SerializedName("platform")
    @Expose
    private String platform;
    /**
     * The server's status string is kept as sent, and no set of allowed values is checked here.
     */
    @SerializedName("tr_status")
    @Expose
    private String trStatus;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Integer getWithdrawValue() {
        return withdrawValue;
    }

    public void setWithdrawValue(Integer withdrawValue) {
        this.withdrawValue = withdrawValue;
    }

    public Integer getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(Integer newBalance) {
        this.newBalance = newBalance;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTrStatus() {
        return trStatus;
    }

    public void setTrStatus(String trStatus) {
        this.trStatus = trStatus;
    }

}
