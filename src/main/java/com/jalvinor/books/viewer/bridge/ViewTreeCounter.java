/*
 * Recursively counts leaf views under a ViewGroup, adding 1 per non-group child and the recursive
 * total per nested group, so an empty group adds 0.
 */
package com.jalvinor.books.viewer.bridge;

import android.view.View;
import android.view.ViewGroup;

public final class ViewTreeCounter {
    // Counts the views below root that are not groups, descending into nested groups.
    public static int countChildViews(ViewGroup root) {
        int count = 0;

        for(int i = 0; i < root.getChildCount(); ++i) {
            View child = root.getChildAt(i);
            if (child == null) {
                throw new IndexOutOfBoundsException();
            }
			int currentCount = 1;

            if (child instanceof ViewGroup) {
                RNScreenManagerModule.Companion.getClass();

                ViewGroup viewGroup = (ViewGroup)child;

                // For example, a root holding a TextView and a group of two buttons gives 1 + 2 =
                // 3.
                currentCount = ViewTreeCounter.countChildViews(viewGroup);
            }

			count += currentCount;
        }

        return count;
    }
}
