/*
 * Protobuf enum verifier that accepts a number only when google.rpc.Code.forNumber maps it to a
 * code.
 */
package app.rpc;

import com.google.protobuf.Internal;
import com.google.rpc.Code;

public final class RpcCodeChecker implements Internal.EnumVerifier {
    /**
     * One shared instance, since the checker holds no state.
     */
    public static final RpcCodeChecker INSTANCE = new RpcCodeChecker();


    @Override
    public final boolean isInRange(int i) {
        return Code.forNumber(i) != null;
    }
}
