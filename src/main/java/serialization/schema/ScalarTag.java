/*
 * Nine shared scalar tags, from ByteTag through UnitTag. Each is built with the same value 4, so
 * the constructor argument alone does not distinguish them; only object identity does.
 */
package serialization.schema;

public final class ScalarTag extends ScalarTypeBase {

    public static final ScalarTag ByteTag = new ScalarTag(4);

    public static final ScalarTag ShortTag = new ScalarTag(4);

    public static final ScalarTag IntTag = new ScalarTag(4);

    public static final ScalarTag LongTag = new ScalarTag(4);

    public static final ScalarTag FloatTag = new ScalarTag(4);

    public static final ScalarTag DoubleTag = new ScalarTag(4);

    public static final ScalarTag CharTag = new ScalarTag(4);

    public static final ScalarTag StringTag = new ScalarTag(4);

    public static final ScalarTag UnitTag = new ScalarTag(4);

    /**
     * The constructor is public, so more instances can be made beyond the nine shared ones.
     */
    public ScalarTag(int tag) {
        super(tag);
    }

}
