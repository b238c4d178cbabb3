package com.quanoro.incognito

import android.app.Activity
import android.app.ActivityManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.google.firebase.FirebaseApp
import com.quanoro.application.LauncherActivity
import com.quanoro.application.activity.BrowserActivity
import com.quanoro.application.activity.MainActivity
import com.quanoro.application.fragment.IncognitoFragment
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/**
 * The host's device set-up and the launcher's start, shared by the tests and the start command.
 */
abstract class AppTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun device() {
        // Crashlytics wraps the default handler and exits the JVM when it has none to hand on to.
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught on ${t.name}: $e") }
        // On a device FirebaseInitProvider does this; Robolectric runs no providers.
        FirebaseApp.getApps(app).forEach { it.delete() }
        FirebaseApp.initializeApp(app)
        // The manifest's android:enableOnBackInvokedCallback, which Robolectric's manifest parser does not read.
        ShadowApplication.setEnableOnBackInvokedCallback(true)
        memory(4096)
    }

    /** The device's memory, in MiB. */
    fun memory(mib: Long) {
        val info = ActivityManager.MemoryInfo()
        info.totalMem = mib * 0x100000L
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(info)
    }

    @After
    fun closeDevice() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /** First-run setup already completed. */
    fun setupDone() = prefs.edit().putBoolean("setup_20230310", true).commit()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The system's back gesture: the window's top back callback gets it. */
    fun pressBack(activity: Activity) {
        activity.window.decorView.viewRootImpl.onBackInvokedDispatcher.topCallback!!.onBackInvoked()
        idle()
    }

    /** Starts an activity from an intent as the system would, through resume. */
    fun <T : AppCompatActivity> start(type: Class<T>, intent: Intent = Intent(app, type)): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        idle()
        return controller.get()
    }

    /** The launcher's start: LauncherActivity from the MAIN/LAUNCHER intent, then each activity it starts in turn. */
    fun launch(): AppCompatActivity = follow(
        start(LauncherActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LauncherActivity::class.java))
    )

    /** Starts each of the app's activities that the given one starts, in turn, and returns the last. */
    fun follow(from: AppCompatActivity): AppCompatActivity {
        var activity = from
        while (true) {
            val next = startedActivity() ?: return activity
            activity = start(Class.forName(next.component!!.className).asSubclass(AppCompatActivity::class.java), next)
        }
    }

    /** The next activity of the app that was started, skipping system screens such as the permission request. */
    fun startedActivity(): Intent? {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return null
            if (next.component?.packageName == app.packageName) return next
        }
    }

    /** From the launcher to the browser: setup done, overlay on, then the browser button. */
    fun openBrowser(): BrowserActivity {
        setupDone()
        ShadowSettings.setCanDrawOverlays(true)
        val main = launch() as MainActivity
        val fragment = main.incognito()
        fragment.binding.overlaySwitch.performClick()
        fragment.binding.serviceButton.performClick()
        return follow(main) as BrowserActivity
    }

    /** The main screen's start destination. */
    fun MainActivity.incognito() =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main)!!.childFragmentManager.fragments.single() as IncognitoFragment

    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        idle()
    }
}
