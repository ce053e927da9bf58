package com.pspdfkit.signatures.timestamp

import com.pspdfkit.signatures.X509CertificateData

import java.util.Date

/**
 * Object containing timestamp information.
 */
class TimestampInformation(
    /**
     * Information about the certificate used for signing the TST (Time-Stamp Token), null if not available.
     */
    val signingCertificate: X509CertificateData?,
    /**
     * The trusted date the TST (Time-Stamp Token) is minted for.
     */
    val trustedDate: Date?)
