/*
 * Serves the settings fragment's preferences as both a click listener and a change listener. On
 * click, the kind chosen at construction picks the action: most kinds open another settings, about
 * or licenses screen, while kind 4 wipes the app's stored data and ends the process. On change,
 * the kind is ignored, and the stored send_data flag decides whether a notice dialog is shown or
 * the app restarts from its launcher. Both callbacks return true, so clicks count as handled and
 * changes are accepted.
 */
package app.browser.listeners;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.AboutActivity;
import com.quanoro.application.activity.AppSettingsActivity;
import com.quanoro.application.activity.GeneralSettingsActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.incognito.R;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import app.prefs.AppPrefs;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.io.FilesKt;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsPreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final int kind;
    public final SettingsActivity.SettingsFragment fragment;

    public SettingsPreferenceListener(SettingsActivity.SettingsFragment settingsFragment, int kind) {
        this.kind = kind;
        this.fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Before acting, every branch throws NullPointerException through the Intrinsics checks if
        // the fragment or the preference is null.
        Fragment fragment = this.fragment;
        int i2 = this.kind;
        String preferenceName = "it";
        String fragmentName = "this$0";
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(fragment, fragmentName);
                Intrinsics.checkNotNullParameter(preference, preferenceName);
                fragment.startActivity(new Intent(fragment.getContext(), GeneralSettingsActivity.class));
                return true;
            case 1:
                Intrinsics.checkNotNullParameter(fragment, fragmentName);
                Intrinsics.checkNotNullParameter(preference, preferenceName);
                fragment.startActivity(new Intent(fragment.getContext(), AppSettingsActivity.class));
                return true;
            case 2:
                Intrinsics.checkNotNullParameter(fragment, fragmentName);
                Intrinsics.checkNotNullParameter(preference, preferenceName);
                fragment.startActivity(new Intent(fragment.getContext(), EnergySettingsActivity.class));
                return true;
            case 4:
                Intrinsics.checkNotNullParameter(fragment, fragmentName);
                Intrinsics.checkNotNullParameter(preference, preferenceName);
                // The app data directory and then the no-backup files directory are each deleted
                // recursively; requireContext throws IllegalStateException if the fragment is
                // detached at any of these calls.
                fragment.requireContext().getDataDir().delete();
                fragment.requireContext().getDataDir().deleteOnExit();
                File dataDir = fragment.requireContext().getDataDir();
                Intrinsics.checkNotNullExpressionValue(dataDir, "getDataDir(...)");
                FilesKt.deleteRecursively(dataDir);
                fragment.requireContext().getNoBackupFilesDir().delete();
                fragment.requireContext().getNoBackupFilesDir().deleteOnExit();
                File noBackupFilesDir = fragment.requireContext().getNoBackupFilesDir();
                Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "getNoBackupFilesDir(...)");
                FilesKt.deleteRecursively(noBackupFilesDir);
                // All activities of this task are finished before the process exits with status 0;
                // the throw below runs only if exit ever returns.
                fragment.requireActivity().finishAffinity();
                System.exit(0);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            case 5:
                Intrinsics.checkNotNullParameter(fragment, fragmentName);
                Intrinsics.checkNotNullParameter(preference, preferenceName);
                fragment.startActivity(new Intent(fragment.getContext(), AboutActivity.class));
                return true;
            // Kind 3, kinds 6 and up, and negative kinds reach this branch, which opens the
            // open-source licenses list and stores the licenses string in that activity's static
            // title field.
            default:
                Intrinsics.checkNotNullParameter(fragment, fragmentName);
                Intrinsics.checkNotNullParameter(preference, preferenceName);
                fragment.startActivity(new Intent(fragment.getContext(), OssLicensesMenuActivity.class));
                OssLicensesMenuActivity.activityTitle = fragment.getString(R.string.settings_licenses);
                return true;
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        Fragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
        // The flag defaults to true when unset. Example: a stored true shows a dialog that cannot
        // be cancelled and whose OK button is handled by DialogActionListener kind 2; a stored
        // false restarts the app at the launcher.
        if (AppPrefs.get().getBoolean("send_data", true)) {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.requireActivity());
            dialogBuilder.setTitle(fragment.getString(R.string.settings_send_data));
            dialogBuilder.setMessage(fragment.getString(R.string.settings_send_data_dialog));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(android.R.string.ok, new DialogActionListener(2, fragment));
            dialogBuilder.show();
            return true;
        }
        // The launcher is started before finishAffinity closes the current task's activities, so
        // the restart is requested while the fragment's activity is still running.
        fragment.startActivity(new Intent(fragment.requireContext(), LauncherActivity.class).addFlags(1409286144));
        fragment.requireActivity().finishAffinity();
        return true;
    }
}
