/*
 * Robolectric tests of the About screen, the bug report, the shake-to-report listener and the
 * app's look, on a host where first-run setup is marked done and a Play services package and an
 * accelerometer are installed. Screens are reached the way a user reaches them: launch() follows
 * the launcher's chain of started activities, menu items and preferences are clicked, and follow()
 * starts each app activity the previous one asked for. Assertions read the intents handed to the
 * system instead of opening outside apps, and the base class pauses, stops and destroys every
 * started controller after each test.
 */
package com.quanoro.incognito

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.ComponentName
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Environment
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.quanoro.application.activity.AboutActivity
import com.quanoro.application.activity.AppSettingsActivity
import com.quanoro.application.activity.BugReportActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AboutReportLookTest : AppTest() {
    @Before
    fun deviceParts() {
        // Marks setup done so the launcher's chain goes past first-run setup to the main screen.
        setupDone()
        // The device's Google Play services and its accelerometer.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms"; versionName = "24.50.13" })
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }

    /** Main screen > Settings > About. */
    private fun openAbout(): AboutActivity {
        // The cast holds only if the launcher's chain ends on the main screen.
        val main = launch() as MainActivity
        // The click goes through the activity's menu-item handling, and the Settings screen it
        // starts is then built by follow.
        shadowOf(main).clickMenuItem(R.id.nav_settings)
        val settings = follow(main) as SettingsActivity
        (settings.supportFragmentManager.findFragmentById(R.id.fragment_settings) as PreferenceFragmentCompat)
            .findPreference<Preference>("about_app")!!.performClick()
        // The about_app preference's click asked for the About screen, which follow builds through
        // resume.
        return follow(settings) as AboutActivity
    }

    @Test
    fun aboutLinksAndBugReportButton() {
        val about = openAbout()
        // Pairs each social link button with the exact address its VIEW intent must carry.
        val links = mapOf(
            R.id.about_whatsapp to "https://wa.me/+15550100000", R.id.about_x to "https://www.x.com/exampleapps",
            R.id.about_threads to "https://www.threads.net/@exampleapps", R.id.about_instagram to "https://www.instagram.com/exampleapps",
            R.id.about_facebook to "https://www.facebook.com/exampleapps", R.id.about_youtube to "https://www.youtube.com/@exampleapps",
        )
        // Each click's intent is taken off the started-activity queue in turn, so an extra or
        // missing start shifts every later comparison.
        for ((id, url) in links) {
            about.findViewById<View>(id).performClick()
            val tab = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, tab.action)
            assertEquals(url, tab.dataString)
        }
        // The bug report button starts an activity of the app, so follow can build it and the type
        // check confirms which one.
        about.findViewById<View>(R.id.bug_report).performClick()
        assertTrue(follow(about) is BugReportActivity)
    }

    @Test
    fun bugReportCountsAndSends() {
        // Registers a compose activity that answers SENDTO intents with a mailto scheme, so the
        // host has a mail handler for the send button.
        val email = IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") }
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("mail.example", "mail.example.Compose"))
        shadowOf(app.packageManager).addIntentFilterForActivity(ComponentName("mail.example", "mail.example.Compose"), email)
        // The public Downloads folder is created up front because the test later lists it for the
        // logcat dump.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        val report = start(BugReportActivity::class.java)
        // Before any typing the counter reads 0 out of 100 and the send button is not clickable.
        assertEquals("${app.getString(R.string.crash_report_counter)} 0/100", report.binding.counter.text.toString())
        assertFalse(report.binding.sendReport.isClickable)
        // Exactly 100 characters still leaves the button off, because CounterTextWatcher enables
        // it only when the length is strictly above 100.
        report.binding.msgBox.setText("x".repeat(100))
        assertFalse(report.binding.sendReport.isClickable)
        // This sentence is 112 characters long, so the counter reads 112/100 and the button
        // becomes clickable.
        val text = "The page froze after I opened the drawer and then pressed the share button twice in a row quickly, nothing else."
        report.binding.msgBox.setText(text)
        assertEquals("${app.getString(R.string.crash_report_counter)} ${text.length}/100", report.binding.counter.text.toString())
        assertTrue(report.binding.sendReport.isClickable)
        // Sending hands the system a mailto intent with a single recipient, whose body starts with
        // the typed text and includes the Play services version installed in @Before.
        report.binding.sendReport.performClick()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse("mailto:"), sent.data)
        assertEquals("support@incognito.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(text))
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Google Play Services Version: 24.50.13"))
        // The report also writes a logcat dump into the public Downloads folder, with a name
        // prefixed IncognitoMode_logcat_.
        val dumps = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles()!!
        assertTrue(dumps.any { it.name.startsWith("IncognitoMode_logcat_") })
    }

    @Test
    fun shakeOpensTheBugReport() {
        // The shadow sensor manager records registered listeners and delivers built events to
        // them.
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val main = launch() as MainActivity
        // Resuming the main screen registers its shake listener while the shake_report preference
        // is still unset.
        assertTrue(sensors.hasListener(main.shakeListener))
        // A resting reading with only gravity on one axis must not count as a shake, so no app
        // activity starts.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(0f, 0f, 9.8f)).build())
        assertEquals(null, startedActivity())
        // A reading of 30 on every axis is taken as a shake and starts the bug report.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(30f, 30f, 30f)).build())
        assertEquals(BugReportActivity::class.java.name, startedActivity()!!.component!!.className)

        // Turned off while the screen runs: its pause still lets go of the sensor.
        prefs.edit().putBoolean("shake_report", false).commit()
        // The last controller is the main screen, since the bug report's intent was only read and
        // never started, so pausing it must unregister the listener.
        controllers.last().pause()
        assertFalse(sensors.hasListener(main.shakeListener))
        // A main screen started while the preference is off never registers the listener.
        val quiet = start(MainActivity::class.java)
        assertFalse(sensors.hasListener(quiet.shakeListener))
    }

    @Test
    fun lookNarrowScreenDynamicColorsAndAppBars() {
        // On the default narrow screen the main screen locks itself to portrait.
        val main = launch() as MainActivity
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        val applied = TypedValue()
        // The theme must carry a non-zero isMaterial3DynamicColorApplied, showing that dynamic
        // colours were applied to it.
        assertTrue(main.theme.resolveAttribute(com.google.android.material.R.attr.isMaterial3DynamicColorApplied, applied, true))
        assertTrue(applied.data != 0)
        // Each screen with an app bar is checked the same way: collapsed, the status bar and
        // toolbar take the surface colour; expanded, the status bar goes back to 0, which is fully
        // transparent.
        for (screen in listOf(SettingsActivity::class.java, GeneralSettingsActivity::class.java, AppSettingsActivity::class.java,
            AboutActivity::class.java, BugReportActivity::class.java)) {
            val activity: AppCompatActivity = start(screen)
            val appBar = activity.findViewById<AppBarLayout>(R.id.appbar)
            val toolbar = activity.findViewById<MaterialToolbar>(R.id.toolbar)
            // Expanding or collapsing without animation and then idling the main looper lets
            // posted work settle before the colours are read.
            appBar.setExpanded(false, false)
            idle()
            assertEquals(screen.simpleName, app.getColor(R.color.md_theme_surface), activity.window.statusBarColor)
            assertEquals(app.getColor(R.color.md_theme_surface), (toolbar.background as android.graphics.drawable.ColorDrawable).color)
            appBar.setExpanded(true, false)
            idle()
            assertEquals(screen.simpleName, 0, activity.window.statusBarColor)
        }
    }

    /**
     * A screen of 800 by 1280 dp counts as wide, so the launched activity leaves its orientation
     * to the user.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    fun wideScreenIsNotLocked() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, launch().requestedOrientation)
    }
}
