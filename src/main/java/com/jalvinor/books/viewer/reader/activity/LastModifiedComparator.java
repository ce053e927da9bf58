package com.jalvinor.books.viewer.reader.activity;

import java.io.File;
import java.util.Comparator;


// Orders files newest first by last-modified time.
public final class LastModifiedComparator implements Comparator
{
    @Override
    public int compare(Object f1, Object f2)
    {
        // The arguments are swapped to give newest-first order.
        return Long.compare(((File) f2).lastModified(), ((File) f1).lastModified());
    }

}
