package app.settings;

import androidx.preference.Preference;

import app.browser.listeners.DialogDismissListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quanoro.application.activity.AppSettingsActivity;
import com.quanoro.incognito.R;

/**
 * Click action of an app setting. Kind 2, the SECURE switch, tells what the secure store holds; the
 * switch itself has already toggled when this runs.
 */
public final class SettingsClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final AppSettingsActivity.SettingsFragment fragment;

    public SettingsClickListener(int kind, AppSettingsActivity.SettingsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        new MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.settings_secure)
                .setMessage(R.string.settings_secure_dialog)
                .setPositiveButton(android.R.string.ok, new DialogDismissListener(0))
                .show();
        return true;
    }
}
