package app.browser.listeners;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.emoji2.widget.EmojiEditText;

import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.BrowserActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.incognito.R;
import com.quanoro.lib.webengine.WebEnginePrivate;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import databinding.BrowserBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import ui.EditTextUtils;

public final class UrlEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * The browser screen every branch reads: its binding for the field and web view, and its
     * activity field as the context for screen intents.
     */
    public final BrowserActivity activity;

    public UrlEditorActionListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        BrowserActivity activity = this.activity;
        // checkNotNullParameter throws NullPointerException if the listener was built with a null
        // activity, before any key test.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Enter key (on its key-down, not again on its key-up) or IME search action
        if ((keyEvent != null && keyEvent.getKeyCode() == 66 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) || actionId == 3) {
            // Only an Enter key-down or the search action gets here; a key-up, a null event with
            // another action id, or any other IME action skips to the last return false with no
            // load.
            BrowserBinding binding = activity.binding;
            // If binding was never assigned, the Kotlin helper throws
            // UninitializedPropertyAccessException, so throw null is never reached; the same guard
            // sits before every later read, and each one rereads the field instead of keeping a
            // local.
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The field text is fetched again for each prefix test and in each later test, so
            // every test sees the field's contents at that moment.
            Editable text = ((EmojiEditText) binding.urlField).getText();
            // checkNotNull throws NullPointerException if getText returns null.
            Intrinsics.checkNotNull(text);
            // startsWith is called with ignoreCase false, so the prefix tests are case-sensitive
            // and anchored at the first character: "HTTP:x" or " http:x" with a leading space
            // fails this test.
            if (!StringsKt.startsWith(text, "http:", false)) {
                BrowserBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text2 = ((EmojiEditText) binding2.urlField).getText();
                Intrinsics.checkNotNull(text2);
                // Reached only when the text does not start with http:, so this second test
                // catches the secure scheme on its own.
                if (!StringsKt.startsWith(text2, "https:", false)) {
                    BrowserBinding binding3 = activity.binding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Editable text3 = ((EmojiEditText) binding3.urlField).getText();
                    Intrinsics.checkNotNull(text3);
                    if (!StringsKt.startsWith(text3, "www.", false)) {
                        BrowserBinding binding4 = activity.binding;
                        if (binding4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // The domain endings are tried one by one in this fixed order; each test
                        // runs only when all earlier ones failed, and the first match sends
                        // control out of the whole chain to the address loader at the end.
                        if (!EditTextUtils.textContains((EmojiEditText) binding4.urlField, ".com")) {
                            BrowserBinding binding5 = activity.binding;
                            if (binding5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            if (!EditTextUtils.textContains((EmojiEditText) binding5.urlField, ".net")) {
                                BrowserBinding binding6 = activity.binding;
                                if (binding6 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                if (!EditTextUtils.textContains((EmojiEditText) binding6.urlField, ".org")) {
                                    BrowserBinding binding7 = activity.binding;
                                    if (binding7 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    if (!EditTextUtils.textContains((EmojiEditText) binding7.urlField, ".co")) {
                                        BrowserBinding binding8 = activity.binding;
                                        if (binding8 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                        if (!EditTextUtils.textContains((EmojiEditText) binding8.urlField, ".us")) {
                                            BrowserBinding binding9 = activity.binding;
                                            if (binding9 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            if (!EditTextUtils.textContains((EmojiEditText) binding9.urlField, ".gov")) {
                                                BrowserBinding binding10 = activity.binding;
                                                if (binding10 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                if (!EditTextUtils.textContains((EmojiEditText) binding10.urlField, ".edu")) {
                                                    BrowserBinding binding11 = activity.binding;
                                                    if (binding11 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        throw null;
                                                    }
                                                    // After the last ending the text is tried against
                                                    // the quicksearch commands; since those come after
                                                    // the prefix and ending tests, a command text that
                                                    // also holds one of the endings is loaded as an
                                                    // address instead.
                                                    if (!EditTextUtils.textContains((EmojiEditText) binding11.urlField, ".info")) {
                                                        BrowserBinding binding12 = activity.binding;
                                                        if (binding12 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                        // The colon form and the slash form of start both
                                                        // fall through to the branch below that loads the
                                                        // search home page with no query.
                                                        if (!EditTextUtils.textContains((EmojiEditText) binding12.urlField, "quicksearch:start")) {
                                                            BrowserBinding binding13 = activity.binding;
                                                            if (binding13 == null) {
                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                throw null;
                                                            }
                                                            if (!EditTextUtils.textContains((EmojiEditText) binding13.urlField, "quicksearch://start")) {
                                                                BrowserBinding binding14 = activity.binding;
                                                                if (binding14 == null) {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                    throw null;
                                                                }
                                                                // Both forms of flags end the call without loading a
                                                                // page or opening a screen: the slash form returns
                                                                // just below, the colon form at the return after
                                                                // this block.
                                                                if (!EditTextUtils.textContains((EmojiEditText) binding14.urlField, "quicksearch:flags")) {
                                                                    BrowserBinding binding15 = activity.binding;
                                                                    if (binding15 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    // This return comes before isSettings and context
                                                                    // are read and leaves the field and web view
                                                                    // untouched.
                                                                    if (EditTextUtils.textContains((EmojiEditText) binding15.urlField, "quicksearch://flags")) {
                                                                        return false;
                                                                    }
                                                                    BrowserBinding binding16 = activity.binding;
                                                                    if (binding16 == null) {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                        throw null;
                                                                    }
                                                                    // isSettings and context are computed once before
                                                                    // the remaining tests; context is the Intent's
                                                                    // package context for the settings, about and
                                                                    // licenses screens.
                                                                    boolean isSettings = EditTextUtils.textContains((EmojiEditText) binding16.urlField, "quicksearch:settings");
                                                                    BrowserActivity context = activity.activity;
                                                                    if (!isSettings) {
                                                                        BrowserBinding binding17 = activity.binding;
                                                                        if (binding17 == null) {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                            throw null;
                                                                        }
                                                                        // Either settings form skips past the about, version
                                                                        // and license tests and starts SettingsActivity.
                                                                        if (!EditTextUtils.textContains((EmojiEditText) binding17.urlField, "quicksearch://settings")) {
                                                                            BrowserBinding binding18 = activity.binding;
                                                                            if (binding18 == null) {
                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                throw null;
                                                                            }
                                                                            // The about and version texts, each in colon or
                                                                            // slash form, share one target and start
                                                                            // AboutActivity.
                                                                            if (!EditTextUtils.textContains((EmojiEditText) binding18.urlField, "quicksearch:about")) {
                                                                                BrowserBinding binding19 = activity.binding;
                                                                                if (binding19 == null) {
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                    throw null;
                                                                                }
                                                                                if (!EditTextUtils.textContains((EmojiEditText) binding19.urlField, "quicksearch://about")) {
                                                                                    BrowserBinding binding20 = activity.binding;
                                                                                    if (binding20 == null) {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                        throw null;
                                                                                    }
                                                                                    if (!EditTextUtils.textContains((EmojiEditText) binding20.urlField, "quicksearch:version")) {
                                                                                        BrowserBinding binding21 = activity.binding;
                                                                                        if (binding21 == null) {
                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                            throw null;
                                                                                        }
                                                                                        if (!EditTextUtils.textContains((EmojiEditText) binding21.urlField, "quicksearch://version")) {
                                                                                            BrowserBinding binding22 = activity.binding;
                                                                                            if (binding22 == null) {
                                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                throw null;
                                                                                            }
                                                                                            // License and licenses, in colon or slash form, all
                                                                                            // lead to the library's licenses screen.
                                                                                            if (!EditTextUtils.textContains((EmojiEditText) binding22.urlField, "quicksearch:licenses")) {
                                                                                                BrowserBinding binding23 = activity.binding;
                                                                                                if (binding23 == null) {
                                                                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                if (!EditTextUtils.textContains((EmojiEditText) binding23.urlField, "quicksearch://licenses")) {
                                                                                                    BrowserBinding binding24 = activity.binding;
                                                                                                    if (binding24 == null) {
                                                                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                        throw null;
                                                                                                    }
                                                                                                    if (!EditTextUtils.textContains((EmojiEditText) binding24.urlField, "quicksearch:license")) {
                                                                                                        BrowserBinding binding25 = activity.binding;
                                                                                                        if (binding25 == null) {
                                                                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                            throw null;
                                                                                                        }
                                                                                                        if (!EditTextUtils.textContains((EmojiEditText) binding25.urlField, "quicksearch://license")) {
                                                                                                            // Anything else is a search query
                                                                                                            BrowserBinding binding26 = activity.binding;
                                                                                                            if (binding26 == null) {
                                                                                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                                throw null;
                                                                                                            }
                                                                                                            ((WebEnginePrivate) binding26.webView).loadUrl("https://duckduckgo.com/?q=" + Uri.encode(String.valueOf(((EmojiEditText) binding26.urlField).getText())));
                                                                                                            // Without this return, control would leave these
                                                                                                            // blocks and open the licenses screen below as well.
                                                                                                            return false;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            // Starts the licenses screen; the next line only
                                                                                            // writes a static field of that library class, so
                                                                                            // the title also applies if the screen is opened
                                                                                            // again later in the same process.
                                                                                            activity.startActivity(new Intent(context, OssLicensesMenuActivity.class));
                                                                                            // The title comes from the app's string resources,
                                                                                            // looked up through the activity.
                                                                                            OssLicensesMenuActivity.activityTitle = activity.getString(R.string.settings_licenses);
                                                                                            // Without this return, the About screen that follows
                                                                                            // these blocks would also start.
                                                                                            return false;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                            // Reached for any about or version form; like the
                                                                            // settings and licenses paths, it opens a screen and
                                                                            // leaves the web view's page as it is.
                                                                            activity.startActivity(new Intent(context, AboutActivity.class));
                                                                            // Without this return, the settings screen that
                                                                            // follows this block would also be opened.
                                                                            return false;
                                                                        }
                                                                    }
                                                                    activity.startActivity(new Intent(context, SettingsActivity.class));
                                                                    return false;
                                                                }
                                                                // Reached only for the colon form of flags; nothing
                                                                // is loaded and no screen opens.
                                                                return false;
                                                            }
                                                        }
                                                        // Reached for either start form: the web view loads
                                                        // the search site's home page without any query.
                                                        BrowserBinding binding27 = activity.binding;
                                                        if (binding27 == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                            throw null;
                                                        }
                                                        ((WebEnginePrivate) binding27.webView).loadUrl("https://duckduckgo.com");
                                                        // This return keeps the home page load from being
                                                        // followed by the address loader below.
                                                        return false;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Text looks like an address: load it, with https added where it has no scheme. A
            // phrase (it has spaces) that only contains a domain-like part is searched for.
            BrowserBinding binding28 = activity.binding;
            // Same uninitialized-binding guard as above; this one read feeds both the address text
            // and the web view load.
            if (binding28 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            String address = ((EmojiEditText) binding28.urlField).getText().toString();
            ((WebEnginePrivate) binding28.webView).loadUrl(URLUtil.isNetworkUrl(address) ? address : address.contains(" ") ? "https://duckduckgo.com/?q=" + Uri.encode(address) : "https://" + address);
        }
        // Also the end of the path for events that are not an Enter key-down or search action:
        // false tells the TextView the action was not consumed, so its default editor-action
        // handling still runs.
        return false;
    }
}
