package com.talsara.xsync.core;

import com.talsara.xsync.XSyncException;

public class XSyncCipher {
    protected static native void cipherNative(byte[] state, int length, int offset , byte[] stream);

    /**
     * cipherWithMode(byte[] state, int length, int offset , byte[] stream, int cipherType)
     * @param state - state array. length is 256
     * @param length - stream byte array length (data size to encrypt)
     * @param offset - start index
     * @param stream - stream byte array (data to encrypt)
     * @param cipherType - 0 runs the native cipher, 1 runs the Java RC4 routine
     */
    protected static void cipherWithMode(byte[] state, int length, int offset , byte[] stream, int cipherType) throws XSyncException {
        if (cipherType == 0) {
            cipherNative(state, length, offset, stream);
        } else if (cipherType == 1) {
            rc4Decrypt(state, length, offset, stream);
        } else {
            throw new XSyncException(2147500037L, "invalid cipher mode", null);
        }
    }

    /**
     * Applies the RC4 keystream in place to stream[offset, offset + length).
     */
    protected static void rc4Decrypt(byte[] state, int length, int offset , byte[] stream) throws XSyncException {
        int i = 0, j = 0;
        for (int idx = offset; idx < (offset+length); idx++) {
            i = (i + 1) & 0xff;
            try {
                j = (j + state[i]) & 0xFF;
                byte tmp = state[i];
                state[i] = state[j];
                state[j] = tmp;

                int k = (tmp + state[i]) & 0xFF;

                stream[idx]= (byte) (stream[idx] ^ state[k]);
            } catch(Exception e) {
                throw new XSyncException(2147795969L, "decryption error!", e);
            }
        }
    }
}
