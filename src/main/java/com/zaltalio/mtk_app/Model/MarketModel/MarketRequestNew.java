/*
 * Market request that also sends the user's id; Gson writes field names as keys, so it goes out as
 * camel-case userId beside snake-case market_id.
 */
package com.zaltalio.mtk_app.Model.MarketModel;

public class MarketRequestNew {
    private String route;
    private String api_key;
    private String market_id;
    private String userId;

    /**
     * HomeFragment leaves market_id empty to ask for every market.
     */
    public MarketRequestNew(String route, String api_key, String market_id, String userId) {
        this.route = route;
        this.api_key = api_key;
        this.market_id = market_id;
        this.userId = userId;
    }
}
