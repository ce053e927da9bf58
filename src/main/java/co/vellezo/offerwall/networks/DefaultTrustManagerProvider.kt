/*
 * Supplies the platform's default X509 trust manager as a function object, taken from a
 * TrustManagerFactory initialized with a null key store, which selects the system's default trust
 * store.
 */
package co.vellezo.offerwall.networks

import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 시스템 기본 X509TrustManager 제공
 */
internal class DefaultTrustManagerProvider : () -> X509TrustManager {
    override fun invoke(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }
}
