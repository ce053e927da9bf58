/*
 * Base for key parameters that hold one key object alongside the private flag given to
 * KeyParameterBase. The constructors differ in the key type they accept and in whether they check
 * it.
 */
package pqc.keys;

import keymaterial.KeyMaterial;
import keyparams.KeyParameterBase;

public abstract class AbstractRainbowKeyParameters extends KeyParameterBase {

    public Object key;

    public AbstractRainbowKeyParameters(boolean isPrivate, org.bouncycastle.pqc.crypto.rainbow.b_2 key) {
        super(isPrivate);
        this.key = key;
        // Although the field is assigned first, the throw aborts construction, so a null key never
        // yields an instance here.
        if (key == null) {
            throw new NullPointerException();
        }
    }

    public AbstractRainbowKeyParameters(Object key, boolean isPrivate) {
        super(isPrivate);
        this.key = key;
    }

    public AbstractRainbowKeyParameters(boolean isPrivate) {
        super(isPrivate);
    }

    public AbstractRainbowKeyParameters(KeyMaterial key) {
        super(true);
        this.key = key;
    }

    /**
     * Casts whatever was stored: another key type throws ClassCastException, and a missing key
     * returns null.
     */
    public org.bouncycastle.pqc.crypto.rainbow.b_2 getRainbowKey() {
        return (org.bouncycastle.pqc.crypto.rainbow.b_2) this.key;
    }

}
