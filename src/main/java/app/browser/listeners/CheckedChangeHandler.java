/*
 * Applies one compound-button toggle to the screen it was built for, choosing the work by an
 * integer kind fixed at construction. For the browser screen it reads the stored web engine
 * preference, swaps the web view's user agent between a desktop string and a mobile string,
 * reloads the page and collapses the bottom sheet. For the incognito screen it stores the switch
 * state, asks for overlay permission when that is missing, and otherwise starts or stops the
 * incognito service and enables or dims its button. Any other kind passes the event on to a held
 * listener. Both fields are final, so one instance keeps the same behaviour for its whole life.
 */
package app.browser.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.quanoro.application.activity.BrowserActivity;
import com.quanoro.application.fragment.IncognitoFragment;
import com.quanoro.application.service.IncognitoService;
import com.quanoro.lib.webengine.WebEnginePrivate;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import databinding.BrowserBinding;
import app.prefs.AppPrefs;
import kotlin.jvm.internal.Intrinsics;
import ui.IncognitoBinding;

/**
 * Dispatches one checked-change callback by kind, and target must be the type that kind expects,
 * or the cast throws ClassCastException: 0 needs BrowserActivity, 1 needs IncognitoFragment, any
 * other value needs a chip's OnCheckedChangeListener.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selector read on every callback; only 0 and 1 have their own branches, so any other value,
     * negative ones included, takes the forwarding path.
     */
    public final int kind;
    /**
     * Held as Object and cast on each callback according to kind; a null target passes the cast
     * but fails the not-null check in kinds 0 and 1, while the default branch treats null as
     * nothing to forward to.
     */
    public final Object target;

    public CheckedChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // kind 0: desktop-mode toggle in the browser, kind 1: incognito overlay switch,
    // anything else forwards to the chip's own listener.
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            case 0:
                BrowserActivity activity = (BrowserActivity) target;
                Intrinsics.checkNotNull(activity, "this$0");
                // The engine name defaults to "blink" when nothing is stored; a stored value other
                // than the two handled names changes no user agent and triggers no reload, yet the
                // sheet below is still collapsed.
                String engine = AppPrefs.get().getString("web_engine", "blink");

                if (engine != null) {
                    // The switch matches the string's hash first and then confirms with equals, so
                    // a different name that happens to share the hash is not treated as a match.
                    switch (engine.hashCode()) {
                        case 93826908:
                            if (engine.equals("blink")) {
                                // Checked means desktop mode: the user agent claims a Linux
                                // desktop Chrome, and its version comes from the activity's
                                // WebView version, so the string follows the installed engine.
                                if (isChecked) {
                                    BrowserBinding browserBinding = activity.binding;
                                    if (browserBinding == null) {
                                        // throwUninitializedPropertyAccessException always throws,
                                        // so the throw null after it is never reached; the same
                                        // pair guards each binding read below.
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    ((WebEnginePrivate) browserBinding.webView).getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu/23.04 Chrome/" + activity.getWebViewVersion() + " Safari/537.36");
                                    // The binding is read again rather than reused, so each access
                                    // gets its own initialization check; the reload makes the new
                                    // user agent take effect for the current page.
                                    BrowserBinding browserBinding2 = activity.binding;
                                    if (browserBinding2 != null) {
                                        ((WebEnginePrivate) browserBinding2.webView).reload();
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    // Unchecked returns to a mobile Chrome user agent that embeds
                                    // the device's Android release, for example "Android 14" on
                                    // such a device, together with the same WebView version.
                                    BrowserBinding browserBinding3 = activity.binding;
                                    if (browserBinding3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    ((WebEnginePrivate) browserBinding3.webView).getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" + activity.getWebViewVersion() + " Mobile Safari/537.36");
                                    BrowserBinding browserBinding4 = activity.binding;
                                    if (browserBinding4 != null) {
                                        ((WebEnginePrivate) browserBinding4.webView).reload();
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                }
                            }
                            break;
                        case -909897856:
                            if (engine.equals("safari")) {
                                // The safari setting uses fixed version strings: a macOS desktop
                                // agent when checked and an iPhone agent when unchecked, neither
                                // of which depends on the device or the WebView.
                                if (isChecked) {
                                    BrowserBinding browserBinding5 = activity.binding;
                                    if (browserBinding5 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    ((WebEnginePrivate) browserBinding5.webView).getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 13_3) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.4 Safari/605.1.15");
                                    BrowserBinding browserBinding6 = activity.binding;
                                    if (browserBinding6 != null) {
                                        ((WebEnginePrivate) browserBinding6.webView).reload();
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    BrowserBinding browserBinding7 = activity.binding;
                                    if (browserBinding7 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    ((WebEnginePrivate) browserBinding7.webView).getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 17_1_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1.1 Mobile/15E148 Safari/604.1");
                                    BrowserBinding browserBinding8 = activity.binding;
                                    if (browserBinding8 != null) {
                                        ((WebEnginePrivate) browserBinding8.webView).reload();
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                }
                            }
                            break;
                    }
                }
                // Reached after every engine outcome that did not throw, including a null or
                // unmatched name, so the toggle closes the sheet even when nothing else changed.
                BottomSheetBehavior bottomSheetBehavior = activity.bottomSheetBehavior;
                if (bottomSheetBehavior == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bottomSheetBehavior");
                    throw null;
                }
                // 4 = collapsed
                bottomSheetBehavior.setState(4);
                break;
            case 1:
                // A null binding here throws before any preference is written, so the stored flag
                // stays as it was.
                IncognitoFragment fragment = (IncognitoFragment) target;
                Intrinsics.checkNotNull(fragment, "this$0");
                IncognitoBinding incognitoBinding = fragment.binding;
                if (incognitoBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // The stored flag is taken from the switch widget itself, not from the isChecked
                // argument, and it is written before the permission check so that it can be reset
                // just below.
                MaterialSwitch materialSwitch = (MaterialSwitch) incognitoBinding.overlaySwitch;
                AppPrefs.setIncognitoEnabled((materialSwitch).isChecked());

                if (isChecked) {
                    // Without permission to draw over other apps the service is not started; the
                    // user is sent to the system overlay-permission screen for this package, and
                    // the switch and the flag are both turned back off so that they match what is
                    // actually running.
                    if (!Settings.canDrawOverlays(fragment.getContext())) {
                        Intent intent = (new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:com.quanoro.incognito"))).addFlags(0x10000000);
                        fragment.startActivity(intent);

                        IncognitoBinding incognitoBinding1 = fragment.binding;
                        if (incognitoBinding1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((MaterialSwitch) incognitoBinding1.overlaySwitch).setChecked(false);

                        AppPrefs.setIncognitoEnabled(false);
                    } else {
                        // With permission granted, the start-foreground action goes to
                        // IncognitoService through startService, and the service button becomes
                        // fully opaque and clickable.
                        Intent intent2 = new Intent(fragment.requireContext(), IncognitoService.class);
                        intent2.setAction("com.quanoro.incognito.action.startforeground");
                        fragment.requireActivity().startService(intent2);

                        IncognitoBinding incognitoBinding2 = fragment.binding;
                        if (incognitoBinding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((MaterialButton) incognitoBinding2.serviceButton).setAlpha(1.0F);
                        IncognitoBinding incognitoBinding3 = fragment.binding;
                        if (incognitoBinding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((MaterialButton) incognitoBinding3.serviceButton).setEnabled(true);
                    }
                } else {
                    // Turning the switch off also goes through startService, with the
                    // stop-foreground action on the intent rather than a stopService call; an
                    // alpha of 0.5 plus disabling marks the service button as unavailable.
                    Intent intent3 = new Intent(fragment.requireContext(), IncognitoService.class);
                    intent3.setAction("com.quanoro.incognito.action.stopforeground");
                    fragment.requireActivity().startService(intent3);

                    IncognitoBinding incognitoBinding4 = fragment.binding;
                    if (incognitoBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((MaterialButton) incognitoBinding4.serviceButton).setAlpha(0.5F);
                    IncognitoBinding incognitoBinding3 = fragment.binding;
                    if (incognitoBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((MaterialButton) incognitoBinding3.serviceButton).setEnabled(false);
                }
                break;
            default:

                // The forwarded call passes the original button to the listener this handler holds
                // for a chip, and nothing happens when there is none.
                CompoundButton.OnCheckedChangeListener handler = (CompoundButton.OnCheckedChangeListener) this.target;
                if (handler != null) {
                    handler.onCheckedChanged(compoundButton, isChecked);
                    break;
                }
                break;
        }
    }
}
