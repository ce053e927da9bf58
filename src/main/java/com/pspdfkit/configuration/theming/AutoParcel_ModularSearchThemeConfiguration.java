/*
 * Holds fourteen int settings for a search theme as an immutable value that can be compared,
 * hashed, printed and sent through an Android Parcel. Code in the package builds it through the
 * constructor. writeToParcel boxes every field into the parcel in declaration order, and CREATOR
 * rebuilds an instance by reading the fields back through the private Parcel constructor in that
 * same order. equals and hashCode walk the same fields in the same order, so any instance with
 * equal values yields the same hash.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;

final class AutoParcel_ModularSearchThemeConfiguration extends ModularSearchThemeConfiguration {

    /**
     * Every field is a final int fixed at construction, so an instance never changes after it is
     * built.
     */
    private final int backgroundColor;
    private final int inputFieldTextColor;
    private final int inputFieldHintColor;
    private final int inputFieldBackgroundColor;
    private final int separatorColor;
    private final int listItemBackgroundColor;
    private final int listItemTitleColor;
    private final int listItemSubtitleColor;
    private final int listSelector;
    private final int highlightBackgroundColor;
    private final int highlightTextColor;
    private final int highlightBorderColor;
    private final int startSearchChars;
    private final int snippetLength;

    /**
     * Copies each argument into the field of the same name with no checks, so zero, negative or
     * any other int is stored as given. This parameter order is the order in which the Parcel
     * constructor must supply its values.
     */
    AutoParcel_ModularSearchThemeConfiguration(
            int backgroundColor,
            int inputFieldTextColor,
            int inputFieldHintColor,
            int inputFieldBackgroundColor,
            int separatorColor,
            int listItemBackgroundColor,
            int listItemTitleColor,
            int listItemSubtitleColor,
            int listSelector,
            int highlightBackgroundColor,
            int highlightTextColor,
            int highlightBorderColor,
            int startSearchChars,
            int snippetLength) {
        this.backgroundColor = backgroundColor;
        this.inputFieldTextColor = inputFieldTextColor;
        this.inputFieldHintColor = inputFieldHintColor;
        this.inputFieldBackgroundColor = inputFieldBackgroundColor;
        this.separatorColor = separatorColor;
        this.listItemBackgroundColor = listItemBackgroundColor;
        this.listItemTitleColor = listItemTitleColor;
        this.listItemSubtitleColor = listItemSubtitleColor;
        this.listSelector = listSelector;
        this.highlightBackgroundColor = highlightBackgroundColor;
        this.highlightTextColor = highlightTextColor;
        this.highlightBorderColor = highlightBorderColor;
        this.startSearchChars = startSearchChars;
        this.snippetLength = snippetLength;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getInputFieldTextColor() {
        return inputFieldTextColor;
    }

    @Override
    public int getInputFieldHintColor() {
        return inputFieldHintColor;
    }

    @Override
    public int getInputFieldBackgroundColor() {
        return inputFieldBackgroundColor;
    }

    @Override
    public int getSeparatorColor() {
        return separatorColor;
    }

    @Override
    public int getListItemBackgroundColor() {
        return listItemBackgroundColor;
    }

    @Override
    public int getListItemTitleColor() {
        return listItemTitleColor;
    }

    @Override
    public int getListItemSubtitleColor() {
        return listItemSubtitleColor;
    }

    @Override
    public int getListSelector() {
        return listSelector;
    }

    @Override
    public int getHighlightBackgroundColor() {
        return highlightBackgroundColor;
    }

    @Override
    public int getHighlightTextColor() {
        return highlightTextColor;
    }

    @Override
    public int getHighlightBorderColor() {
        return highlightBorderColor;
    }

    @Override
    public int getStartSearchChars() {
        return startSearchChars;
    }

    @Override
    public int getSnippetLength() {
        return snippetLength;
    }

    /**
     * Labels the output with the abstract type's name rather than this class's name and lists all
     * fields in declaration order, giving output such as
     * ModularSearchThemeConfiguration{backgroundColor=-1, inputFieldTextColor=0, ...}.
     */
    @Override
    public String toString() {
        return "ModularSearchThemeConfiguration{"
                + "backgroundColor=" + backgroundColor + ", "
                + "inputFieldTextColor=" + inputFieldTextColor + ", "
                + "inputFieldHintColor=" + inputFieldHintColor + ", "
                + "inputFieldBackgroundColor=" + inputFieldBackgroundColor + ", "
                + "separatorColor=" + separatorColor + ", "
                + "listItemBackgroundColor=" + listItemBackgroundColor + ", "
                + "listItemTitleColor=" + listItemTitleColor + ", "
                + "listItemSubtitleColor=" + listItemSubtitleColor + ", "
                + "listSelector=" + listSelector + ", "
                + "highlightBackgroundColor=" + highlightBackgroundColor + ", "
                + "highlightTextColor=" + highlightTextColor + ", "
                + "highlightBorderColor=" + highlightBorderColor + ", "
                + "startSearchChars=" + startSearchChars + ", "
                + "snippetLength=" + snippetLength
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ModularSearchThemeConfiguration, not only this class, and reads the other
        // object through its getters, so a different subclass holding the same fourteen values
        // compares equal. Null fails instanceof and falls through to false.
        if (o instanceof ModularSearchThemeConfiguration) {
            ModularSearchThemeConfiguration that = (ModularSearchThemeConfiguration) o;
            // Stops at the first field that differs, comparing in declaration order.
            return (this.backgroundColor == that.getBackgroundColor())
                    && (this.inputFieldTextColor == that.getInputFieldTextColor())
                    && (this.inputFieldHintColor == that.getInputFieldHintColor())
                    && (this.inputFieldBackgroundColor == that.getInputFieldBackgroundColor())
                    && (this.separatorColor == that.getSeparatorColor())
                    && (this.listItemBackgroundColor == that.getListItemBackgroundColor())
                    && (this.listItemTitleColor == that.getListItemTitleColor())
                    && (this.listItemSubtitleColor == that.getListItemSubtitleColor())
                    && (this.listSelector == that.getListSelector())
                    && (this.highlightBackgroundColor == that.getHighlightBackgroundColor())
                    && (this.highlightTextColor == that.getHighlightTextColor())
                    && (this.highlightBorderColor == that.getHighlightBorderColor())
                    && (this.startSearchChars == that.getStartSearchChars())
                    && (this.snippetLength == that.getSnippetLength());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs the
        // field in. Int overflow wraps, which Java defines, so the result is deterministic. For a
        // first field of 5, the first step gives 1 * 1000003 = 1000003, and 1000003 ^ 5 = 1000006.
        int h = 1;
        h *= 1000003;
        h ^= backgroundColor;
        h *= 1000003;
        h ^= inputFieldTextColor;
        h *= 1000003;
        h ^= inputFieldHintColor;
        h *= 1000003;
        h ^= inputFieldBackgroundColor;
        h *= 1000003;
        h ^= separatorColor;
        h *= 1000003;
        h ^= listItemBackgroundColor;
        h *= 1000003;
        h ^= listItemTitleColor;
        h *= 1000003;
        h ^= listItemSubtitleColor;
        h *= 1000003;
        h ^= listSelector;
        h *= 1000003;
        h ^= highlightBackgroundColor;
        h *= 1000003;
        h ^= highlightTextColor;
        h *= 1000003;
        h ^= highlightBorderColor;
        h *= 1000003;
        h ^= startSearchChars;
        h *= 1000003;
        h ^= snippetLength;
        return h;
    }

    /**
     * Android reads this public static field when unparcelling. createFromParcel delegates to the
     * private Parcel constructor, and newArray returns an array of the requested size filled with
     * nulls.
     */
    public static final Creator<AutoParcel_ModularSearchThemeConfiguration> CREATOR
            = new Creator<AutoParcel_ModularSearchThemeConfiguration>() {
        @Override
        public AutoParcel_ModularSearchThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ModularSearchThemeConfiguration(in);
        }

        @Override
        public AutoParcel_ModularSearchThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ModularSearchThemeConfiguration[size];
        }
    };

    /**
     * Reads fourteen values back in exactly the order writeToParcel wrote them. Each readValue
     * returns a boxed Integer, which the cast and unboxing turn into the int the main constructor
     * takes. Reordering either side, or adding a field to only one side, would shift every later
     * value into the wrong field.
     */
    private AutoParcel_ModularSearchThemeConfiguration(Parcel in) {
        this(
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL)
        );
    }

    /**
     * Returns 0, meaning the parcel contents hold no file descriptors, since every field is a
     * plain int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores flags. writeValue writes a type tag before each boxed int, which is the tagged form
     * that readValue in the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(backgroundColor);
        dest.writeValue(inputFieldTextColor);
        dest.writeValue(inputFieldHintColor);
        dest.writeValue(inputFieldBackgroundColor);
        dest.writeValue(separatorColor);
        dest.writeValue(listItemBackgroundColor);
        dest.writeValue(listItemTitleColor);
        dest.writeValue(listItemSubtitleColor);
        dest.writeValue(listSelector);
        dest.writeValue(highlightBackgroundColor);
        dest.writeValue(highlightTextColor);
        dest.writeValue(highlightBorderColor);
        dest.writeValue(startSearchChars);
        dest.writeValue(snippetLength);
    }

    /**
     * Passed to every readValue call. It is declared after CREATOR, but static initialisation
     * finishes before createFromParcel can run and read it.
     */
    private static final ClassLoader CL = AutoParcel_ModularSearchThemeConfiguration.class.getClassLoader();
}
