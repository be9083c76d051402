/*
 * Pads a toolbar's top by the system-bar top inset and, optionally, a bottom bar's bottom by the
 * bottom inset, so content drawn edge to edge stays clear of the status and navigation bars. One
 * listener on the toolbar updates both views from the same inset pass.
 */
package com.zaltalio.mtk_app.Utils;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class SystemBarInsetHelper {
    private SystemBarInsetHelper() {
    }

    public static void applyToolbarAndBottomBarInsets(Activity activity, int toolbarId, int bottomBarId) {
        View toolbar = activity.findViewById(toolbarId);
        View bottomBar = bottomBarId == View.NO_ID ? null : activity.findViewById(bottomBarId);
        // A missing toolbar returns early, which also leaves the bottom bar unpadded; passing
        // View.NO_ID as the bottom id pads the toolbar only.
        if (toolbar == null) {
            return;
        }

        // Base padding is read once, before the listener exists, so each pass sets base plus
        // inset. Reading the padding inside the listener would add the inset again on every pass,
        // for example 8+24=32 and then 32+24=56.
        int toolbarLeft = toolbar.getPaddingStart();
        int toolbarTop = toolbar.getPaddingTop();
        int toolbarRight = toolbar.getPaddingEnd();
        int toolbarBottom = toolbar.getPaddingBottom();

        int bottomLeft = bottomBar == null ? 0 : bottomBar.getPaddingStart();
        int bottomTop = bottomBar == null ? 0 : bottomBar.getPaddingTop();
        int bottomRight = bottomBar == null ? 0 : bottomBar.getPaddingEnd();
        int bottomBottom = bottomBar == null ? 0 : bottomBar.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The saved values are start and end paddings, applied with setPaddingRelative so
            // right-to-left layouts keep their sides.
            v.setPaddingRelative(toolbarLeft, toolbarTop + systemBars.top, toolbarRight, toolbarBottom);
            if (bottomBar != null) {
                bottomBar.setPaddingRelative(bottomLeft, bottomTop, bottomRight, bottomBottom + systemBars.bottom);
            }
            // The insets are returned unconsumed, so child and sibling views still receive them.
            return insets;
        });
        // Requests a pass right away, so the padding is set even if insets were already dispatched
        // before this listener was attached.
        ViewCompat.requestApplyInsets(toolbar);
    }
}
