/*
 * Holds static lookup tables between the composite signature identifiers of CompositeSignatureIds
 * and the Bouncy Castle composite algorithm names. The static block first fills a map from name to
 * identifier and inverts it into nameByOid. It then builds oidByName by looking up each identifier
 * of compositeIds in that inverse, so both public maps go from identifier to name. Both tables are
 * complete once the class is initialized and need no further setup.
 */
package app.crypto;

import app.identifier.CompositeSignatureId;
import app.signature.CompositeSignatureIds;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jcajce.provider.asymmetric.compositesignatures.CompositeSignaturesConstants;
import org.bouncycastle.jcajce.provider.asymmetric.compositesignatures.CompositeSignaturesConstants.CompositeName;

public abstract class CompositeSignatureTables
{
    // Array of all composite algorithm identifiers
    public final static CompositeSignatureId[] compositeIds = {CompositeSignatureIds.MLDSA44_RSA2048_PSS_SHA256, CompositeSignatureIds.MLDSA44_RSA2048_PKCS15_SHA256, CompositeSignatureIds.MLDSA44_Ed25519_SHA512,
            CompositeSignatureIds.MLDSA44_ECDSA_P256_SHA256, CompositeSignatureIds.MLDSA44_ECDSA_brainpoolP256r1_SHA256, CompositeSignatureIds.MLDSA65_RSA3072_PSS_SHA512,
            CompositeSignatureIds.MLDSA65_RSA3072_PKCS15_SHA512, CompositeSignatureIds.MLDSA65_ECDSA_P256_SHA512, CompositeSignatureIds.MLDSA65_ECDSA_brainpoolP256r1_SHA512,
            CompositeSignatureIds.MLDSA65_Ed25519_SHA512, CompositeSignatureIds.MLDSA87_ECDSA_P384_SHA512, CompositeSignatureIds.MLDSA87_ECDSA_brainpoolP384r1_SHA512,
            CompositeSignatureIds.MLDSA87_Ed448_SHA512, CompositeSignatureIds.Falcon512_ECDSA_P256_SHA256, CompositeSignatureIds.Falcon512_ECDSA_brainpoolP256r1_SHA256,
            CompositeSignatureIds.Falcon512_Ed25519_SHA512
    };

    /**
     * Identifier to name, made by inverting idByName; get returns null for an identifier not
     * placed there.
     */
    public static final HashMap<CompositeSignatureId, CompositeSignaturesConstants.CompositeName> nameByOid;
    // Name of each identifier listed in compositeIds
    public static final HashMap<CompositeSignatureId, CompositeName> oidByName;

    /**
     * This block must stay below the compositeIds initializer, because static initializers run in
     * textual order and the loop below would otherwise read a null array.
     */
    static
    {
        // Working map keyed by name that lives only inside this block; only its inverted form is
        // published.
        HashMap<CompositeName, CompositeSignatureId> idByName = new HashMap<CompositeName, CompositeSignatureId>();

        idByName.put(CompositeName.MLDSA44_RSA2048_PSS_SHA256, CompositeSignatureIds.MLDSA44_RSA2048_PSS_SHA256);
        idByName.put(CompositeName.MLDSA44_RSA2048_PKCS15_SHA256, CompositeSignatureIds.MLDSA44_RSA2048_PKCS15_SHA256);
        idByName.put(CompositeName.MLDSA44_ECDSA_P256_SHA256, CompositeSignatureIds.MLDSA44_ECDSA_P256_SHA256);
        idByName.put(CompositeName.MLDSA44_ECDSA_brainpoolP256r1_SHA256, CompositeSignatureIds.MLDSA44_ECDSA_brainpoolP256r1_SHA256);
        idByName.put(CompositeName.MLDSA44_Ed25519_SHA512, CompositeSignatureIds.MLDSA44_Ed25519_SHA512);

        idByName.put(CompositeName.MLDSA65_RSA3072_PSS_SHA512, CompositeSignatureIds.MLDSA65_RSA3072_PSS_SHA512);
        idByName.put(CompositeName.MLDSA65_RSA3072_PKCS15_SHA512, CompositeSignatureIds.MLDSA65_RSA3072_PKCS15_SHA512);
        idByName.put(CompositeName.MLDSA65_ECDSA_P256_SHA512, CompositeSignatureIds.MLDSA65_ECDSA_P256_SHA512);
        idByName.put(CompositeName.MLDSA65_ECDSA_brainpoolP256r1_SHA512, CompositeSignatureIds.MLDSA65_ECDSA_brainpoolP256r1_SHA512);
        idByName.put(CompositeName.MLDSA65_Ed25519_SHA512, CompositeSignatureIds.MLDSA65_Ed25519_SHA512);

        idByName.put(CompositeName.MLDSA87_ECDSA_P384_SHA512, CompositeSignatureIds.MLDSA87_ECDSA_P384_SHA512);
        idByName.put(CompositeName.MLDSA87_ECDSA_brainpoolP384r1_SHA512, CompositeSignatureIds.MLDSA87_ECDSA_brainpoolP384r1_SHA512);
        idByName.put(CompositeName.MLDSA87_Ed448_SHA512, CompositeSignatureIds.MLDSA87_Ed448_SHA512);

        idByName.put(CompositeName.Falcon512_ECDSA_P256_SHA256, CompositeSignatureIds.Falcon512_ECDSA_P256_SHA256);
        idByName.put(CompositeName.Falcon512_ECDSA_brainpoolP256r1_SHA256, CompositeSignatureIds.Falcon512_ECDSA_brainpoolP256r1_SHA256);
        idByName.put(CompositeName.Falcon512_Ed25519_SHA512, CompositeSignatureIds.Falcon512_Ed25519_SHA512);

        HashMap<CompositeSignatureId, CompositeName> _nameByOid = new HashMap<CompositeSignatureId, CompositeName>();

        // Inverting assumes each identifier appears only once among the values. If two names
        // shared one identifier, only one name would remain, picked by HashMap iteration order.
        for (Map.Entry<CompositeName, CompositeSignatureId> entry : idByName.entrySet())
            _nameByOid.put(entry.getValue(), entry.getKey());

        HashMap<CompositeSignatureId, CompositeName> _oidByName = new HashMap<CompositeSignatureId, CompositeName>();

        // Keys come from compositeIds rather than idByName, so an identifier in the array but
        // absent from idByName would still get a key mapped to null. Because the same 16
        // identifiers appear in both, the result holds the same pairs as nameByOid.
        for (CompositeSignatureId id : compositeIds) _oidByName.put(id, _nameByOid.get(id));

        // Set only after both maps are complete, because each final field must be assigned exactly
        // once in this block.
        nameByOid = _nameByOid;
        oidByName = _oidByName;
    }
}
