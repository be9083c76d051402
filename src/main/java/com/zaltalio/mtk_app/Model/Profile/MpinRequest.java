package com.zaltalio.mtk_app.Model.Profile;

/**
 * Request body that sets a new M-PIN for the user.
 */
public class MpinRequest {
    private String route;
    private String api_key;
    private String userId;
    /**
     * Sent as text, so the PIN's leading zeros are kept.
     */
    private String mpin;

    public MpinRequest(String route, String api_key, String userId, String mpin) {
        this.route = route;
        this.api_key = api_key;
        this.userId = userId;
        this.mpin = mpin;
    }
}
