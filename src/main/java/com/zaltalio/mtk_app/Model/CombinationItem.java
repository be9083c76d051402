/*
 * Immutable pair of a combination string and its total coins, both fixed once the object is
 * constructed.
 */
package com.zaltalio.mtk_app.Model;

public class CombinationItem {
    private String combination;
    private int totalCoins;

    public CombinationItem(String combination, int totalCoins) {
        this.combination = combination;
        this.totalCoins = totalCoins;
    }

    public String getCombination() {
        return combination;
    }

    public int getTotalCoins() {
        return totalCoins;
    }
}
