package com.zaltalio.mtk_app.Model.BidHistoryModel;

/**
 * The field names are the JSON keys, because Gson serializes them as written.
 */
public class BidRequest {
    private String route;
    private String api_key;
    private String userId;
    private String is_win;
    private String outcome;
    private String from_date;
    private String to_date;
    /**
     * page and limit are primitive ints, so they are always sent, 0 included.
     */
    private int page;
    private int limit;

    /**
     * is_win is "1" for won rows only, otherwise empty; outcome is "all", "won" or "lost"; dates
     * are yyyy-MM-dd.
     */
    public BidRequest(String route, String api_key, String userId, String is_win, String outcome, String from_date, String to_date, int page, int limit) {
        this.route = route;
        this.api_key = api_key;
        this.userId = userId;
        this.is_win = is_win;
        this.outcome = outcome;
        this.from_date = from_date;
        this.to_date = to_date;
        this.page = page;
        this.limit = limit;
    }
}
