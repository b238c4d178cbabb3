// Stand-in for the device's AndroidKeyStore (a device part Robolectric lacks): a JCA provider named "AndroidKeyStore"
// holding AES keys in memory, generated from a KeyGenParameterSpec. A test registers it as the device would have it.
// A key that a change of the enrolled biometrics invalidated is an InvalidatedKey: a cipher init with it fails as on a device.
package keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import java.io.InputStream
import java.security.AlgorithmParameters
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.CipherSpi
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Registers an in-memory provider under the AndroidKeyStore name, with keys held only in the
 * static keys map that every Store shares. Unlike a device keystore, which keeps keys across
 * processes and restarts, uninstall empties that map.
 */
class FakeAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory stand-in for Android's keystore") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
        put("Cipher.AES/GCM/NoPadding", InvalidatedCipher::class.java.name)
        put("Cipher.AES/GCM/NoPadding SupportedKeyClasses", InvalidatedKey::class.java.name)
    }

    companion object {
        val keys = ConcurrentHashMap<String, Key>()
        fun install() { uninstall(); Security.insertProviderAt(FakeAndroidKeyStore(), 1) }
        fun uninstall() { Security.removeProvider("AndroidKeyStore"); keys.clear() }
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineGetCreationDate(alias: String): Date? = null
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("KeyGenParameterSpec required")
        override fun engineGenerateKey(): SecretKey {
            val s = spec ?: throw IllegalStateException("not initialized")
            val bytes = ByteArray((if (s.keySize > 0) s.keySize else 256) / 8).also { SecureRandom().nextBytes(it) }
            // The stored key is a plain SecretKeySpec with readable bytes, and the spec's
            // purposes, block modes and authentication settings are ignored. A device
            // AndroidKeyStore key returns null from getEncoded and enforces those settings.
            return SecretKeySpec(bytes, "AES").also { keys[s.keystoreAlias] = it }
        }
    }

    class InvalidatedKey : SecretKey {
        override fun getAlgorithm() = "AES"
        override fun getFormat(): String? = null
        override fun getEncoded(): ByteArray? = null
    }

    class InvalidatedCipher : CipherSpi() {
        override fun engineInit(opmode: Int, key: Key, random: SecureRandom?) = throw KeyPermanentlyInvalidatedException()
        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameterSpec?, random: SecureRandom?) = throw KeyPermanentlyInvalidatedException()
        override fun engineInit(opmode: Int, key: Key, params: AlgorithmParameters?, random: SecureRandom?) = throw KeyPermanentlyInvalidatedException()
        override fun engineSetMode(mode: String?) {}
        override fun engineSetPadding(padding: String?) {}
        override fun engineGetBlockSize() = 16
        override fun engineGetOutputSize(inputLen: Int) = throw IllegalStateException("not initialized")
        override fun engineGetIV(): ByteArray? = null
        override fun engineGetParameters(): AlgorithmParameters? = null
        override fun engineUpdate(input: ByteArray?, offset: Int, len: Int): ByteArray = throw IllegalStateException("not initialized")
        override fun engineUpdate(input: ByteArray?, offset: Int, len: Int, output: ByteArray?, outputOffset: Int): Int = throw IllegalStateException("not initialized")
        override fun engineDoFinal(input: ByteArray?, offset: Int, len: Int): ByteArray = throw IllegalStateException("not initialized")
        override fun engineDoFinal(input: ByteArray?, offset: Int, len: Int, output: ByteArray?, outputOffset: Int): Int = throw IllegalStateException("not initialized")
    }
}
