package com.zaltalio.mtk_app.Model.PlayGame;

import java.util.List;

/**
 * Request body of save_game; total_bid is the sum of the bids' points, sent as text.
 */
public class GameDataRequest {
    private String api_key;
    private String market_id;
    private String market_name;
    private String route;
    /**
     * Bids of 10, 20 and 5 points give "35".
     */
    private String total_bid;
    private String userId;
    /**
     * Written as a JSON array of GameEntry objects, in list order.
     */
    private List<GameEntry> bids;

    public GameDataRequest(String api_key, String market_id, String market_name, String route, String total_bid, String userId, List<GameEntry> bids) {
        this.api_key = api_key;
        this.market_id = market_id;
        this.market_name = market_name;
        this.route = route;
        this.total_bid = total_bid;
        this.userId = userId;
        this.bids = bids;
    }
}
