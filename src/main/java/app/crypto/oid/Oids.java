package app.crypto.oid;

import asn1.ObjectIdentifier;

/**
 * Common OID interface.
 */
public interface Oids {
    /**
     * Both identifiers share the same arc prefix and differ only in the second-to-last arc.
     */
    ObjectIdentifier oidFirst = new ObjectIdentifier("0.4.0.127.0.15.1.1.13.0");

    ObjectIdentifier oidSecond = new ObjectIdentifier("0.4.0.127.0.15.1.1.14.0");
}
