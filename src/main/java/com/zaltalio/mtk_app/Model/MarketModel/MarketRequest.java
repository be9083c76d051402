/*
 * Market lookup body; Gson writes each field name as its JSON key and leaves out null fields.
 */
package com.zaltalio.mtk_app.Model.MarketModel;

public class MarketRequest {
    private String route;
    private String api_key;
    private String market_id;

    public MarketRequest(String route, String api_key, String market_id) {
        this.route = route;
        this.api_key = api_key;
        this.market_id = market_id;
    }
}
