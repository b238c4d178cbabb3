/*
 * Runs one of three dialog-button actions, chosen by the actionId fixed when the listener is built
 * rather than by the tapped button. Ids 0 and 1 act on a BrowserActivity. Id 0 resets the search
 * preference, clears the web view's cache, history and form data, deletes web databases, cache
 * directories, cookies and web storage, then closes the screen, and id 1 only closes it. Every
 * other id restarts the app from LauncherActivity through a settings fragment.
 */
package app.browser.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import androidx.fragment.app.Fragment;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.BrowserActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.lib.webengine.WebEnginePrivate;

import databinding.BrowserBinding;
import kotlin.io.FilesKt;
import app.prefs.AppPrefs;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int actionId;
    /**
     * Held as Object and cast in each branch, so its type must match actionId: BrowserActivity for
     * 0 and 1, SettingsActivity.SettingsFragment otherwise, or the cast throws ClassCastException.
     */
    public final Object target;

    public DialogActionListener(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is never read, so the same action runs whichever dialog button this listener was
        // set on.
        switch (this.actionId) {
            case 0:
                // Wipe browsing data, caches, cookies and web storage, then close the browser
                BrowserActivity activity = (BrowserActivity) this.target;
                // checkNotNullParameter throws NullPointerException if target is null, before any
                // data is cleared.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Context context = activity.activity;
                AppPrefs.setSearchEngine("https://duckduckgo.com");
                BrowserBinding binding = activity.binding;
                // Each read of binding is checked again; if it was never assigned, the Kotlin
                // helper throws, and a throw part-way leaves the earlier clears done and the later
                // ones undone.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((WebEnginePrivate) binding.webView).clearCache(true);
                BrowserBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((WebEnginePrivate) binding2.webView).clearHistory();
                BrowserBinding binding3 = activity.binding;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((WebEnginePrivate) binding3.webView).clearMatches();
                BrowserBinding binding4 = activity.binding;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((WebEnginePrivate) binding4.webView).clearSslPreferences();
                BrowserBinding binding5 = activity.binding;
                if (binding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((WebEnginePrivate) binding5.webView).visitedUrls.clear();
                BrowserBinding binding6 = activity.binding;
                if (binding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((WebEnginePrivate) binding6.webView).clearFormData();
                // A failure here is only printed, so the directory, cookie and storage steps below
                // still run.
                try {
                    context.deleteDatabase("webview.db");
                    context.deleteDatabase("webviewCache.db");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File file = new File(activity.getFilesDir().getAbsolutePath() + context.getCacheDir());
                File path = new File(activity.getCacheDir().getAbsolutePath() + "/webviewCache");
                // Each directory is deleted only if present, and deleteRecursively's Boolean
                // result is dropped, so a partial delete goes unreported.
                if (path.exists()) {
                    FilesKt.deleteRecursively(path);
                }
                if (file.exists()) {
                    FilesKt.deleteRecursively(file);
                }
                context.getCacheDir().delete();
                File cacheDir = context.getCacheDir();
                Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
                FilesKt.deleteRecursively(cacheDir);
                context.getNoBackupFilesDir().delete();
                File noBackupFilesDir = context.getNoBackupFilesDir();
                Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "getNoBackupFilesDir(...)");
                FilesKt.deleteRecursively(noBackupFilesDir);
                context.deleteDatabase("webview.db");
                context.deleteDatabase("webviewCache.db");
                // removeAllCookies gets no callback, and flush then writes the cookie store's
                // cleared state to storage before web storage is emptied.
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
                WebStorage.getInstance().deleteAllData();
                activity.finish();
                return;
            case 1:
            Activity activity2 = (BrowserActivity) this.target;
            Intrinsics.checkNotNullParameter(activity2, "this$0");
            // Closes the browser without clearing anything, after dismissing the dialog.
            dialog.dismiss();
            activity2.finish();
            return;
            default:
            // Restart the app from the launcher
            Fragment fragment = (SettingsActivity.SettingsFragment) this.target;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            dialog.dismiss();
            // After LauncherActivity is started with the given flags, finishAffinity closes this
            // activity and those below it in the task that share its affinity, so the app comes
            // back up through the launcher.
            fragment.startActivity(new Intent(fragment.requireContext(), LauncherActivity.class).addFlags(1409286144));
            fragment.requireActivity().finishAffinity();
            return;
        }
    }
}
