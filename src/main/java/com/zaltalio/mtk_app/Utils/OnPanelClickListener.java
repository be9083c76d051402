/*
 * Callback for a click on a panel, which passes the panel's digit string.
 */
package com.zaltalio.mtk_app.Utils;

// -----------------------------
// Listener Interface
// -----------------------------
public interface OnPanelClickListener {
    void onPanelClick(String panelDigit);
}
