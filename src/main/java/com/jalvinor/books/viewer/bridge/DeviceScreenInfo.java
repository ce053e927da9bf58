/*
 * Immutable width and height pair with value semantics: equals compares both ints, hashCode
 * combines them, and toString prints both.
 */
package com.jalvinor.books.viewer.bridge;

/**
 * Description for screen.
 */
public final class DeviceScreenInfo {
    public final int width;
    public final int height;

    public DeviceScreenInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DeviceScreenInfo)) {
            return false;
        } else {
            DeviceScreenInfo info = (DeviceScreenInfo) other;
            if (this.width != info.width) {
                return false;
            } else {
                return this.height == info.height;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash is width*31 + height; for example, width 1080 and height 1920 give 33480 + 1920
        // = 35400.
        int result = Integer.hashCode(this.width) * 31;
        result += Integer.hashCode(this.height);
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DeviceScreenInfo(width=");
        builder.append(this.width);
        builder.append(", height=");
        builder.append(this.height);
        builder.append(")");
        return builder.toString();
    }
}
