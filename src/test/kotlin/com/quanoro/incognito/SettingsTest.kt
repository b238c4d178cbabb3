/*
 * Exercises the settings screens by finding preferences by key in the fragment at
 * R.id.fragment_settings and clicking them. Each test then reads the intent recorded by the app
 * shadow or the dialog that was left open. Screens are reached either through the main screen's
 * menu or by starting the activity directly. tv() switches the UiModeManager to television mode,
 * so screens started after it hide or show the entries that depend on TV. Settings that restart
 * the app are checked by following LauncherActivity and then reading the state after the relaunch.
 */
package com.quanoro.incognito

import android.app.UiModeManager
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.quanoro.application.LauncherActivity
import com.quanoro.application.activity.AboutActivity
import com.quanoro.application.activity.AppSettingsActivity
import com.quanoro.application.activity.GeneralSettingsActivity
import com.quanoro.application.activity.MainActivity
import com.quanoro.application.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    @Before
    fun firstRunDone() {
        setupDone()
    }

    /** The main screen's toolbar Settings item, then the settings screen. */
    private fun openSettings(): SettingsActivity {
        val main = launch() as MainActivity
        shadowOf(main).clickMenuItem(R.id.nav_settings)
        return follow(main) as SettingsActivity
    }

    /**
     * Casts to the requested type without checking. A missing key, or a fragment of another class,
     * throws, so even a plain lookup asserts that the key exists.
     */
    private fun <T : Preference> androidx.appcompat.app.AppCompatActivity.pref(key: String): T =
        (supportFragmentManager.findFragmentById(R.id.fragment_settings) as PreferenceFragmentCompat).findPreference(key)!!

    /**
     * Must be called before start(...), so the new screen is built in television mode.
     */
    private fun tv() = shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)

    /**
     * Idles after the click so queued work runs, then takes the next started intent from the
     * application shadow, which removes it from the queue.
     */
    private fun clickOpens(activity: androidx.appcompat.app.AppCompatActivity, key: String): Intent {
        activity.pref<Preference>(key).performClick()
        idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun settingsItemsOpenTheirScreens() {
        // Each click is matched with the next started activity, so the clicks must come in queue
        // order. privacy_policy is visible on a phone-mode screen, but it and terms_of_use are
        // hidden on a screen started after tv().
        val settings = openSettings()
        assertEquals(GeneralSettingsActivity::class.java.name, clickOpens(settings, "general_settings").component!!.className)
        assertEquals(AppSettingsActivity::class.java.name, clickOpens(settings, "app_settings").component!!.className)
        assertEquals(AboutActivity::class.java.name, clickOpens(settings, "about_app").component!!.className)
        assertEquals(OssLicensesMenuActivity::class.java.name, clickOpens(settings, "licence_app").component!!.className)
        assertEquals(app.getString(R.string.settings_licenses), start(OssLicensesMenuActivity::class.java).title)
        assertTrue(settings.pref<Preference>("privacy_policy").isVisible)
        tv()
        val onTv = start(SettingsActivity::class.java)
        assertFalse(onTv.pref<Preference>("privacy_policy").isVisible)
        assertFalse(onTv.pref<Preference>("terms_of_use").isVisible)
    }

    @Test
    fun sendDataAsksRestartsAndSetsCollection() {
        // Data collection starts enabled. Confirming the send_data dialog stores false, queues a
        // LauncherActivity restart and finishes the settings screen. After that relaunch is
        // followed, Crashlytics and Performance collection both report off.
        val settings = openSettings()
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        settings.pref<Preference>("send_data").performClick()
        idle()
        latestDialog()!!.click(DialogInterface.BUTTON_POSITIVE)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, restart.component!!.className)
        assertTrue(settings.isFinishing)
        assertFalse(prefs.getBoolean("send_data", true))
        follow(start(LauncherActivity::class.java, restart))
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        assertFalse(FirebasePerformance.getInstance().isPerformanceCollectionEnabled)
    }

    @Test
    fun restoreWipesTheDataAndExits() {
        val settings = openSettings()
        // One file under the app's data directory and one in the no-backup directory; both must be
        // gone after the restore.
        val saved = File(app.dataDir, "files/kept.txt").apply { parentFile!!.mkdirs(); writeText("x") }
        val noBackup = File(app.noBackupFilesDir, "kept.txt").apply { writeText("x") }
        val previous = System.getSecurityManager()
        // The restore ends the process through System.exit, so this manager throws from checkExit
        // and turns the exit into an exception that carries the status. checkPermission is left
        // empty so the manager can be swapped. The old manager is put back in finally, before any
        // assertion, so a failed test cannot leave exits blocked.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val exit = try {
            settings.pref<Preference>("restore_settings").performClick()
            null
        } catch (e: SecurityException) {
            e.message
        } finally {
            System.setSecurityManager(previous)
        }
        // "exit 0" means an exit with status 0 was requested; null would mean the click returned
        // without exiting.
        assertEquals("exit 0", exit)
        assertFalse(saved.exists())
        assertFalse(noBackup.exists())
        assertTrue(settings.isFinishing)
    }

    @Test
    fun generalSettings() {
        val general = start(GeneralSettingsActivity::class.java)
        // Fires the change listener and also stores the value, as a user's pick would. The screen
        // then restarts through LauncherActivity, and the next MainActivity leaves the default
        // night mode at MODE_NIGHT_YES.
        general.pref<ListPreference>("app_theme").let { it.callChangeListener("dark"); it.value = "dark" }
        assertEquals(LauncherActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(general.isFinishing)
        start(MainActivity::class.java)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        val screen = start(GeneralSettingsActivity::class.java)
        // On a phone-mode screen the app_language list is hidden, and app_language_t opens the
        // system per-app locale screen instead. notifications and other_settings open their system
        // settings pages.
        assertFalse(screen.pref<Preference>("app_language").isVisible)
        assertEquals("android.settings.APP_LOCALE_SETTINGS", clickOpens(screen, "app_language_t").action)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, clickOpens(screen, "notifications").action)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, clickOpens(screen, "other_settings").action)
        assertFalse(screen.pref<Preference>("xiaomi_background_perm").isVisible)
        assertTrue(screen.pref<Preference>("shake_report").isVisible)

        // The manufacturer entry stays hidden until the static Build.MANUFACTURER field is changed
        // by reflection. Only a screen started after the change shows it, and its click sends that
        // vendor's permission-editor action.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "Xiaomi")
        val xiaomi = start(GeneralSettingsActivity::class.java)
        assertTrue(xiaomi.pref<Preference>("xiaomi_background_perm").isVisible)
        assertEquals("miui.intent.action.APP_PERM_EDITOR", clickOpens(xiaomi, "xiaomi_background_perm").action)
    }

    @Test
    fun languageListShowsItsChoiceOnTv() {
        // In TV mode the language list itself is visible. The listener accepts "de" and sets the
        // summary to that language's own name.
        tv()
        val general = start(GeneralSettingsActivity::class.java)
        val language = general.pref<ListPreference>("app_language")
        assertTrue(language.isVisible)
        assertTrue(language.callChangeListener("de"))
        assertEquals("Deutsch", language.summary)
    }

    @Test
    fun appSettings() {
        val screen = start(AppSettingsActivity::class.java)
        // pref() throws on a missing key, so this loop alone asserts that the four entries exist.
        for (key in listOf("enable_biometric", "web_engine", "enable_tabs", "do_not_track")) screen.pref<Preference>(key)
        // SECURE starts false; one click stores true and shows a dialog titled with the secure
        // setting.
        screen.pref<Preference>("SECURE").performClick()
        idle()
        assertTrue(prefs.getBoolean("SECURE", false))
        assertEquals(app.getString(R.string.settings_secure), shadowOf(latestDialog()).title)
    }
}
