/*
 * Keeps the signed-in user's id, name and auth token, plus the app's settings, toggles, rates and
 * display texts, as strings in one private preferences file, so every Session built anywhere in
 * the app reads the same values. Setters write through a single per-instance editor and commit at
 * once, except the minimum-bet setter, which applies asynchronously. Getters read directly with a
 * default that is usually null. resetData removes the user data and most settings in one commit,
 * while branding, referral bonuses, structured rates, the content switch, the download URL and the
 * minimum bet persist.
 */
package com.zaltalio.mtk_app.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {
    /**
     * getSharedPreferences returns one shared object per file name within a process, so a value
     * committed through one Session is visible to every other Session at once.
     */
    SharedPreferences pref;
    /**
     * Every setter reuses this one editor, and each commit or apply writes everything pending on
     * it, including puts made through this instance that were not yet committed.
     */
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * All keys live in this one file; renaming it would point every instance at an empty file and
     * make each getter fall back to its default.
     */
    private static final String PREF_NAME = "saraapp";
    /**
     * Only the string values matter for stored data: renaming a constant is harmless, but changing
     * its text orphans whatever was saved under the old key.
     */
    private static final String UserId = "UserId";
    private static final String IPADD = "ipadd";
    private static final String LGN = "chck";
    private static final String SETMOB = "setmob";
    private static final String UNAME = "Uname";
    private static final String OPCL = "opcl";
    private static final String MNAME = "mname";
    private static final String MID = "marktid";
    private static final String YTLNK = "ytblink";
    private static final String ISAGENT = "isagent";
    private static final String WHTSP = "whtsap";
    private static final String CLINGNUM = "clingnum";
    private static final String MINDEPO = "minimumdeposit";
    private static final String MINWITH = "minimumwith";
    private static final String TELGRP = "teleGroup";
    private static final String WHTGRP = "WhatsapGrp";
    private static final String APPVERSION = "app_version";
    private static final String UPIID = "upiid";
    private static final String PPLCY = "privacy_policy";
    private static final String HTPLY = "how_to_play";
    private static final String GMRT = "game_rates";
    private static final String AGPOLCY = "agent_policy";
    private static final String AGALLOW = "is_agentallowed";
    private static final String ALWDHLI = "allowdehligame";
    private static final String ALWBMB = "allowbombaygame";
    private static final String ALWSTRLN = "allowstarline";
    private static final String ALJCPT = "allowjackpot";
    private static final String ALCLGM = "allowcolorgame";
    private static final String ALSEVNUPDWN = "allow7updown";
    private static final String ALWDRGNTGR = "allowdragontiger";
    private static final String GAMERULES = "gamerule";
    private static final String NOTICE = "notice";
    private static final String HWITWORK = "hwitwork";
    private static final String CONTENT_SWITCH = "cntntswtch";
    private static final String REFALLOW = "is_allow_reffral";
    private static final String MY_REFCODE = "my_refcode";
    private static final String REF_SENDER_BONUS = "ref_sender_bonus";
    private static final String REF_RECEIVER_BONUS = "ref_reciever_bonus";
    
    private static final String AUTH_TOKEN = "auth_token";
    private static final String BRAND_NAME = "brand_name";
    private static final String APP_DISPLAY_NAME = "app_display_name";
    private static final String DOWNLOAD_URL = "download_url";
    private static final String RATE_SINGLE = "rate_single";
    private static final String RATE_JODI = "rate_jodi";
    private static final String RATE_SP = "rate_sp";
    private static final String RATE_DP = "rate_dp";
    private static final String RATE_TP = "rate_tp";
    private static final String RATE_HS = "rate_hs";
    private static final String RATE_FS = "rate_fs";
    private static final String KEY_MIN_BET = "minBet";
    
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    /**
     * The file and editor are opened eagerly, so a null context fails here rather than on first
     * use; MODE_PRIVATE keeps the file readable only by this app.
     */
    public Session(Context context) {
        this._context = context;
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = this.pref.edit();
    }


    /**
     * Putting null for a key is the same as removing it, so after this commit each listed getter
     * returns its default again, null for all of them. Keys not listed (content switch, both
     * referral bonuses, brand and display name, download URL, the seven structured rates and the
     * minimum bet) keep their values, and so do the defaults their getters supply.
     */
    public void resetData() {
        editor.putString(UserId, null);
        editor.putString(IPADD, null);
        editor.putString(LGN, null);
        editor.putString(SETMOB, null);
        editor.putString(UNAME, null);
        editor.putString(OPCL, null);
        editor.putString(MNAME, null);
        editor.putString(MID, null);
        editor.putString(ALWBMB, null);
        editor.putString(ALWSTRLN, null);
        editor.putString(ALJCPT, null);
        editor.putString(ALCLGM, null);
        editor.putString(ALSEVNUPDWN, null);
        editor.putString(ALWDRGNTGR, null);
        editor.putString(YTLNK, null);
        editor.putString(ISAGENT, null);
        editor.putString(WHTSP, null);
        editor.putString(CLINGNUM, null);
        editor.putString(MINDEPO, null);
        editor.putString(MINWITH, null);
        editor.putString(TELGRP, null);
        editor.putString(WHTGRP, null);
        editor.putString(APPVERSION, null);
        editor.putString(UPIID, null);
        editor.putString(PPLCY, null);
        editor.putString(HTPLY, null);
        editor.putString(GMRT, null);
        editor.putString(AGPOLCY, null);
        editor.putString(AGALLOW, null);
        editor.putString(ALWDHLI, null);
        editor.putString(GAMERULES, null);
        editor.putString(NOTICE, null);
        editor.putString(HWITWORK, null);
        editor.putString(REFALLOW, null);
        editor.putString(MY_REFCODE, null);
        editor.putString(AUTH_TOKEN, null);
        // One commit applies every removal together, so a reader never sees a half-cleared file,
        // and the call blocks until the write has finished.
        editor.commit();
    }

    /**
     * Returns null until a token is set and again after resetData, so every caller building a
     * request needs a null check.
     */
    public String getAuthToken() { return pref.getString(AUTH_TOKEN, null); }
    /**
     * Passing null removes the key rather than storing an empty value; the same holds for every
     * plain setter in this class.
     */
    public void setAuthToken(String val) { editor.putString(AUTH_TOKEN, val); editor.commit(); }

    public String getRefallow() { return pref.getString(REFALLOW, null); }
    public void setRefallow(String val) { editor.putString(REFALLOW, val); editor.commit(); }

    public String getMyRefcode() { return pref.getString(MY_REFCODE, null); }
    /**
     * Null, blank input or the literal text "null" in any case is ignored, so a missing value
     * never wipes a stored code; for example "  AB12 " is saved as "AB12".
     */
    public void setMyRefcode(String val) { if (val != null && !val.trim().isEmpty() && !"null".equalsIgnoreCase(val.trim())) { editor.putString(MY_REFCODE, val.trim()); editor.commit(); } }

    /**
     * Both bonuses read as "10" until setReferralBonuses runs, and resetData does not clear them,
     * so the last stored values outlive a reset.
     */
    public String getRefSenderBonus() { return pref.getString(REF_SENDER_BONUS, "10"); }
    public String getRefReceiverBonus() { return pref.getString(REF_RECEIVER_BONUS, "10"); }
    /**
     * Both values go into one commit. Unlike setMyRefcode there is no filtering: a null argument
     * removes its key, so it reads back as "10", while a blank one is stored as "" and reads back
     * as "".
     */
    public void setReferralBonuses(String senderBonus, String receiverBonus) {
        editor.putString(REF_SENDER_BONUS, senderBonus);
        editor.putString(REF_RECEIVER_BONUS, receiverBonus);
        editor.commit();
    }


    /**
     * The display texts below are stored exactly as passed, with no trimming or "null" filtering,
     * unlike the user id and referral code.
     */
    public String getNotice() { return pref.getString(NOTICE, null); }
    public void setNotice(String val) { editor.putString(NOTICE, val); editor.commit(); }

    public String getHwitwork() { return pref.getString(HWITWORK, null); }
    public void setHwitwork(String val) { editor.putString(HWITWORK, val); editor.commit(); }

    public String getGamerules() { return pref.getString(GAMERULES, null); }
    public void setGamerules(String val) { editor.putString(GAMERULES, val); editor.commit(); }

    public String getContentSwitch() { return pref.getString(CONTENT_SWITCH, null); }
    public void setContentSwitch(String val) { editor.putString(CONTENT_SWITCH, val); editor.commit(); }

    public String getMob() { return pref.getString(SETMOB, null); }
    public void setMob(String val) { editor.putString(SETMOB, val); editor.commit(); }

    public String getLgn() { return pref.getString(LGN, null); }
    public void setLgn(String val) { editor.putString(LGN, val); editor.commit(); }

    public String getUname() { return pref.getString(UNAME, null); }
    public void setUname(String val) { editor.putString(UNAME, val); editor.commit(); }

    public String getOpcl() { return pref.getString(OPCL, null); }
    public void setOpcl(String val) { editor.putString(OPCL, val); editor.commit(); }

    public String getMarketName() { return pref.getString(MNAME, null); }
    public void setmarketname(String val) { editor.putString(MNAME, val); editor.commit(); }

    public String getMid() { return pref.getString(MID, null); }
    public void setMid(String val) { editor.putString(MID, val); editor.commit(); }

    /**
     * Normalizes on read as well as on write: a stored value of only spaces comes back as null, so
     * one null check covers both missing and blank ids; for example " 42 " gives "42".
     */
    public String getUserId() {
        String value = pref.getString(UserId, null);
        if (value == null) return null;
        value = value.trim();
        return value.isEmpty() ? null : value;
    }
    /**
     * Trims before storing; a null argument removes the key.
     */
    public void setUserId(String val) { editor.putString(UserId, val == null ? null : val.trim()); editor.commit(); }

    public String getIpadd() { return pref.getString(IPADD, null); }
    public void setIpadd(String val) { editor.putString(IPADD, val); editor.commit(); }

    public String getIsagent() { return pref.getString(ISAGENT, null); }
    public void setIsagent(String val) { editor.putString(ISAGENT, val); editor.commit(); }

    public String getWhtsap() { return pref.getString(WHTSP, null); }
    public void setWhtsap(String val) { editor.putString(WHTSP, val); editor.commit(); }

    public String getClingnum() { return pref.getString(CLINGNUM, null); }
    public void setClingnum(String val) { editor.putString(CLINGNUM, val); editor.commit(); }

    /**
     * Both limits are kept as text; turning them into numbers, and handling the null that follows
     * resetData, is left to callers.
     */
    public String getMinimumdeposit() { return pref.getString(MINDEPO, null); }
    public void setMinimumdeposit(String val) { editor.putString(MINDEPO, val); editor.commit(); }

    public String getMinimumwith() { return pref.getString(MINWITH, null); }
    public void setMinimumwith(String val) { editor.putString(MINWITH, val); editor.commit(); }

    public String getTeleGroup() { return pref.getString(TELGRP, null); }
    public void setTeleGroup(String val) { editor.putString(TELGRP, val); editor.commit(); }

    public String getWhatsapGrp() { return pref.getString(WHTGRP, null); }
    public void setWhatsapGrp(String val) { editor.putString(WHTGRP, val); editor.commit(); }

    public String getAppVersion() { return pref.getString(APPVERSION, null); }
    public void setAppVersion(String val) { editor.putString(APPVERSION, val); editor.commit(); }

  
    public String getUpiid() { return pref.getString(UPIID, null); }
    public void setUpiid(String val) { editor.putString(UPIID, val); editor.commit(); }

   
    public String getPrivacyPolicy() { return pref.getString(PPLCY, null); }
    public void setPrivacyPolicy(String val) { editor.putString(PPLCY, val); editor.commit(); }

  
    public String getHowToPlay() { return pref.getString(HTPLY, null); }
    public void setHowToPlay(String val) { editor.putString(HTPLY, val); editor.commit(); }

   
    public String getGameRates() { return pref.getString(GMRT, null); }
    public void setGameRates(String val) { editor.putString(GMRT, val); editor.commit(); }
    
    /**
     * Writes all seven rates in one commit, in the same order as the codes accepted by
     * getStructuredGameRate. These keys are separate from the single game-rates text and are not
     * touched by resetData.
     */
    public void setStructuredGameRates(String single, String jodi, String sp, String dp, String tp, String hs, String fs) {
        editor.putString(RATE_SINGLE, single);
        editor.putString(RATE_JODI, jodi);
        editor.putString(RATE_SP, sp);
        editor.putString(RATE_DP, dp);
        editor.putString(RATE_TP, tp);
        editor.putString(RATE_HS, hs);
        editor.putString(RATE_FS, fs);
        editor.commit();
    }
    /**
     * The null guard must come first because a Java switch on a null string throws
     * NullPointerException. Codes are case-sensitive, so "Single" or any unlisted code returns
     * null, the same result as a rate that was never stored.
     */
    public String getStructuredGameRate(String gameCode) {
        if (gameCode == null) return null;
        switch (gameCode) {
            case "single": return pref.getString(RATE_SINGLE, null);
            case "jodi":   return pref.getString(RATE_JODI, null);
            case "sp":     return pref.getString(RATE_SP, null);
            case "dp":     return pref.getString(RATE_DP, null);
            case "tp":     return pref.getString(RATE_TP, null);
            case "hs":     return pref.getString(RATE_HS, null);
            case "fs":     return pref.getString(RATE_FS, null);
        }
        return null;
    }

   
    public String getAgentPolicy() { return pref.getString(AGPOLCY, null); }
    public void setAgentPolicy(String val) { editor.putString(AGPOLCY, val); editor.commit(); }

   
    public String getIsAgentAllowed() { return pref.getString(AGALLOW, null); }
    public void setIsAgentAllowed(String val) { editor.putString(AGALLOW, val); editor.commit(); }

    /**
     * Each allow flag is a raw stored string; this class does not interpret it, so which value
     * means enabled is decided by the callers.
     */
    public String getAllowDelhiGame() { return pref.getString(ALWDHLI, null); }
    public void setAllowDelhiGame(String val) { editor.putString(ALWDHLI, val); editor.commit(); }

    
    public String getAllowBombayGame() { return pref.getString(ALWBMB, null); }
    public void setAllowBombayGame(String val) { editor.putString(ALWBMB, val); editor.commit(); }

   
    public String getAllowStarline() { return pref.getString(ALWSTRLN, null); }
    public void setAllowStarline(String val) { editor.putString(ALWSTRLN, val); editor.commit(); }

    
    public String getAllowJackpot() { return pref.getString(ALJCPT, null); }
    public void setAllowJackpot(String val) { editor.putString(ALJCPT, val); editor.commit(); }

  
    public String getAllowColorGame() { return pref.getString(ALCLGM, null); }
    public void setAllowColorGame(String val) { editor.putString(ALCLGM, val); editor.commit(); }

  
    public String getAllow7UpDown() { return pref.getString(ALSEVNUPDWN, null); }
    public void setAllow7UpDown(String val) { editor.putString(ALSEVNUPDWN, val); editor.commit(); }

   
    public String getAllowDragonTiger() { return pref.getString(ALWDRGNTGR, null); }
    public void setAllowDragonTiger(String val) { editor.putString(ALWDRGNTGR, val); editor.commit(); }

  
    public String getYtblink() { return pref.getString(YTLNK, null); }
    public void setYtblink(String val) { editor.putString(YTLNK, val); editor.commit(); }

    /**
     * Falls back to a built-in name when none is saved. getAppDisplayName chains to this method,
     * so an unset display name shows the brand, and an unset brand shows the built-in name.
     */
    public String getBrandName() { return pref.getString(BRAND_NAME, "Kalyan Games"); }
    public String getAppDisplayName() { return pref.getString(APP_DISPLAY_NAME, getBrandName()); }
    /**
     * Each part is trimmed and written only when it is non-blank, so passing null or "" for one
     * keeps its earlier value; the commit still runs when neither part was written.
     */
    public void setBrandInfo(String brandName, String appDisplayName) {
        if (brandName != null && !brandName.trim().isEmpty()) editor.putString(BRAND_NAME, brandName.trim());
        if (appDisplayName != null && !appDisplayName.trim().isEmpty()) editor.putString(APP_DISPLAY_NAME, appDisplayName.trim());
        editor.commit();
    }
    public String getDownloadUrl() { return pref.getString(DOWNLOAD_URL, null); }
    public void setDownloadUrl(String val) { editor.putString(DOWNLOAD_URL, val); editor.commit(); }

    /**
     * Uses apply, unlike the other setters: the in-memory value changes at once, so getKeyMinBet
     * sees it immediately, while the disk write finishes in the background.
     */
    public void setKeyMinBet(String s){
        editor.putString(KEY_MIN_BET, s);
        editor.apply();
    }
    /**
     * Defaults to an empty string rather than null, so a caller parsing it as a number has to
     * handle "" first.
     */
    public String getKeyMinBet() {
        return pref.getString(KEY_MIN_BET,"");
    }
}
