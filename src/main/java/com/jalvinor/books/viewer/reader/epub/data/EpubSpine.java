package com.jalvinor.books.viewer.reader.epub.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import logging.CursorUtil;

/**
 * One reading-order entry of the book: its content file, given relative to the package document
 * (contentsSrc), and the navigation points that lead into it.
 */
public class EpubSpine implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int index;
    private final String id;
    private final String contentsBaseDir;
    private final String contentsSrc;
    private final ArrayList<EpubNavPoint> navPoints = new ArrayList<>();

    public EpubSpine(int index, String id, File contentsBaseDir, String contentsSrc) {
        this.index = index;
        this.id = id;
        this.contentsBaseDir = contentsBaseDir.getPath();
        this.contentsSrc = contentsSrc;
    }

    public int getIndex() {
        return index;
    }

    public String getId() {
        return id;
    }

    public String getContentsSrc() {
        return contentsSrc;
    }

    public File getFile() {
        return new File(contentsBaseDir, contentsSrc);
    }

    /** The folder of the content file as a file URL ending in '/', against which its links resolve. */
    public String getBaseUrl() {
        return "file:" + getFile().getParent() + "/";
    }

    public List<EpubNavPoint> getNavPoints() {
        return navPoints;
    }

    public int getNavPointCount() {
        return navPoints.size();
    }

    public EpubNavPoint getNavPoint(int index) {
        return navPoints.get(index);
    }

    /**
     * The content as text. Content files are stored encrypted with the book key (AES/ECB); with no
     * key the file is read as it is. Null when the file can't be read or decrypted.
     */
    public String getHtml(byte[] key) {
        try {
            byte[] bytes;
            try (FileInputStream input = new FileInputStream(getFile())) {
                bytes = new byte[(int) getFile().length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = input.read(bytes, read, bytes.length - read);
                    if (n < 0) break;
                    read += n;
                }
            }
            if (key != null) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); // the same padding as PKCS7 for AES blocks
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
                bytes = cipher.doFinal(bytes);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException | java.security.GeneralSecurityException e) {
            CursorUtil.logError(EpubSpine.class, "cannot read spine " + contentsSrc, e);
            return null;
        }
    }
}
