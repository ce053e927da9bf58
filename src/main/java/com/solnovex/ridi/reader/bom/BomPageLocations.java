/*
 * Holds the start location of each page found while paging a book, and saves it to or loads it
 * from a page index file. The list is transient, so default serialization keeps only the file and
 * the done flag, and readFromFile recreates the list when it is null. findPageByLocation maps a
 * location to the last page that starts at or before it.
 */
package com.solnovex.ridi.reader.bom;

import com.solnovex.ridi.common.util.FileUtil;
import com.solnovex.ridi.reader.bom.engine.BomLocation;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BomPageLocations implements Serializable {
    static final int PAGE_UNKNOWN = -1;
    private static final long serialVersionUID = -5304243659790224306L;
    private transient List<BomLocation> pageLocations;
    private File pageIndexFile;
    private boolean pagingDone;

    BomPageLocations(BomPageLocations pageLocations) {
        this.pageIndexFile = pageLocations.pageIndexFile;
        this.pagingDone = pageLocations.pagingDone;
        // The list is copied so adding pages to either object does not change the other.
        this.pageLocations = new ArrayList<>(pageLocations.pageLocations);
    }

    BomPageLocations() {
        pageLocations = new ArrayList<>();
    }

    void setPageIndexFileAndClear(File pageIndexFile) {
        this.pageIndexFile = pageIndexFile;
        this.pageLocations.clear();
    }

    boolean isPagingDone() {
        return pagingDone;
    }

    void setPagingDone(boolean pagingDone) {
        this.pagingDone = pagingDone;
    }

    boolean readFromFile() {
        boolean fetched = false;
        // After deserialization the transient list is null, so it is recreated here.
        if (this.pageLocations == null) {
            this.pageLocations = new ArrayList<>();
        }
        List<BomLocation> locations = (List<BomLocation>) FileUtil.readFile(pageIndexFile);
        if (locations != null) {
            // Loaded entries are appended to whatever the list already holds; if readFile returns
            // null nothing changes and false is returned.
            this.pageLocations.addAll(locations);
            fetched = true;
        }
        return fetched;
    }

    void writeToFile() {
        FileUtil.writeFile(this.pageLocations, pageIndexFile);
    }

    void writeToFileIfPagingIsNotDone() {
        if (!pagingDone) {
            writeToFile();
        }
    }

    boolean isEmpty() {
        return pageLocations.isEmpty();
    }

    boolean add(BomLocation location) {
        return pageLocations.add(location);
    }

    int size() {
        return pageLocations.size();
    }

    BomLocation get(int i) {
        return pageLocations.get(i);
    }

    public int findPageByLocation(BomLocation position) {
        if (position != null) {
            // Scans backwards over pages assumed to be in ascending order. With pages at 0, 100
            // and 200 and paging not done, position 150 gives page 1 while 250 gives PAGE_UNKNOWN,
            // because the last page might still grow.
            for (int i = pageLocations.size() - 1; i >= 0; --i) {
                if (pageLocations.get(i).compareTo(position) <= 0) {
                    // While paging is still running, the last known page may not be complete yet
                    return (this.pagingDone) ? i : (i == pageLocations.size() - 1) ? PAGE_UNKNOWN : i;
                }
            }
            // A position before the first page reaches here; with assertions enabled this throws
            // AssertionError, otherwise PAGE_UNKNOWN is returned.
            assert false;
        }

        return PAGE_UNKNOWN;
    }
}
