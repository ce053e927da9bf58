package com.jalvinor.books.viewer.reader.pagecontent;

public interface DoublePageSizePolicy {public PageSize computeSize(PageSize leftPageSize, PageSize rightPageSize);

        /**
         * Each preset gives the size of a two-page spread: twice one page's width by the height of
         * a page.
         */
        enum Presets implements DoublePageSizePolicy {SMALLER_FIT() {
        @Override
        public PageSize computeSize(PageSize leftPageSize, PageSize rightPageSize) {return new PageSize(Math.min(leftPageSize.width, rightPageSize.width) * 2, Math.min(leftPageSize.height, rightPageSize.height));
    }
    },
    LARGER_FIT() {
        @Override
        public PageSize computeSize(PageSize leftPageSize, PageSize rightPageSize) {return new PageSize(Math.max(leftPageSize.width, rightPageSize.width) * 2, Math.max(leftPageSize.height, rightPageSize.height));
    }
    },
            }
            }
