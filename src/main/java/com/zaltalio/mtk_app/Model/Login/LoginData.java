package com.zaltalio.mtk_app.Model.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data block of a login reply. Gson fills the fields by their serialized names, so a Java field
 * can be renamed freely, but changing a key breaks the mapping.
 */
public class LoginData {

    /**
     * A blank id makes LoginActivity reset the session instead of logging in.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("ipadd")
    @Expose
    private String ipadd;
    @SerializedName("auth_token")
    @Expose
    private String authToken;
    @SerializedName("refcode")
    @Expose
    private String refcode;
    /**
     * "1" (or missing) and "2" let the user in; any other value keeps the login screen.
     */
    @SerializedName("ipaddstatus")
    @Expose
    private String ipaddstatus;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Key spelt as the server sends it; correcting the spelling here would drop the value.
     */
    @SerializedName("ipaddreson")
    @Expose
    private String ipaddreson;

    public String getUserId() {
        return userId;
    }

    public String getIpadd() {
        return ipadd;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getRefcode() {
        return refcode;
    }

    public String getIpaddstatus() {
        return ipaddstatus;
    }

    public String getName() {
        return name;
    }

    public String getIpaddreson() {
        return ipaddreson;
    }

}
