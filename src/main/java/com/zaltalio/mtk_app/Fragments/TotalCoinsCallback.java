/*
 * Listener that receives an updated total coin count as an int.
 */
package com.zaltalio.mtk_app.Fragments;

public interface TotalCoinsCallback {
    void onTotalCoinsUpdated(int totalCoins);
}
