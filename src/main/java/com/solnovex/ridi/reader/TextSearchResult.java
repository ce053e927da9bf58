/*
 * Serializable holder for one text search hit, with final fields set once in the constructor.
 */
package com.solnovex.ridi.reader;

import java.io.Serializable;

/**
 * 텍스트 검색 결과 클래스. 히트 항목, 항목의 페이지 비율, 주변 텍스트를 포함하도록 한다.
 */
public class TextSearchResult implements Serializable{

    private static final long serialVersionUID = 606330044563728661L;

    /**
     * These -1 values mark a page or percentage that is not known.
     */
    public final static int PAGE_UNKNOWN = -1;

    public final static int PERCENTAGE_UNKNOWN = -1;

    /**
     * Typed as Object, so the value must itself be serializable for the result to serialize.
     */
    public final Object location;

    public final int page;

    public final int percentage;

    public final String surroundText;

    public TextSearchResult(Object location, int page, int percentage,
                            String surroundText) {
        this.location = location;
        this.page = page;
        this.percentage = percentage;
        this.surroundText = surroundText;
    }

}
