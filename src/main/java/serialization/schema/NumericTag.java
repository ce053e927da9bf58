/*
 * Four shared array tags. All pass the same value 4 to the base constructor, so that value alone
 * does not tell them apart; only object identity does.
 */
package serialization.schema;

public final class NumericTag extends NumericTypeBase {

    public static final NumericTag ByteArrayTag = new NumericTag(4);

    public static final NumericTag ShortArrayTag = new NumericTag(4);

    public static final NumericTag IntArrayTag = new NumericTag(4);

    public static final NumericTag LongArrayTag = new NumericTag(4);

    public NumericTag(int tag) {
        super(tag);
    }
}
