/*
 * Holds the body fields of a transaction request, with one constructor for each kind of call: a
 * plain request, a typed one, a withdrawal and a deposit. Every constructor sets route, api_key
 * and userId; fields a constructor does not take stay null. setHistoryFilter adds a date range and
 * paging to an already built request.
 */
package com.zaltalio.mtk_app.Activity.GameHistory;

public class TransRequest {
    private String route;
    private String api_key;
    private String userId;
    private String tr_type;

    private String from_date;
    private String to_date;
    /**
     * Boxed so that page and limit stay null until setHistoryFilter is called, unlike int fields
     * which would default to 0.
     */
    private Integer page;
    private Integer limit;

    private String withdraw_value;
    private String wid_details;

    private String deposit_value;
    private String deposit_remark;
    private String ext;

    /**
     * The four-, five- and six-string constructors are told apart only by argument count, so
     * adding or dropping a String argument at a call site selects a different kind of request.
     */
    public TransRequest(String route, String api_key, String userId, String tr_type) {
        this.route = route;
        this.api_key = api_key;
        this.userId = userId;
        this.tr_type = tr_type;
    }

    public TransRequest(String route, String api_key, String userId) {
        this.route = route;
        this.api_key = api_key;
        this.userId = userId;
    }

    /** Sets the date range and pagination of the request. */
    public void setHistoryFilter(String from_date, String to_date, int page, int limit) {
        this.from_date = from_date;
        this.to_date = to_date;
        this.page = page;
        this.limit = limit;
    }

    /**
     * Fills only the withdrawal fields; tr_type and the deposit fields stay null.
     */
    public TransRequest(String route, String api_key, String userId, String withdraw_value, String wid_details) {
        this.route = route;
        this.api_key = api_key;
        this.userId = userId;
        this.withdraw_value = withdraw_value;
        this.wid_details = wid_details;
    }

    /**
     * Fills only the deposit fields; tr_type and the withdrawal fields stay null.
     */
    public TransRequest(String route, String api_key, String userId, String deposit_value, String deposit_remark, String ext) {
        this.route = route;
        this.api_key = api_key;
        this.userId = userId;
        this.deposit_value = deposit_value;
        this.deposit_remark = deposit_remark;
        this.ext = ext;
    }

    /**
     * Only route, api_key, userId and tr_type have getters; the other fields have none.
     */
    public String getRoute() {
        return route;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getUserId() {
        return userId;
    }

    public String getTr_type() {
        return tr_type;
    }
}
