package com.pspdfkit.internal.jni;

/**
 * Levels are listed from least to most signature information included.
 */
public enum NativePAdESSignatureLevel
{
    /**
     * B-B level according standard.
     */
    B_B,
    /**
     * B-T level according standard.
     */
    B_T,
    /**
     * B-LT level according standard.
     */
    B_LT;
}
