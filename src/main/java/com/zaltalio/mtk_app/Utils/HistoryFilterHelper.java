package com.zaltalio.mtk_app.Utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltalio.mtk_app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared date-range, outcome and paging state for history screens.
 * <p>
 * <ul>
 *     <li>Chip row (Today / Last 7 / This Month), optional Won/Lost chip row, 100 records/page,
 *         Prev/Next pager with a "Page X / Y" label.</li>
 *     <li>Ranges are computed from the current system date in IST.</li>
 * </ul>
 */
public final class HistoryFilterHelper {

    public static final int PAGE_SIZE = 100;

    // Accepted input date formats, tried in order.
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss",
            "dd-MM-yyyy HH:mm:ss",
            "yyyy-MM-dd",
            "dd-MM-yyyy",
            "dd/MM/yyyy",
            "dd-MMM-yyyy"
    };

    /**
     * Date window for history queries; each value maps to bounds in rangeYmd.
     */
    public enum Range {
        TODAY,
        LAST_7,
        MONTH
    }

    public enum Outcome {
        ALL,
        WON,
        LOST
    }

    public interface Listener {
        /** Fired whenever the user picks a new range, outcome or page. */
        void onFilterChanged();
    }

    /**
     * The outcome chips and the other views may be absent from a layout; each use checks for null.
     * The three range chips and both pager buttons must exist, or bind fails.
     */
    private TextView chipToday, chipLast7, chipMonth, chipAll, chipWon, chipLost;
    private View outcomeRow;
    private TextView btnPrev, btnNext, pageInfo, emptyView;

    private Listener listener;
    private Range range = Range.TODAY;
    private Outcome outcome = Outcome.ALL;
    private int page = 1;

    /** Total records for the CURRENT range (server total when available, else local count). */
    private int totalItems = 0;
    /** Whether the total was reported by the server. */
    private boolean serverPaging = false;

    /**
     * Looks up the filter bar views and attaches listeners.
     */
    public void bind(Activity activity, Listener listener) {
        this.listener = listener;

        chipToday = activity.findViewById(R.id.chip_today);
        chipLast7 = activity.findViewById(R.id.chip_last7);
        chipMonth = activity.findViewById(R.id.chip_month);
        chipAll = activity.findViewById(R.id.chip_all);
        chipWon = activity.findViewById(R.id.chip_won);
        chipLost = activity.findViewById(R.id.chip_lost);
        outcomeRow = activity.findViewById(R.id.outcome_filter_row);
        btnPrev = activity.findViewById(R.id.btn_prev_page);
        btnNext = activity.findViewById(R.id.btn_next_page);
        pageInfo = activity.findViewById(R.id.txt_page_info);
        emptyView = activity.findViewById(R.id.txt_history_empty);

        chipToday.setOnClickListener(v -> selectRange(Range.TODAY));
        chipLast7.setOnClickListener(v -> selectRange(Range.LAST_7));
        chipMonth.setOnClickListener(v -> selectRange(Range.MONTH));
        if (chipAll != null) chipAll.setOnClickListener(v -> selectOutcome(Outcome.ALL));
        if (chipWon != null) chipWon.setOnClickListener(v -> selectOutcome(Outcome.WON));
        if (chipLost != null) chipLost.setOnClickListener(v -> selectOutcome(Outcome.LOST));

        btnPrev.setOnClickListener(v -> {
            if (page > 1) {
                page--;
                notifyChanged();
            }
        });
        btnNext.setOnClickListener(v -> {
            if (page < pageCount()) {
                page++;
                notifyChanged();
            }
        });

        // Draws the chip and pager state before any data has been loaded.
        refreshChrome();
    }

    // ------------------------------------------------------------------
    // State accessors
    // ------------------------------------------------------------------

    public Range getRange() {
        return range;
    }

    public int getPage() {
        return page;
    }

    /** Inclusive "from" date, yyyy-MM-dd, IST. */
    public String fromYmd() {
        return rangeYmd(range)[0];
    }

    /** Inclusive "to" date, yyyy-MM-dd, IST. */
    public String toYmd() {
        return rangeYmd(range)[1];
    }

    public Outcome getOutcome() {
        return outcome;
    }

    public boolean isServerPaging() {
        return serverPaging;
    }

    /**
     * Lowercase token for the {@code outcome} request parameter.
     */
    public String outcomeApi() {
        if (outcome == Outcome.WON) return "won";
        if (outcome == Outcome.LOST) return "lost";
        return "all";
    }

    /** "1" when only won rows are wanted, otherwise "". */
    public String isWonParam() {
        return outcome == Outcome.WON ? "1" : "";
    }

    /** Seed the chip selection from a caller's default. The listener is not notified. */
    public void setDefaultOutcome(Outcome o) {
        if (o != null) {
            outcome = o;
            refreshChrome();
        }
    }

    /** Show or hide the Won/Lost chip row. */
    public void setOutcomeVisible(boolean visible) {
        if (outcomeRow != null) outcomeRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * True when the row's {@code status} string plus its won/lost flags satisfy {@code want}.
     * With no outcome filter every row matches.
     */
    public static boolean matchesOutcome(String status, String wonFlag, String lostFlag, Outcome want) {
        // A null or ALL filter accepts every row, including one with no status and no flags.
        if (want == null || want == Outcome.ALL) return true;
        boolean won = "won".equalsIgnoreCase(status) || "1".equalsIgnoreCase(wonFlag);
        boolean lost = "lost".equalsIgnoreCase(status) || "2".equals(lostFlag);
        if (want == Outcome.WON) return won;
        // A LOST filter accepts a "lost" status or a lostFlag of "2"; a row that counts as won
        // only matches here through that flag.
        return lost || (!won && "2".equals(lostFlag));
    }

    /** Reports the server's total count for the active range (pager flips to "server" mode). */
    public void setServerTotal(int total) {
        serverPaging = true;
        totalItems = Math.max(0, total);
        // Shrinking the total pulls the current page back inside the valid range; pageCount is
        // never below 1, so page stays at least 1.
        if (page > pageCount()) page = pageCount();
        refreshChrome();
    }

    /** Reports a locally-counted total (after client-side range filtering). */
    public void setLocalTotal(int total) {
        serverPaging = false;
        totalItems = Math.max(0, total);
        if (page > pageCount()) page = pageCount();
        refreshChrome();
    }

    public void showEmpty(boolean empty) {
        if (emptyView != null) emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------------------------------------
    // Range + page math
    // ------------------------------------------------------------------

    /** Calendar bounds for a range, evaluated from the device's IST date. */
    public static String[] rangeYmd(Range range) {
        Calendar now = Calendar.getInstance(IST);
        String to = ymd(now);
        if (range == Range.TODAY) {
            return new String[]{to, to};
        }
        if (range == Range.LAST_7) {
            Calendar from = (Calendar) now.clone();
            // Seven calendar days counting today: with today the 10th, the range runs from the 4th
            // through the 10th.
            from.add(Calendar.DAY_OF_MONTH, -6);
            return new String[]{ymd(from), to};
        }
        // MONTH
        Calendar from = (Calendar) now.clone();
        from.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = (Calendar) now.clone();
        // The upper bound is the last day of the month, so dates later this month still fall
        // inside the range; a 30-day month ends on the 30th.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{ymd(from), ymd(last)};
    }

    private static final TimeZone IST = TimeZone.getTimeZone("Asia/Kolkata");

    /**
     * Parses a date/time string in any of the supported formats (e.g. "2026-07-06",
     * "06-07-2026", "2026-07-06 13:05:09") as IST, or returns {@code null}.
     */
    public static Date parseDate(String raw) {
        if (raw == null) return null;
        String s = raw.trim();
        if (s.isEmpty() || "-".equals(s)) return null;
        // ISO strings like "2026-07-06T13:05:09" become space-separated so the datetime patterns
        // can match them.
        if (s.contains("T")) s = s.replace('T', ' ');
        // Anything past 19 characters, such as milliseconds or a zone suffix, is cut so that
        // "yyyy-MM-dd HH:mm:ss" still parses.
        if (s.length() > 19) s = s.substring(0, 19);
        for (String p : DATE_PATTERNS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setTimeZone(IST);
                // Strict parsing makes a wrong pattern fail and hand over to the next one, so
                // values like "2026-07-06" are not misread as dd-MM-yyyy.
                f.setLenient(false);
                // The first pattern that parses wins, which makes the order of DATE_PATTERNS
                // significant.
                return f.parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Normalized "yyyy-MM-dd" (IST) form of any supported date string, or "". */
    public static String toYmd(String raw) {
        Date d = parseDate(raw);
        if (d == null) return "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(IST);
        return f.format(d);
    }

    /** True when {@code raw} falls on an IST calendar day inside [from, to] (yyyy-MM-dd bounds). */
    public static boolean isInRange(String raw, String from, String to) {
        String ymd = toYmd(raw);
        if (ymd.isEmpty()) return false;
        // Plain string comparison works because zero-padded yyyy-MM-dd sorts the same way as the
        // dates do.
        return ymd.compareTo(from) >= 0 && ymd.compareTo(to) <= 0;
    }

    /** Returns the {@code PAGE_SIZE} slice for the given page. */
    public static <T> List<T> pageOf(List<T> source, int pageNumber) {
        List<T> out = new ArrayList<>();
        if (source == null || source.isEmpty()) return out;
        // Page numbers below 1 are treated as page 1.
        int p = Math.max(1, pageNumber);
        int from = (p - 1) * PAGE_SIZE;
        // Asking for a page beyond the end gives an empty list, not an exception.
        if (from >= source.size()) return out;
        int to = Math.min(source.size(), from + PAGE_SIZE);
        out.addAll(source.subList(from, to));
        return out;
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    private void selectRange(Range r) {
        // Tapping the chip that is already selected does nothing and does not notify the listener.
        if (range == r) return;
        range = r;
        // Each range change goes back to page 1, because the old page number may not exist in the
        // new range.
        page = 1;
        refreshChrome();
        notifyChanged();
    }

    private void selectOutcome(Outcome o) {
        if (outcome == o) return;
        outcome = o;
        page = 1;
        refreshChrome();
        notifyChanged();
    }

    /**
     * Every range, outcome or page change redraws the chips and pager before the listener reloads.
     */
    private void notifyChanged() {
        refreshChrome();
        if (listener != null) listener.onFilterChanged();
    }

    private int pageCount() {
        // An empty or unknown total still counts as one page, so the pager shows "Page 1 / 1".
        if (totalItems <= 0) return 1;
        // Rounds up, so 250 records give 3 pages.
        return (int) Math.ceil(totalItems / (double) PAGE_SIZE);
    }

    private void refreshChrome() {
        styleChip(chipToday, range == Range.TODAY);
        styleChip(chipLast7, range == Range.LAST_7);
        styleChip(chipMonth, range == Range.MONTH);
        styleChip(chipAll, outcome == Outcome.ALL);
        styleChip(chipWon, outcome == Outcome.WON);
        styleChip(chipLost, outcome == Outcome.LOST);

        int pages = pageCount();
        if (pageInfo != null) {
            String info = "Page " + page + " / " + pages;
            // If no total is known, the label shows the page size in place of a record count.
            if (totalItems > 0) {
                info += "  •  " + totalItems + " records";
            } else {
                info += "  •  " + PAGE_SIZE + " / page";
            }
            pageInfo.setText(info);
        }
        if (btnPrev != null) {
            btnPrev.setEnabled(page > 1);
            btnPrev.setAlpha(page > 1 ? 1f : 0.4f);
        }
        if (btnNext != null) {
            btnNext.setEnabled(page < pages);
            btnNext.setAlpha(page < pages ? 1f : 0.4f);
        }
    }

    private void styleChip(TextView chip, boolean selected) {
        if (chip == null) return;
        chip.setBackgroundResource(selected
                ? R.drawable.rm_filter_chip_selected
                : R.drawable.rm_home_chip);
        chip.setTextColor(chip.getResources().getColor(
                selected ? R.color.maroon : R.color.rm_home_text_primary,
                chip.getContext().getTheme()));
    }

    private static String ymd(Calendar c) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(IST);
        return f.format(c.getTime());
    }
}
