package com.zaltalio.mtk_app.Model.Profile;

public class ProfileRequest {
    private String route;
    private String api_key;
    private String userId;
    /**
     * Stays null unless the four-argument constructor sets it; Gson skips null fields by default,
     * which keeps it out of lookups.
     */
    private String token;

    /**
     * Profile lookup; token stays null and is left out of the body.
     */
    public ProfileRequest(String route, String api_key, String userId) {
        this.route = route;
        this.api_key = api_key;
        this.userId = userId;
    }

    /**
     * Token upload; token is the Firebase registration token.
     */
    public ProfileRequest(String route, String api_key, String userId, String token) {
        this.route = route;
        this.api_key = api_key;
        this.userId = userId;
        this.token = token;
    }
}
