/*
 * Gson fills one transaction row per entry of a TransModel's data list, each field from the key in
 * its annotation. All values, the amount included, are text, and a missing key leaves its field
 * null.
 */
package com.zaltalio.mtk_app.Model.TransModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransData {

    /**
     * An amount sent as a JSON number is stored as its text, so 250 arrives as "250".
     */
    @SerializedName("transaction_value")
    @Expose
    private String transactionValue;
    @SerializedName("formatted_date")
    @Expose
    private String formattedDate;
    @SerializedName("tr_time")
    @Expose
    private String trTime;
    @SerializedName("transaction_remark")
    @Expose
    private String transactionRemark;
    /**
     * Null or empty shows as "Success".
     */
    @SerializedName("transaction_status")
    @Expose
    private String transactionStatus;
    /**
     * Type as text; no set of allowed values is checked here.
     */
    @SerializedName("transaction_type")
    @Expose
    private String transactionType;
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    /**
     * The date filter reads this first and falls back to formattedDate.
     */
    @SerializedName("tr_date")
    @Expose
    private String trDate;

    public String getTransactionValue() {
        return transactionValue;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public String getTrTime() {
        return trTime;
    }

    public String getTransactionRemark() {
        return transactionRemark;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTrDate() {
        return trDate;
    }

}
