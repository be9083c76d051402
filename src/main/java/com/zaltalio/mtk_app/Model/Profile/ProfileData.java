package com.zaltalio.mtk_app.Model.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profile data block; every value is the text sent, and a key missing from the reply leaves its
 * field null.
 */
public class ProfileData {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mob")
    @Expose
    private String mob;
    /**
     * Balance as text. WalletGuard and Withdraw read it as a whole number, so a decimal value is
     * misread.
     */
    @SerializedName("coin")
    @Expose
    private String coin;
    @SerializedName("refcode")
    @Expose
    private String refcode;

    public String getName() {
        return name;
    }

    public String getMob() {
        return mob;
    }

    public String getCoin() {
        return coin;
    }

    public String getRefcode() {
        return refcode;
    }

}
