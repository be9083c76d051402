/*
 * Immutable record of a played number, its coins and an open flag. Number and coins are ints, and
 * all three values are fixed at construction.
 */
package com.zaltalio.mtk_app.Model;

public class NumberPlayedOddEven {
    private int number;
    private int coins;
    private boolean isOpen;

    public NumberPlayedOddEven(int number, int coins, boolean isOpen) {
        this.number = number;
        this.coins = coins;
        this.isOpen = isOpen;
    }

    public int getNumber() {
        return number;
    }

    public int getCoins() {
        return coins;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
