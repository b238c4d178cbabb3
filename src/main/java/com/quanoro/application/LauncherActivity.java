package com.quanoro.application;

import aa.d_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.p_2;
import androidx.activity.z_2;
import androidx.biometric.n_2;
import androidx.biometric.o_2;
import androidx.biometric.r_2;
import androidx.biometric.t_2;
import androidx.biometric.v_2;
import androidx.biometric.y_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.d0_2;
import androidx.fragment.app.m0_2;
import androidx.fragment.app.x_2;

import app.base.MethodReference;
import app.base.ThemedBaseActivity;
import app.prefs.AppPrefs;

import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.SetupActivity;
import com.quanoro.incognito.R;

import d.g_2;

import java.security.Key;
import java.security.KeyStore;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import n1.a0_2;

import z.f_2;
import z.h_2;

/**
 * Entry screen that routes to setup, to the biometric prompt or straight to MainActivity.
 */
public final class LauncherActivity extends ThemedBaseActivity {
    public final LauncherActivity activity = this;

    /**
     * Clears the flag before leaving so later launches skip the prompt. finish() keeps this screen
     * off the back stack.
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
        // Until setup has stored this flag, the app always goes to SetupActivity first and the
        // biometric flag is not read.
        if (!preference.getBoolean("setup_20230310", false)) {
            startActivity(new Intent(this, SetupActivity.class));
            finish();
        } else {
            Context context = activity;
            // Prefs are reloaded from the same private file name AppManager uses before the
            // biometric flag is read.
            SharedPreferences prefs = context.getSharedPreferences(a0_2.a(context), 0);
            AppPrefs.prefs = prefs;
            final SharedPreferences preference2 = AppPrefs.get();
            if (preference2.getBoolean("enable_biometric", false)) {
                showBiometricPrompt();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
        // Only one back handler is registered: the invoked dispatcher on API 33 and up, the
        // pressed dispatcher below that.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            p_2.t(dispatcher, new z_2(3, this));
            return;
        }
        getOnBackPressedDispatcher().a(this, new d0_2(2, this));
    }

    /**
     * The prompt is shown again whenever the flag is set, so on a fresh launch this runs after the
     * call from onCreate as well. The fragment lookup by tag below keeps that to one fragment.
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
            int status = r_2.c(getApplicationContext()).a(15);
            LauncherActivity activity = this.activity;
            // Status 0 starts the prompt. 11, 12, 1 and -2 turn biometrics off and open
            // MainActivity. -1 and 15 only show a message and keep the flag, so the prompt is
            // tried again on the next resume. Any other status does nothing.
            switch (status) {
                case 0:
                    String secreteKeyName = getString(R.string.secret_key_name);
                    String str = "AES/GCM/NoPadding";
                    Cipher cipher = Cipher.getInstance(str);
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // An AndroidKeyStore instance must be loaded, with a null parameter, before
                    // keys can be read from it.
                    keyStore.load(null);
                    Key key = keyStore.getKey(secreteKeyName, null);
                    SecretKey secretKey = null;
                    SecretKey secretKey2 = key != null ? (SecretKey) key : null;
                    // The key is made once under the alias from resources and reused after that.
                    // Purpose 3 allows both encrypt and decrypt. User authentication is required,
                    // so the cipher can only be used once the prompt succeeds.
                    if (secretKey2 == null) {
                        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(secreteKeyName, 3);
                        builder.setBlockModes("GCM");
                        builder.setEncryptionPaddings("NoPadding");
                        builder.setKeySize(256);
                        builder.setUserAuthenticationRequired(true);
                        KeyGenParameterSpec build = builder.build();
                        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                        keyGenerator.init(build);
                        SecretKey generateKey = keyGenerator.generateKey();
                        secretKey = generateKey;
                    } else {
                        secretKey = secretKey2;
                    }
                    // Mode 1 is encrypt. The initialised cipher goes into the prompt so the
                    // authenticated result can use it.
                    cipher.init(1, secretKey);
                    // On success the result is handed to encryptAndStoreServerToken on this
                    // activity.
                    MethodReference onAuthenticated = new MethodReference(1, activity, LauncherActivity.class, "encryptAndStoreServerToken", "encryptAndStoreServerToken(Landroidx/biometric/BiometricPrompt$AuthenticationResult;)V");
                    Object executorState = h_2.a;
                    Executor from = f_2.a((Context) this);
                    v_2 client = new v_2(1, onAuthenticated);
                    m0_2 fragmentManager = C.z();
                    g_2 store = new g_2(activity);
                    y_2 viewModel = (y_2) store.o(y_2.class);
                    viewModel.d = from;
                    viewModel.e = client;
                    String prompt_info_title = getString(R.string.prompt_info_title);
                    String prompt_info_subtitle = getString(R.string.prompt_info_subtitle);
                    String prompt_info_description = getString(R.string.prompt_info_description);
                    String prompt_info_exit = getString(R.string.prompt_info_exit);
                    // A blank title or blank exit text throws here. The catch below passes it on
                    // unchanged, so a missing string crashes the screen instead of skipping the
                    // prompt.
                    if (TextUtils.isEmpty(prompt_info_title)) {
                        throw new IllegalArgumentException("Title must be set and non-empty.");
                    } else if (!d_2.E(0)) {
                        int i = Build.VERSION.SDK_INT;
                        throw new IllegalArgumentException("Authenticator combination is unsupported on API " + i + ": " + String.valueOf(0));
                    } else {
                        if (TextUtils.isEmpty(prompt_info_exit)) {
                            throw new IllegalArgumentException("Negative text must be set and non-empty.");
                        }
                        TextUtils.isEmpty(prompt_info_exit);
                        t_2 info = new t_2();
                        info.a = prompt_info_title;
                        info.b = prompt_info_subtitle;
                        info.c = prompt_info_description;
                        info.d = prompt_info_exit;
                        info.e = true;
                        info.f = false;
                        info.g = 0;
                        g.h_2 cryptoObject = new g.h_2(cipher);
                        int i2 = 0;
                        int y2 = d_2.y(info, cryptoObject);
                        // The checks reject a value with all 255 bits set, and below API 30 they
                        // also reject a device-credential value, because neither can carry a
                        // cipher.
                        if ((y2 & 255) == 255) {
                            throw new IllegalArgumentException("Crypto-based authentication is not supported for Class 2 (Weak) biometrics.");
                        } else if (Build.VERSION.SDK_INT >= 30 || !d_2.D(y2)) {
                            // Without a fragment manager, or after state was saved, the prompt is
                            // skipped with only a log line and the screen stays open.
                            if (fragmentManager == null) {
                                Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
                            } else if (fragmentManager.N()) {
                                Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
                            } else {
                                o_2 fragment = (o_2) fragmentManager.D("androidx.biometric.BiometricFragment");
                                // The fragment is found by its fixed tag, so repeated calls reuse
                                // it and only the first call adds one.
                                if (fragment == null) {
                                    o_2 fragment2 = new o_2();
                                    a_2 transaction = new a_2(fragmentManager);
                                    transaction.f(i2, fragment2, "androidx.biometric.BiometricFragment", 1);
                                    transaction.e(true);
                                    fragmentManager.y(true);
                                    fragmentManager.E();
                                    fragment = fragment2;
                                }
                                x_2 fragmentActivity = fragment.j();
                                if (fragmentActivity == null) {
                                    Log.e("BiometricFragment", "Not launching prompt. Client activity was null.");
                                } else {
                                    fragment.g0_3.f = info;
                                    d_2.y(info, cryptoObject);
                                    fragment.g0_3.g = cryptoObject;
                                    if (fragment.a0()) {
                                        CharSequence charSequence = fragment.p(R.string.confirm_device_credential_password);
                                        fragment.g0_3.k = charSequence;
                                    } else {
                                        fragment.g0_3.k = null;
                                    }
                                    if (fragment.a0() && r_2.c(fragmentActivity).a(255) != 0) {
                                        fragment.g0_3.n = true;
                                        fragment.c0();
                                    } else if (fragment.g0_3.p) {
                                        fragment.f0.postDelayed(new n_2(fragment), 600L);
                                    } else {
                                        fragment.h0();
                                    }
                                }
                            }
                        } else {
                            throw new IllegalArgumentException("Crypto-based authentication is not supported for device credential prior to API 30.");
                        }
                    }
                    return;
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
                case -1:
                    Toast.makeText(activity, R.string.prompt_error_unkown, Toast.LENGTH_LONG).show();
                    return;
                case 15:
                    Toast.makeText(activity, R.string.prompt_error_securityupdate, Toast.LENGTH_LONG).show();
                    return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
