package com.jalvinor.books.viewer.reader;

import java.io.Serializable;

/**
 * 검색 텍스트의 페이지 정보
 */
public class TextSearchResult implements Serializable {
    private static final long serialVersionUID = 606330044563728661L;

    public static final int PAGE_UNKNOWN = -1;
    public static final int PERCENTAGE_UNKNOWN = -1;

    /** Where the result is; the EPUB search sets it once the result's range is known. */
    public Object location;
    public final int page;
    public final int percentage;
    public boolean isToc;
    public final String text;

    public TextSearchResult(Object location, int page, int percentage, String text) {
        this.location = location;
        this.page = page;
        this.percentage = percentage;
        this.text = text;
        this.isToc = false;
    }

    public TextSearchResult(String tocText) {
        this.location = null;
        this.page = 0;
        this.percentage = 0;
        this.text = tocText;
        this.isToc = true;
    }
}
