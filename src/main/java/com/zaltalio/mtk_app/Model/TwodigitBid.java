/*
 * Immutable bid pairing an int number with its int coin amount.
 */
package com.zaltalio.mtk_app.Model;

public class TwodigitBid {
    private int number;
    private int coins;

    public TwodigitBid(int number, int coins) {
        this.number = number;
        this.coins = coins;
    }

    public int getNumber() {
        return number;
    }

    public int getCoins() {
        return coins;
    }
}
