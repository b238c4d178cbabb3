/*
 * Acts as both click and change listener for preferences in the general settings fragment. A click
 * opens a screen chosen by kind: app language, notification settings, app details, a permission
 * editor in another package, or, for any other kind, an app restart. Any preference change
 * restarts too: it launches LauncherActivity in a new task and finishes the activities in the
 * current task's affinity. Every handler returns true, marking the click handled or the change
 * accepted.
 */
package app.browser.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.quanoro.application.LauncherActivity;
import com.quanoro.application.activity.GeneralSettingsActivity.GeneralSettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class GeneralSettingsPreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Chooses the click action; values other than 1 to 4 fall through to the restart branch.
     * onPreferenceChange ignores it.
     */
    public final int kind;

    public final GeneralSettingsFragment fragment;

    public GeneralSettingsPreferenceListener(GeneralSettingsFragment generalSettingsFragment, int kind) {
        this.kind = kind;
        this.fragment = generalSettingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int kind = this.kind;
        GeneralSettingsFragment generalSettingsFragment = this.fragment;
        switch (kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(generalSettingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                Context context = generalSettingsFragment.getContext();
                // When the fragment has no context, string concatenation turns the null package
                // name into the text package:null.
                Intent data = new Intent("android.settings.APP_LOCALE_SETTINGS", Uri.parse("package:" + (context != null ? context.getPackageName() : null)));
                generalSettingsFragment.startActivity(data);
                return true;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(generalSettingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                // 268435456 is 0x10000000, FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(268435456);
                Context context = generalSettingsFragment.getContext();
                // The package extra tells the settings screen which app to show; it is null when
                // the fragment has no context.
                generalSettingsFragment.startActivity(intent.putExtra("android.provider.extra.APP_PACKAGE", context != null ? context.getPackageName() : null));
                return true;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(generalSettingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Context context = generalSettingsFragment.getContext();
                // fromParts builds a package URI with the app name as scheme-specific part and no
                // fragment.
                Uri uriFromParts = Uri.fromParts("package", context != null ? context.getPackageName() : null, null);
                Intrinsics.checkNotNullExpressionValue(uriFromParts, "fromParts(...)");
                intent.setData(uriFromParts);
                generalSettingsFragment.startActivity(intent);
                return true;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(generalSettingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                // Uses requireContext() rather than getContext(), so there is no null fallback here.
                // It targets a fixed class in another package with NEW_TASK.
                generalSettingsFragment.startActivity(new Intent("miui.intent.action.APP_PERM_EDITOR").setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity").putExtra("extra_pkgname", generalSettingsFragment.requireContext().getPackageName()).addFlags(268435456));
                return true;
            }
            default: {
                Intrinsics.checkNotNullParameter(generalSettingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                // 1409286144 is 0x54000000, the OR of FLAG_ACTIVITY_NO_HISTORY,
                // FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TOP. requireContext throws if the
                // fragment is detached.
                generalSettingsFragment.startActivity(new Intent(generalSettingsFragment.requireContext(), (Class<?>) LauncherActivity.class).addFlags(1409286144));
                // The launcher is started before finishAffinity closes this activity and the ones
                // below it with the same affinity, so a new screen is already on its way when they
                // go.
                generalSettingsFragment.requireActivity().finishAffinity();
                return true;
            }
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        GeneralSettingsFragment generalSettingsFragment = this.fragment;
        Intrinsics.checkNotNullParameter(generalSettingsFragment, "this$0");
        Intrinsics.checkNotNullParameter(preference, "<anonymous parameter 0>");
        generalSettingsFragment.startActivity(new Intent(generalSettingsFragment.requireContext(), (Class<?>) LauncherActivity.class).addFlags(1409286144));
        generalSettingsFragment.requireActivity().finishAffinity();
        return true;
    }
}
