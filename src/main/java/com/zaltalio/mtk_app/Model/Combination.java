/*
 * Immutable pair of a digit string and the coins placed on it, set only through the constructor.
 */
package com.zaltalio.mtk_app.Model;

public class Combination {
    private String digit;
    private int coins;

    public Combination(String digit, int coins) {
        this.digit = digit;
        this.coins = coins;
    }

    public String getDigit() {
        return digit;
    }

    public int getCoins() {
        return coins;
    }
}
