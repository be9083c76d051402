/*
 * Settings call body; Gson writes route and api_key under these field names.
 */
package com.zaltalio.mtk_app.Model.SettingsModel;

public class SettingsRequest {
    private String route;
    private String api_key;

    public SettingsRequest(String route, String api_key) {
        this.route = route;
        this.api_key = api_key;
    }
}
