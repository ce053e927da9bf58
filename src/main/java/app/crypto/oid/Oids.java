/*
 * Holds two shared object identifiers, created once as interface constants, that differ only in
 * their second-to-last arc.
 */
package app.crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Common OID interface.
 */
public interface Oids {
    ASN1ObjectIdentifier oidFirst = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.13.0");

    ASN1ObjectIdentifier oidSecond = new ASN1ObjectIdentifier("0.4.0.127.0.15.1.1.14.0");
}
