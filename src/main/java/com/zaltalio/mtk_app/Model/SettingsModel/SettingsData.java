/*
 * Gson fills one settings object per row of the settings reply, each field from the key named in
 * its annotation, and the class only hands the values back through getters. Every value is a
 * String, so numbers, flags and amounts stay text until a reader parses them, and keys the reply
 * leaves out stay null.
 */
package com.zaltalio.mtk_app.Model.SettingsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * App settings row; SplashActivity copies every value into the session.
 */
public class SettingsData {

    /**
     * Kept as text, so a value sent quoted keeps a leading + or 0 that a number type would drop.
     */
    @SerializedName("what_num")
    @Expose
    private String whatNum;
    @SerializedName("calling_num")
    @Expose
    private String callingNum;
    /**
     * Gson also accepts a bare JSON number in a String field and stores its text, so 100 and "100"
     * both come back as "100".
     */
    @SerializedName("minimumdeposit")
    @Expose
    private String minimumdeposit;
    /**
     * Withdraw reads it with Integer.valueOf, so it must be a whole number.
     */
    @SerializedName("minimumwith")
    @Expose
    private String minimumwith;
    @SerializedName("tele_group")
    @Expose
    private String teleGroup;
    @SerializedName("whatsapp_group")
    @Expose
    private String whatsappGroup;
    @SerializedName("app_version")
    @Expose
    private String appVersion;
    @SerializedName("upiid")
    @Expose
    private String upiid;
    @SerializedName("privacy_policy")
    @Expose
    private String privacyPolicy;
    @SerializedName("how_to_play")
    @Expose
    private String howToPlay;
    @SerializedName("game_rates")
    @Expose
    private String gameRates;
    @SerializedName("single")
    @Expose
    private String single;
    @SerializedName("jodi")
    @Expose
    private String jodi;
    @SerializedName("sp")
    @Expose
    private String sp;
    @SerializedName("dp")
    @Expose
    private String dp;
    @SerializedName("tp")
    @Expose
    private String tp;
    @SerializedName("hs")
    @Expose
    private String hs;
    @SerializedName("fs")
    @Expose
    private String fs;
    @SerializedName("agent_policy")
    @Expose
    private String agentPolicy;
    /**
     * This and the allow flags below are text; a JSON true or 1 is stored as "true" or "1", so
     * readers compare strings rather than booleans.
     */
    @SerializedName("is_agentallowed")
    @Expose
    private String isAgentallowed;
    @SerializedName("allowdehligame")
    @Expose
    private String allowdehligame;
    @SerializedName("allowbombaygame")
    @Expose
    private String allowbombaygame;
    @SerializedName("allowstarline")
    @Expose
    private String allowstarline;
    @SerializedName("allowjackpot")
    @Expose
    private String allowjackpot;
    @SerializedName("allow7updown")
    @Expose
    private String allow7updown;
    @SerializedName("allowdragontiger")
    @Expose
    private String allowdragontiger;
    @SerializedName("ytblink")
    @Expose
    private String ytblink;
    @SerializedName("download_url")
    @Expose
    private String downloadUrl;
    /**
     * No alternate key here, so a reply that spells it differently leaves this null; the receiver
     * bonus below accepts two keys, and when a reply carries both, Gson keeps whichever comes last
     * in the JSON.
     */
    @SerializedName("ref_sender_bonus")
    @Expose
    private String refSenderBonus;
    /**
     * Also read under the misspelt key that the session stores it as.
     */
    @SerializedName(value = "ref_receiver_bonus", alternate = {"ref_reciever_bonus"})
    @Expose
    private String refReceiverBonus;
    @SerializedName("howitwork")
    @Expose
    private String howitwork;
    @SerializedName("notice")
    @Expose
    private String notice;
    /**
     * The Java field and getter names play no part in parsing; only the annotation's key is
     * matched, so a rename leaves parsing unchanged.
     */
    @SerializedName("is_allow_reffral")
    @Expose
    private String is_allow_reffral;
    @SerializedName("brand_name")
    @Expose
    private String brandName;
    @SerializedName("app_name")
    @Expose
    private String appName;

    /**
     * Each getter returns the parsed value as it arrived, or null when the key was absent; nothing
     * here trims, checks or converts it.
     */
    public String getWhatNum() {
        return whatNum;
    }

    public String getCallingNum() {
        return callingNum;
    }

    public String getMinimumdeposit() {
        return minimumdeposit;
    }

    public String getMinimumwith() {
        return minimumwith;
    }

    public String getTeleGroup() {
        return teleGroup;
    }

    public String getWhatsappGroup() {
        return whatsappGroup;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUpiid() {
        return upiid;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getHowToPlay() {
        return howToPlay;
    }

    public String getGameRates() {
        return gameRates;
    }

    public String getSingle() {
        return single;
    }

    public String getJodi() {
        return jodi;
    }

    public String getSp() {
        return sp;
    }

    public String getDp() {
        return dp;
    }

    public String getTp() {
        return tp;
    }

    public String getHs() {
        return hs;
    }

    public String getFs() {
        return fs;
    }

    public String getAgentPolicy() {
        return agentPolicy;
    }

    public String getIsAgentallowed() {
        return isAgentallowed;
    }

    public String getAllowdehligame() {
        return allowdehligame;
    }

    public String getAllowbombaygame() {
        return allowbombaygame;
    }

    public String getAllowstarline() {
        return allowstarline;
    }

    public String getAllowjackpot() {
        return allowjackpot;
    }

    public String getAllow7updown() {
        return allow7updown;
    }

    public String getAllowdragontiger() {
        return allowdragontiger;
    }

    public String getYtblink() {
        return ytblink;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getRefSenderBonus() {
        return refSenderBonus;
    }

    public String getRefReceiverBonus() {
        return refReceiverBonus;
    }

    public String getHowitwork() {
        return howitwork;
    }

    public String getNotice() {
        return notice;
    }

    public String getIs_allow_reffral() {
        return is_allow_reffral;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getAppName() {
        return appName;
    }

}
