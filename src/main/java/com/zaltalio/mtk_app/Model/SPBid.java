/*
 * Immutable bid holding a combination string, an int coin value, and an open/close value kept as a
 * String. All three are fixed when the bid is constructed.
 */
package com.zaltalio.mtk_app.Model;

public class SPBid {
    private String combination;
    private int coinValue;
    private String openclose;

    public SPBid(String combination, int coinValue, String openclose) {
        this.combination = combination;
        this.coinValue = coinValue;
        this.openclose = openclose;
    }

    public String getCombination() {
        return combination;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public String getOpenclose() {
        return openclose;
    }
}
