/*
 * Decides where the app starts: without the setup flag it opens SetupActivity; with biometrics on
 * it shows a biometric prompt; otherwise it opens MainActivity. The prompt path gets or creates an
 * AES-GCM key in the Android Keystore that needs user authentication, initialises a cipher with it
 * and passes the cipher to BiometricPrompt. Only a successful authentication leads to
 * encryptAndStoreServerToken, which stores an encrypted token and opens MainActivity. A biometric
 * status that rules out a prompt shows a toast, and for missing or unusable hardware also turns
 * the setting off. Back handling is registered through the dispatcher that matches the API level.
 */
package com.quanoro.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ScreenBackInvokedCallback;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ScreenBackPressedCallback;
import androidx.preference.PreferenceManager;

import app.base.ThemedBaseActivity;
import app.prefs.AppPrefs;

import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.SetupActivity;
import com.quanoro.incognito.R;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.util.UUID;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class LauncherActivity extends ThemedBaseActivity {
    /**
     * Same object as this; used as the Context for intents, toasts and the prompt.
     */
    public final LauncherActivity activity = this;

    /**
     * Clears the flag so the next launch skips the prompt, then opens MainActivity without
     * authentication and removes this activity from the back stack.
     */
    public final void disableBiometric() {
        SharedPreferences pref = AppPrefs.get();
        pref.edit().putBoolean("enable_biometric", false).apply();
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preference = AppPrefs.get();
        // The flag defaults to false, so a first run, or one whose setup never finished, goes to
        // SetupActivity.
        if (!preference.getBoolean("setup_20230310", false)) {
            startActivity(new Intent(this, SetupActivity.class));
            finish();
        } else {
            Context context = activity;
            // getDefaultSharedPreferences names its file after the package, so this is the same
            // store AppManager already gave AppPrefs.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            AppPrefs.prefs = prefs;
            final SharedPreferences preference2 = AppPrefs.get();
            if (preference2.getBoolean("enable_biometric", false)) {
                showBiometricPrompt();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
        // From API 33 the OnBackInvokedDispatcher is used; the return stops older-style back
        // handling being added as well.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new ScreenBackInvokedCallback(3, this));
            return;
        }
        getOnBackPressedDispatcher().addCallback(this, new ScreenBackPressedCallback(2, this));
    }

    /**
     * Shows the prompt again each time the activity resumes while the flag is on, so coming back
     * to it still asks for authentication.
     */
    @Override
    public final void onResume() {
        SharedPreferences pref = AppPrefs.get();
        if (pref.getBoolean("enable_biometric", false)) {
            showBiometricPrompt();
        }
        resumeServices();
    }

    public final void showBiometricPrompt() {
        try {
            // Availability of strong biometric authentication
            int status = BiometricManager.from(getApplicationContext()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
            // Local copy of the field; both refer to this activity.
            LauncherActivity activity = this.activity;
            switch (status) {
                case 0:
                    // The alias comes from a resource, so every launch finds the same keystore
                    // entry and the key is made only once.
                    String secretKeyName = getString(R.string.secret_key_name);
                    String transformation = "AES/GCM/NoPadding";
                    Cipher cipher = Cipher.getInstance(transformation);
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // An AndroidKeyStore instance must be loaded before use; it takes no stream or
                    // password.
                    keyStore.load(null);
                    Key key = keyStore.getKey(secretKeyName, null);
                    SecretKey secretKey = null;
                    // getKey returns null when no entry has this alias, which leads to generating
                    // one below.
                    SecretKey storedKey = key != null ? (SecretKey) key : null;
                    if (storedKey == null) {
                        // Purpose 3 is encrypt (1) combined with decrypt (2). Requiring user
                        // authentication means the key works only through a cipher that the prompt
                        // has authenticated.
                        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(secretKeyName, 3);
                        builder.setBlockModes("GCM");
                        builder.setEncryptionPaddings("NoPadding");
                        builder.setKeySize(256);
                        builder.setUserAuthenticationRequired(true);
                        KeyGenParameterSpec spec = builder.build();
                        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                        keyGenerator.init(spec);
                        SecretKey newKey = keyGenerator.generateKey();
                        secretKey = newKey;
                    } else {
                        secretKey = storedKey;
                    }
                    // Mode 1 is encrypt. The initialised cipher goes into the prompt so the
                    // authenticated result can use it. Adding or removing a fingerprint invalidates
                    // the key for good: it is deleted and a new one is made.
                    try {
                        cipher.init(1, secretKey);
                    } catch (KeyPermanentlyInvalidatedException invalidated) {
                        keyStore.deleteEntry(secretKeyName);
                        showBiometricPrompt();
                        return;
                    }
                    BiometricPrompt.AuthenticationCallback onAuthenticated = new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            encryptAndStoreServerToken(result);
                        }
                    };
                    Executor executor = ContextCompat.getMainExecutor(this);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    String title = getString(R.string.prompt_info_title);
                    String subtitle = getString(R.string.prompt_info_subtitle);
                    String description = getString(R.string.prompt_info_description);
                    String exitText = getString(R.string.prompt_info_exit);
                    // Both exceptions are caught by the outer catch and rethrown unchanged, so an
                    // empty title or exit string leaves this method without a prompt.
                    if (TextUtils.isEmpty(title)) {
                        throw new IllegalArgumentException("Title must be set and non-empty.");
                    } else {
                        if (TextUtils.isEmpty(exitText)) {
                            throw new IllegalArgumentException("Negative text must be set and non-empty.");
                        }
                        // setConfirmationRequired(true) makes passive biometrics such as a face
                        // match wait for the user to press confirm.
                        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                                .setTitle(title)
                                .setSubtitle(subtitle)
                                .setDescription(description)
                                .setNegativeButtonText(exitText)
                                .setConfirmationRequired(true)
                                .build();
                        BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(cipher);
                        // With a cipher and no authenticators named, the prompt asks for strong
                        // biometrics.
                        int authenticators = info.getAllowedAuthenticators() != 0 ? info.getAllowedAuthenticators() : BiometricManager.Authenticators.BIOMETRIC_STRONG;
                        // Worked case: BIOMETRIC_STRONG is 15, and 15 & 255 is 15, so this check
                        // passes; only the weak set, 255, fails. DEVICE_CREDENTIAL is 32768, and
                        // 15 & 32768 is 0, so the next branch is taken on any API level.
                        if ((authenticators & 255) == 255) {
                            throw new IllegalArgumentException("Crypto-based authentication is not supported for Class 2 (Weak) biometrics.");
                        } else if (Build.VERSION.SDK_INT >= 30 || (authenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL) == 0) {
                            // These two cases only log, so no prompt appears and this activity
                            // stays open.
                            if (fragmentManager == null) {
                                Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
                            } else if (fragmentManager.isStateSaved()) {
                                Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
                            } else {
                                // The library finds its prompt fragment by a fixed tag, so repeated
                                // calls reuse it and only the first call adds one.
                                new BiometricPrompt(activity, executor, onAuthenticated).authenticate(info, cryptoObject);
                            }
                        } else {
                            throw new IllegalArgumentException("Crypto-based authentication is not supported for device credential prior to API 30.");
                        }
                    }
                    // MainActivity is opened only from the success callback, not here.
                    return;
                // 11 means no biometric is enrolled; like no hardware (12), hardware unavailable
                // (1) and unsupported (-2), it turns the lock off and opens MainActivity.
                case 11:
                    Toast.makeText(activity, R.string.prompt_error_unkown, Toast.LENGTH_LONG).show();
                    disableBiometric();
                    return;
                case 12:
                    Toast.makeText(activity, R.string.prompt_error_nohardware, Toast.LENGTH_LONG).show();
                    disableBiometric();
                    return;
                case 1:
                    Toast.makeText(activity, R.string.prompt_error_nohardware, Toast.LENGTH_LONG).show();
                    disableBiometric();
                    return;
                case -2:
                    Toast.makeText(activity, R.string.prompt_error_unsupported, Toast.LENGTH_LONG).show();
                    disableBiometric();
                    return;
                // Unknown status (-1) and a required security update (15) only show a toast; the
                // flag stays on and this activity stays open, so the next resume asks again.
                case -1:
                    Toast.makeText(activity, R.string.prompt_error_unkown, Toast.LENGTH_LONG).show();
                    return;
                case 15:
                    // Any status not listed here makes the method return without a prompt, a toast
                    // or navigation.
                    Toast.makeText(activity, R.string.prompt_error_securityupdate, Toast.LENGTH_LONG).show();
                    return;
            }
        } catch (Throwable throwable) {
            // Checked keystore and cipher exceptions and the argument exceptions above all leave
            // the method with their original types.
            throw rethrow(throwable);
        }
    }

    /**
     * Success of the prompt: encrypts a fresh token with the cipher the prompt authenticated, stores
     * it with its IV in the store SECURE selects, marks the lock as passed there (MainActivity reads
     * the mark on start), then opens MainActivity.
     */
    public final void encryptAndStoreServerToken(BiometricPrompt.AuthenticationResult result) {
        try {
            // This is the cipher given to authenticate, now unlocked by the user's authentication.
            Cipher cipher = result.getCryptoObject().getCipher();
            // A UUID string has 36 characters, so 36 UTF-8 bytes; GCM with the keystore's default
            // 128-bit tag gives 36 + 16 = 52 bytes, which Base64 turns into 72 characters.
            byte[] token = cipher.doFinal(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            // The IV is created by the keystore during encryption and must be stored, because
            // decrypting the token needs the same IV.
            AppPrefs.store().edit()
                    .putString("server_token", Base64.encodeToString(token, Base64.NO_WRAP))
                    .putString("server_token_iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                    .apply();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        AppPrefs.setBiometricAuth(1);
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
