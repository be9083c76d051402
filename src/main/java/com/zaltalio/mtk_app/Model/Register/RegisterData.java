/*
 * Gson fills these fields from a registration reply's data object, each from the key in its
 * annotation, and a missing key leaves its field null. It has the same keys as LoginData except
 * ipaddstatus and ipaddreson.
 */
package com.zaltalio.mtk_app.Model.Register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterData {

    /**
     * A blank id makes RegisterActivity reset the session instead of logging in.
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
    @SerializedName("name")
    @Expose
    private String name;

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

    public String getName() {
        return name;
    }

}
