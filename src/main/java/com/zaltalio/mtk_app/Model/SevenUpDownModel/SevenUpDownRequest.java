/*
 * Request body for the seven-up-down and dragon-tiger calls, holding a route, an api key, a user
 * id and a game id.
 */
package com.zaltalio.mtk_app.Model.SevenUpDownModel;

public class SevenUpDownRequest {
    private String userId;
    private String api_key;
    private String gameId;
    private String route;

    /**
     * The arguments come in a different order from the fields: route first, then api_key, userId,
     * gameId.
     */
    public SevenUpDownRequest(String route, String api_key, String userId, String gameId) {
        this.route = route;
        this.api_key = api_key;
        this.userId = userId;
        this.gameId = gameId;
    }

    public String getRoute() {
        return route;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getUserId() {
        return userId;
    }

}
