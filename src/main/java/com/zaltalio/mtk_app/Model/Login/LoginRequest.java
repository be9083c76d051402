/*
 * Login call body; Gson writes each field under its own name, so renaming a field changes the JSON
 * key sent.
 */
package com.zaltalio.mtk_app.Model.Login;

public class LoginRequest {
    private String route;
    private String api_key;
    private String mobile;
    private String password;

    public LoginRequest(String route, String api_key, String mobile, String password) {
        this.route = route;
        this.api_key = api_key;
        this.mobile = mobile;
        this.password = password;
    }
}
