/*
 * Combines the sizes of two facing pages into one spread size: the width is twice the chosen page
 * width and the height is the chosen page height, with each dimension picked independently.
 */
package com.jalvinor.books.viewer.reader.pagecontent;

public interface DoublePageSizePolicy extends SizeComputer {public PageSize2 computeSize(PageSize2 leftPageSize, PageSize2 rightPageSize);

        /**
         * Example for left 600×800 and right 500×900: SMALLER_FIT gives 1000×800 and LARGER_FIT
         * gives 1200×900.
         */
        enum Presets implements DoublePageSizePolicy {SMALLER_FIT() {
        @Override
        public PageSize2 computeSize(PageSize2 leftPageSize, PageSize2 rightPageSize) {return new PageSize2(Math.min(leftPageSize.width, rightPageSize.width) * 2, Math.min(leftPageSize.height, rightPageSize.height));
    }
    },
    LARGER_FIT() {
        @Override
        public PageSize2 computeSize(PageSize2 leftPageSize, PageSize2 rightPageSize) {return new PageSize2(Math.max(leftPageSize.width, rightPageSize.width) * 2, Math.max(leftPageSize.height, rightPageSize.height));
    }
    },
            }
            }
