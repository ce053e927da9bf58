/*
 * Loads an ePub book for the reader and returns 0 on success or a string resource id describing
 * the failure. For every DRM type except 2, it first loads a secret key from the book's cover key
 * file using the device id. Extraction runs once: it decrypts the ePub to a temp file when needed,
 * unzips it into the extraction dir, then encrypts the spine files again with that key. After that
 * the book is parsed, the spine, nav point and font fields are filled, and each CSS file is
 * rewritten in place. The getters read those fields, which stay null until parsing succeeds, so
 * loadData must run first.
 */
package com.solnovex.ridi.reader.epub.data;

import android.text.TextUtils;

import com.solnovex.ridi.Logger;
import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.animation.FileDeleter;
import com.solnovex.ridi.common.animation.FileExtractor;
import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.drm.DrmUtils;
import com.solnovex.ridi.common.library.BookLibrary;
import com.solnovex.ridi.common.service.FileRemoverIntentSerivce;
import com.solnovex.ridi.reader.BookDataSource;
import com.solnovex.ridi.reader.ProgressReporter;
import com.solnovex.ridi.reader.epub.parser.EpubParsedBook;
import com.solnovex.ridi.reader.epub.parser.EpubParser;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EpubBookDataSource implements BookDataSource, Serializable {
    private static final long serialVersionUID = -2416595624499596477L;

    private List<EpubSpine> spines;
    private List<EpubNavPoint> navPoints;
    private byte[] secretKey;
    private boolean fontFileEmbedded;
    private boolean gilbut;

    @Override
    public int loadData(Book book, ProgressReporter progressReporter) {
        int errorMessage = 0;
        File file = new File(book.getSavedPath());
        if (!file.exists()) {
            errorMessage = book.isSavedInExternalSDCard() ? R.string.book_src_not_found_external_sd : R.string.book_src_file_not_found;
        } else {
            // A missing key is reported the same way as a missing file, and extraction is skipped.
            if (book.getDrmType() != 2) {
                secretKey = DrmUtils.loadSecretKey(RidibooksApp.getDeviceIdValue(), book.getCoverKeyFile());
                if (secretKey == null) {
                    errorMessage = book.isSavedInExternalSDCard() ? R.string.book_src_not_found_external_sd : R.string.book_src_file_not_found;
                }
            }
            if (errorMessage == 0) {
                // extract also returns true when it had nothing to do, so reopening an already
                // extracted book takes this branch.
                if (!extract(book, progressReporter)) {
                    errorMessage = R.string.book_drm_error;
                } else {
                    progressReporter.setProgress(progressReporter.getMaxProgress());
                    File basePath = book.getEpubExtractionDir();
                    // When no extraction dir exists, for instance because the ePub file was absent
                    // and extract skipped its work, parsing falls back to the saved path itself.
                    if (!basePath.exists()) {
                        basePath = file;
                    }
                    try {
                        EpubParsedBook parsedBook = EpubParser.parse(basePath);
                        setupFields(parsedBook);
                        processCss(parsedBook);
                    } catch (Exception e) {
                        errorMessage = R.string.book_src_file_loading_error;
                        Logger.error(getClass(), "Failed to load ePub data.", e);
                    }
                }
            }
        }
        return errorMessage;
    }

    private boolean extract(Book book, ProgressReporter progressReporter) {
        File epubFile = book.getEpubFile();
        File destDir = book.getEpubExtractionDir();
        // Work happens only when the ePub exists and has not been extracted yet; otherwise true is
        // returned untouched.
        if (epubFile.exists() && !destDir.exists()) {
            progressReporter.showProgress();

            int baseProgress = progressReporter.getProgress();
            int availableProgress = progressReporter.getMaxProgress() - baseProgress;
            final int decryptProgress;
            final int extractProgress;
            // Splits the remaining progress between phases; with progress 20 of 100, available is
            // 80, so DRM type 0 gets decrypt 64 and extract 12, and other types get 8 and 64.
            if (book.getDrmType() == 0) {
                decryptProgress = availableProgress * 8 / 10;
                extractProgress = availableProgress * 3 / 20;
            } else {
                decryptProgress = availableProgress / 10;
                extractProgress = availableProgress * 8 / 10;
            }
            File extractSource = epubFile;

            if (book.getDrmType() != 2) {
                // The decrypted copy sits beside the ePub with a ".decrypted" suffix and becomes
                // the unzip source.
                File tmp = new File(epubFile.getPath() + ".decrypted");
                if (book.getDrmType() == 0) {
                    long epubLength = epubFile.length();
                    boolean success = DrmUtils.decryptWithKey(epubFile, secretKey, tmp,
                            position -> reportFirstPhaseProgress(epubLength, progressReporter, baseProgress, decryptProgress, position));
                    if (!success) {
                        tmp.delete();
                        return false;
                    }
                } else if (book.getDrmType() == 1) {
                    boolean success = DrmUtils.decryptWithoutKey(epubFile, tmp);
                    if (!success) {
                        tmp.delete();
                        return false;
                    }
                }
                extractSource = tmp;
            }

            // Extract
            long extractSourceLength = extractSource.length();
            // The third argument is true exactly when a decrypted temp copy, not the ePub itself,
            // is being unzipped.
            if (!FileExtractor.unzip(extractSource, destDir, epubFile != extractSource,
                    position -> reportSecondPhaseProgress(extractSourceLength, progressReporter, baseProgress, decryptProgress, extractProgress, position))){
                // The partial dir is removed because the check above skips extraction whenever the
                // dir exists, and a leftover dir would block a retry.
                FileDeleter.delete(destDir);
                return false;
            }

            // Unpacked spine files are encrypted again with secretKey; failure also removes the
            // dir so the next load starts over.
            if (book.getDrmType() != 2 && !encryptEpubContents(destDir, progressReporter)) {
                FileDeleter.delete(destDir);
                return false;
            }
        }
        return true;
    }

    /**
     * Example: totalSize 1000, position 250, firstPhase 64, base 20 gives delta 16 and progress
     * 36.
     */
    static void reportFirstPhaseProgress(long totalSize, ProgressReporter progressReporter, int baseProgress, int firstPhase, long currentPosition) {
        int delta = (int) ((double) currentPosition / totalSize * firstPhase);
        progressReporter.setProgress(baseProgress + delta);
    }

    /**
     * Offsets past the first phase; base 20, firstPhase 64, secondPhase 12 and half the bytes done
     * gives 20 + 64 + 6 = 90.
     */
    static void reportSecondPhaseProgress(long totalSize, ProgressReporter progressReporter, int baseProgress, int firstPhase, int secondPhase, long currentPosition) {
        int delta = (int) ((double) currentPosition / totalSize * secondPhase);
        progressReporter.setProgress(baseProgress + firstPhase + delta);
    }

    private void setupFields(EpubParsedBook parsedBook) {
        this.spines = parsedBook.spines;
        this.navPoints = parsedBook.navPoints;
        this.fontFileEmbedded = parsedBook.hasFontFile;
        // True only for a non-empty publisher that contains a fixed Korean publisher name.
        this.gilbut = !TextUtils.isEmpty(parsedBook.publisher) && parsedBook.publisher.contains("길벗");
    }

    private void processCss(EpubParsedBook parsedBook) throws Exception {
        // CSS files listed but absent on disk are skipped; the modifier skips its fixes when a
        // backup from an earlier run exists.
        for (String path : parsedBook.cssPaths) {
            File file = new File(parsedBook.contentsBaseDir, path);
            if (!file.exists()) {
                continue;
            }
            EpubContentModifier modifier = new EpubContentModifier(file, EpubContentModifier.Type.CSS_MODIFIER);
            modifier.getModifiedContent();
            modifier.saveChanges();
        }
    }

    public int getNumSpines() {
        return spines.size();
    }

    public EpubSpine getSpine(int index) {
        return spines.get(index);
    }

    /**
     * Linear scan that compares base URL plus the file-name part of contentsSrc with filePath as
     * java.io.File renders it; DUMMY_SPINE, not null, signals no match.
     */
    public EpubSpine getSpineFromFilePath(String filePath) {
        for (int i = 0; i < spines.size(); i++) {
            EpubSpine spine = spines.get(i);

            // 상대경로에 "/" 가 포함될 가능성이 있는가? 예를 들어, OEBPS/Text/section_00009.xhtml 의 상대경로가 OEBPS/../image/sample.png 일 수 있을까?
            String contentsSrc = spine.getContentsSrc();
            String fileName = contentsSrc.substring(contentsSrc.lastIndexOf('/') + 1);

            if ((spine.getBaseUrl() + fileName).equals(new File(filePath).getPath())) {
                return spine;
            }
        }
        return EpubSpine.DUMMY_SPINE;
    }

    /**
     * Callers get a read-only view; the list comes from the parser and is null until loadData
     * parses.
     */
    public List<EpubNavPoint> getNavPoints() {
        return Collections.unmodifiableList(navPoints);
    }

    public byte[] getSecretKey() {
        return secretKey;
    }

    public boolean isFontFileEmbedded() {
        return fontFileEmbedded;
    }

    public boolean isGilbut() {
        return gilbut;
    }

    private boolean encryptEpubContents(File contentsDir, ProgressReporter progressReporter) {
        try {
            EpubParsedBook parsedBook = EpubParser.parseExtracted(contentsDir);

            int baseProgress = progressReporter.getProgress();
            int availableProgress = progressReporter.getMaxProgress() - baseProgress;
            // Progress left after unzipping is shared evenly per spine entry; 8 remaining over 4
            // spines gives 2 each.
            double spineProgressDelta = (double)availableProgress / parsedBook.spines.size();

            Set<String> encryptedSpines = new HashSet<String>();
            for (int i = 0; i < parsedBook.spines.size(); ++i) {
                String contentsSrc = parsedBook.spines.get(i).getContentsSrc();
                // Several spine entries can name one file; the set keeps each file to a single
                // encryption, while progress still steps by entry index.
                if (encryptedSpines.contains(contentsSrc))
                    continue;
                encryptedSpines.add(contentsSrc);
                File spineFile = new File(parsedBook.contentsBaseDir, contentsSrc);
                if (!DrmUtils.encryptFile(secretKey, spineFile)) {
                    return false;
                }
                progressReporter.setProgress(baseProgress + (int)(spineProgressDelta * (i + 1)));
            }
            return true;
        } catch (Exception e) {
            Logger.error(getClass(), "contents encryption error", e);
        }
        return false;
    }

    /**
     * Schedules removal of the extraction dir for every downloaded book of format 1 whose ePub
     * file still exists, so a later load can extract it again; deletion runs through the remover
     * service, not here.
     */
    public static void removeAllExtractedData() {
        for (Book book : BookLibrary.getInstance().getBooks()) {
            if (book.getFormat() == 1 && book.isDownloaded()) {
                File extractionDir = book.getEpubExtractionDir();
                if (book.getEpubFile().exists() && extractionDir.exists()) {
                    FileRemoverIntentSerivce.scheduleRemoval(extractionDir);
                }
            }
        }
    }
}
