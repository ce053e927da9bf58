/*
 * Computes the scale factor that maps a page onto a viewport, fitting either the whole page, its
 * width or its height.
 */
package com.jalvinor.books.viewer.reader.pagecontent;

public interface FitPolicy extends ScaleCalculator {public float calculateScale(int viewportWidth, int viewportHeight, PageSize2 pageSize);

   /**
    * Example with viewport 1000×800 and page 500×1000: PAGE takes min(2.0, 0.8) = 0.8 so the whole
    * page fits, WIDTH gives 2.0, HEIGHT gives 0.8; the float cast makes the division floating
    * point.
    */
   enum Presets implements FitPolicy {PAGE {
      @Override
      public float calculateScale(int viewportWidth, int viewportHeight, PageSize2 pageSize) {return Math.min((float) viewportWidth / pageSize.width, (float) viewportHeight / pageSize.height);
   }
   },
   WIDTH {
      @Override
      public float calculateScale(int viewportWidth, int viewportHeight, PageSize2 pageSize) {return (float) viewportWidth / pageSize.width;
   }
    },
    HEIGHT {
      @Override
      public float calculateScale(int viewportWidth, int viewportHeight, PageSize2 pageSize) {return (float) viewportHeight / pageSize.height;
   }
    },
            }
            }
