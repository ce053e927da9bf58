/*
 * Implements K_2 and declares no members of its own.
 */
package app.rpc;

import com.google.protobuf.K_2;

public final class EmptyRegistry implements K_2 {
}
