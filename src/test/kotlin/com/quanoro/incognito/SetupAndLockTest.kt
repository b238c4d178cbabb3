/*
 * Covers the first-run setup screen and the biometric lock in front of the main screen. The setup
 * screen shows the bundled policy texts in a WebView and enables Complete only after the engine
 * reports progress 100. The flag it writes then lets later launches skip setup. The lock tests
 * turn on the biometric pref and set what the Robolectric biometric manager reports. For the
 * success path they install FakeAndroidKeyStore and complete the pending framework prompt with a
 * cipher built from the key the lock stored. The keystore is uninstalled after each test.
 */
package com.quanoro.incognito

import android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG
import android.hardware.biometrics.BiometricPrompt
import com.quanoro.application.LauncherActivity
import com.quanoro.application.activity.MainActivity
import com.quanoro.application.activity.SetupActivity
import keystore.FakeAndroidKeyStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.Executor
import javax.crypto.Cipher
import javax.crypto.SecretKey

@RunWith(RobolectricTestRunner::class)
class SetupAndLockTest : AppTest() {
    @After
    fun removeKeyStore() = FakeAndroidKeyStore.uninstall()

    @Test
    fun setupShowsBundledPoliciesAndCompleteOpensMain() {
        val setup = launch() as SetupActivity
        val web = shadowOf(setup.binding.webView)
        assertEquals("file:///android_asset/privacy-policy.txt", web.lastLoadedUrl)
        // Complete starts disabled, and switching between the two documents does not enable it;
        // the progress callback does.
        assertFalse(setup.binding.complete.isEnabled)
        setup.binding.termsOfUse.performClick()
        assertEquals("file:///android_asset/terms-of-use.txt", web.lastLoadedUrl)
        setup.binding.privacyPolicy.performClick()
        assertEquals("file:///android_asset/privacy-policy.txt", web.lastLoadedUrl)
        // The engine reports the page fully loaded.
        web.webChromeClient.onProgressChanged(setup.binding.webView, 100)
        assertTrue(setup.binding.complete.isEnabled)
        setup.binding.complete.performClick()
        // The setup flag must already be true right after the click, before any relaunch.
        assertTrue(prefs.getBoolean("setup_20230310", false))
        val next = startedActivity()!!
        assertEquals(LauncherActivity::class.java.name, next.component!!.className)
        // The queued LauncherActivity is started with that intent and followed until it reaches
        // MainActivity.
        assertEquals(MainActivity::class.java, follow(start(LauncherActivity::class.java, next)).javaClass)
        // The next launch goes straight to the main screen.
        assertEquals(MainActivity::class.java, launch().javaClass)
    }

    @Test
    fun backClosesSetup() {
        val setup = launch()
        // Back on the setup screen finishes it; on the main screen, back only moves the task
        // behind.
        pressBack(setup)
        assertTrue(setup.isFinishing)
    }

    @Test
    fun lockWithoutHardwareTurnsItselfOff() {
        setupDone()
        prefs.edit().putBoolean("enable_biometric", true).commit()
        // With no usable biometrics the launch still ends on MainActivity, shows the no-hardware
        // toast and stores enable_biometric as false.
        biometrics().setCanAuthenticate(false)
        assertEquals(MainActivity::class.java, launch().javaClass)
        assertEquals(app.getString(R.string.prompt_error_nohardware), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.getBoolean("enable_biometric", true))
    }

    @Test
    fun lockPromptSuccessStoresTokenAndOpensMain() {
        setupDone()
        prefs.edit().putBoolean("enable_biometric", true).commit()
        FakeAndroidKeyStore.install()
        // A fingerprint added since the app's key was made has invalidated it: the lock makes a new one.
        FakeAndroidKeyStore.keys[app.getString(R.string.secret_key_name)] = FakeAndroidKeyStore.InvalidatedKey()
        // BIOMETRIC_STRONG is set because a prompt that carries a crypto object needs strong
        // biometrics.
        biometrics().apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BIOMETRIC_STRONG)
        }
        val launcher = launch()
        // The launcher stays in front with a prompt pending and does not move on by itself.
        assertTrue(launcher is LauncherActivity)
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        // The sensor accepts: the prompt reports success with the cipher of the app's key.
        val key = FakeAndroidKeyStore.keys[app.getString(R.string.secret_key_name)] as SecretKey
        succeedWith(Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key) })
        idle()
        // Success stores biometric_auth as 1 and a server_token, and following the launcher
        // reaches a MainActivity that is not finishing.
        assertEquals(1, prefs.getInt("biometric_auth", 0))
        assertNotNull(prefs.getString("server_token", null))
        val main = follow(launcher)
        assertTrue(main is MainActivity && !main.isFinishing)
        // A later start without the mark goes back through the lock.
        prefs.edit().putInt("biometric_auth", 0).commit()
        // With the mark at 0, MainActivity finishes at once and queues LauncherActivity.
        val again = start(MainActivity::class.java)
        assertTrue(again.isFinishing)
        assertEquals(LauncherActivity::class.java.name, startedActivity()!!.component!!.className)
    }

    private fun biometrics() =
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java))

    /** Completes the pending framework prompt as the sensor would, with the crypto object attached. */
    private fun succeedWith(cipher: Cipher) {
        // Reads the shadow's private static session by reflection, then takes the callback and
        // executor that the app passed in. An AuthenticationResult is built through its
        // constructor with the crypto object and the int 2.
        val sessionField = ShadowBiometricPrompt::class.java.getDeclaredField("currentAuthenticateSession").apply { isAccessible = true }
        val session = sessionField.get(null)
        fun <T> field(name: String): T = session.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(session) as T
        val callback: BiometricPrompt.AuthenticationCallback = field("callback")
        val executor: Executor = field("executor")
        val result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
            ClassParameter.from(BiometricPrompt.CryptoObject::class.java, BiometricPrompt.CryptoObject(cipher)),
            ClassParameter.from(Int::class.javaPrimitiveType, 2))
        // The static session is set to null before the result is delivered, so it does not outlast
        // this call.
        sessionField.set(null, null)
        // The callback runs on the executor the app gave to the prompt, the same path a real
        // result takes.
        executor.execute { callback.onAuthenticationSucceeded(result) }
    }
}
