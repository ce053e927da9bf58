/*
 * Immutable holder keeping the one RNScreenManagerModule reference given at construction.
 */
package com.jalvinor.books.viewer.bridge;

/**
 * {@link RNScreenManagerModule} reference holder
 */
public final class ScreenModuleHolder {
    public final RNScreenManagerModule module;

    public ScreenModuleHolder(RNScreenManagerModule module) {
        this.module = module;
    }
}
