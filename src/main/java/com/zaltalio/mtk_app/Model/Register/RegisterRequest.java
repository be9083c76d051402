/*
 * Registration call body; Gson writes each field under its own name, including the snake-case
 * api_key and agent_code, so renaming a field changes the key sent.
 */
package com.zaltalio.mtk_app.Model.Register;

public class RegisterRequest {
    private String route;
    private String api_key;
    private String name;
    private String mobile;
    private String password;
    private String refcode;
    private String mpin;
    /**
     * An empty string is still written as a key, since Gson leaves out only null fields.
     */
    private String agent_code;

    /**
     * refcode and agent_code may be empty strings.
     */
    public RegisterRequest(String route, String api_key, String name, String mobile, String password, String refcode, String mpin, String agent_code) {
        this.route = route;
        this.api_key = api_key;
        this.name = name;
        this.mobile = mobile;
        this.password = password;
        this.refcode = refcode;
        this.mpin = mpin;
        this.agent_code = agent_code;
    }
}
