package app.rpc;

import com.google.protobuf.L_2;
import com.google.rpc.Code;

/**
 * Accepts an int only if it maps to a defined com.google.rpc.Code value.
 */
public final class RpcCodeChecker implements L_2 {
    public static final RpcCodeChecker INSTANCE = new RpcCodeChecker();


    @Override // com.google.protobuf.L_2
    public final boolean a(int i) {
        // Unknown numbers give null from forNumber, so they are rejected.
        return Code.forNumber(i) != null;
    }
}
