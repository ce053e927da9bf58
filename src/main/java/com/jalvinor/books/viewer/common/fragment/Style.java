/*
 * Immutable holder for six appearance settings, five ints and a border flag, with equals, hashCode
 * and toString all covering the six fields in order. Instances with equal fields compare equal and
 * hash alike, so a Style can serve as a map key or set member.
 */
package com.jalvinor.books.viewer.common.fragment;

public final class Style {
    public final int backgroundColor;
    public final int primaryColor;
    public final int secondaryColor;
    public final int icon;
    public final int backgroundDrawable;
    public final boolean hasBorder;

    public Style(int backgroundColor, int primaryColor, int secondaryColor, int icon, int backgroundDrawable, boolean hasBorder) {
        this.backgroundColor = backgroundColor;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.icon = icon;
        this.backgroundDrawable = backgroundDrawable;
        this.hasBorder = hasBorder;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity shortcut that skips the field comparisons when both references point to the
        // same object.
        if (this == obj) {
            return true;
        }
        // instanceof is false for null as well as for other types, so equals(null) returns false.
        if (!(obj instanceof Style)) {
            return false;
        }
        Style style = (Style) obj;
        if (this.backgroundColor != style.backgroundColor) {
            return false;
        }
        if (this.primaryColor != style.primaryColor) {
            return false;
        }
        if (this.secondaryColor != style.secondaryColor) {
            return false;
        }
        if (this.icon != style.icon) {
            return false;
        }
        if (this.backgroundDrawable != style.backgroundDrawable) {
            return false;
        }
        return this.hasBorder == style.hasBorder;
    }

    @Override
    public final int hashCode() {
        // Computes ((((b*31+p)*31+s)*31+i)*31+d)*31 plus the border hash. With backgroundColor 1,
        // the other ints 0 and hasBorder false, the result is 31^5 = 28629151 plus 1237, which is
        // 28630388. Overflow wraps silently, which does no harm to a hash.
        int hash = Integer.hashCode(this.backgroundColor) * 31;
        int hash1 = (Integer.hashCode(this.primaryColor) + hash) * 31;
        int hash2 = (Integer.hashCode(this.secondaryColor) + hash1) * 31;
        int hash3 = (Integer.hashCode(this.icon) + hash2) * 31;
        int hash4 = (Integer.hashCode(this.backgroundDrawable) + hash3) * 31;
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        return Boolean.hashCode(this.hasBorder) + hash4;
    }

    @Override
    public final String toString() {
        // Produces text such as "Style(backgroundColor=1, primaryColor=0, secondaryColor=0,
        // icon=0, backgroundDrawable=0, hasBorder=false)".
        StringBuilder append = new StringBuilder().append("Style(backgroundColor=").append(this.backgroundColor).append(", primaryColor=").append(this.primaryColor).append(", secondaryColor=").append(this.secondaryColor).append(", icon=").append(this.icon).append(", backgroundDrawable=").append(this.backgroundDrawable).append(", hasBorder=");
        return append.append(this.hasBorder).append(")").toString();
    }
}
