/*
 * Checks GameRateHelper.buildRows with a session that holds both free-text and structured rates,
 * and with no session at all. Each row is flattened to its value, plus a star when it is featured.
 */
package com.zaltalio.mtk_app.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameRateHelperTest {

    private static String values(List<GameRateHelper.RateRow> rows) {
        StringBuilder sb = new StringBuilder();
        for (GameRateHelper.RateRow row : rows) sb.append(row.value).append(row.featured ? "*" : "").append(' ');
        return sb.toString().trim();
    }

    @Test
    public void ratesComeFromStructuredValuesThenTextThenDefaults() {
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.setGameRates("Single Digit => \u20b99\njodi:-95\nDouble Patti 320\nsingle:-1\nfs = N/A");
        // Empty strings count as unset here; only the third value, 140, is given.
        session.setStructuredGameRates("", "", "140", "", "", "", "");

        // single, jodi and dp from the text (first single line wins), sp structured, the rest defaults
        assertEquals("9 95 140 320 600 700* 900*", values(GameRateHelper.buildRows(session)));
        // With no session, every row falls back to its default, and the last two rows are still
        // starred.
        assertEquals("10 100 150 300 600 700* 900*", values(GameRateHelper.buildRows(null)));
    }
}
