/*
 * Keeps the start location of each laid-out page, in page order, and maps a reading location back
 * to its page index. The list is transient, so serialization keeps only the index file and the
 * paging-done flag. readFromFile rebuilds the list from that file and writeToFile saves it. While
 * paging is unfinished, a location at or after the last known start has no known page.
 */
package com.jalvinor.books.viewer.reader.bom;

import com.jalvinor.books.viewer.reader.bom.engine.BomLocation;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BomPageLocations implements Serializable {
    private static final long serialVersionUID = -5304243659790224306L;

    static final int PAGE_UNKNOWN = -1;

    /**
     * Transient, so this is null after deserialization; readFromFile creates it again before
     * loading.
     */
    private transient List<BomLocation> pageLocations;
    private File pageIndexFile;
    private boolean pagingDone;

    public BomPageLocations(BomPageLocations other) {
        pageIndexFile = other.pageIndexFile;
        pagingDone = other.pagingDone;
        pageLocations = new ArrayList<>(other.pageLocations);
    }

    public BomPageLocations() {
        pageLocations = new ArrayList<>();
    }

    public boolean add(BomLocation pageLocation) {
        return pageLocations.add(pageLocation);
    }

    /**
     * 해당 location을 표시하는 page index를 되돌린다.
     *
     * @param location 페이지 인덱스를 찾을 location
     * @return 해당 location이 표시되는 page index. 찾을 수 없다면 {@link BomPageLocations#PAGE_UNKNOWN}
     */
    public int findPageByLocation(BomLocation location) {
        if (location == null)
            return PAGE_UNKNOWN;

        // Scans from the last page backward and takes the first start at or before the location.
        // Example: with starts 0, 100, 200, location 150 gives 1. Location 250 gives 2 once paging
        // is done, but PAGE_UNKNOWN before that, since more pages may follow. A location before
        // every start gives PAGE_UNKNOWN.
        for (int i = pageLocations.size()-1; i>=0; --i) {
            BomLocation pageLocation = pageLocations.get(i);
            int compareResult = pageLocation.compareTo(location);
            if (compareResult <= 0) {
                if (pagingDone)
                    return i;
                else {
                    if(i == pageLocations.size() - 1)
                        return PAGE_UNKNOWN;
                    return i;
                }
            }
        }
        return PAGE_UNKNOWN;
    }

    public BomLocation get(int index) {
        return pageLocations.get(index);
    }

    public boolean isEmpty() {
        return pageLocations.isEmpty();
    }

    public boolean isPagingDone() {
        return pagingDone;
    }

    public boolean readFromFile() {
        if(pageLocations == null) {
            pageLocations = new ArrayList<>();
        }

        // Loaded entries are appended to what the list already holds. A null result leaves it
        // unchanged and returns false.
        @SuppressWarnings("unchecked")
        List<BomLocation> readedPageLocations = (List<BomLocation>) io.sentry.config.a_2.U(pageIndexFile);
        if(readedPageLocations == null)
            return false;

        pageLocations.addAll(readedPageLocations);
        return true;
    }

    /**
     * Clears the list but leaves pagingDone as it was.
     */
    public void setPageIndexFileAndClear(File pageIndexFile) {
        this.pageIndexFile = pageIndexFile;
        pageLocations.clear();
    }

    public void setPagingDone(boolean pagingDone) {
        this.pagingDone = pagingDone;
    }

    /** The page count, as Kotlin reads it (`size`). */
    public int getSize() {
        return size();
    }

    public int size() {
        return pageLocations.size();
    }

    public void writeToFile() {
        List<BomLocation> tempLocations = this.pageLocations;
        io.sentry.config.a_2.l0(pageIndexFile, tempLocations);
    }

    public void writeToFileIfPagingIsNotDone() {
        if (pagingDone)
            return;
        writeToFile();
    }
}
