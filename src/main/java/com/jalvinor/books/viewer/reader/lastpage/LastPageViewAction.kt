package com.jalvinor.books.viewer.reader.lastpage

enum class LastPageViewAction {
    /* 마지막페이지를 닫아야 하는 경우 */
    DISMISS,

    /* 다음권을 열어야 하는 경우 */
    OPEN_NEXT_BOOK,

    /* 리뷰 작성 페이지를 열어야 하는 경우 */
    SHOW_REVIEW,

    /**
     * FULLSCREEN and REFRESH carry no payload; the receiver decides what each means.
     */
    FULLSCREEN,

    REFRESH,

    SHOW_MENU,

    OPEN_AUTHOR_INFO,

    EVENT_BANNER
}
