/*
 * Immutable list row that carries a view type, a text content and a list of pana numbers.
 */
package com.zaltalio.mtk_app.Model;

import java.util.List;

public class SinglePanaItem {
    /**
     * The only view type defined here is the header, value 0. Rows of other types use whatever
     * other int the caller passes.
     */
    public static final int TYPE_HEADER = 0;
    private final int viewType;
    private final String content;
    /**
     * Stored as given, not copied, so later changes to the caller's list show through this getter.
     */
    private final List<String> panaNumbers;

    public SinglePanaItem(int viewType, String content, List<String> panaNumbers) {
        this.viewType = viewType;
        this.content = content;
        this.panaNumbers = panaNumbers;
    }

    public int getViewType() { return viewType; }
    public String getContent() { return content; }
    public List<String> getPanaNumbers() { return panaNumbers; }
}
