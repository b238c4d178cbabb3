/*
 * Sets up every screen that extends this class: on start it applies the saved theme, window
 * insets, splash screen and an orientation lock, and it can register a shake listener with the
 * sensor service. The lifecycle overrides hand off to helper methods that call the matching super
 * method themselves. onStart runs super.onStart first, while onPause and onResume call their super
 * methods last. The shake_report and send_data preferences are read again on each resume, so
 * changes to them take effect without restarting the screen.
 */
package app.base

import android.app.UiModeManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.preference.PreferenceManager
import androidx.window.layout.WindowMetricsCalculator
import com.quanoro.application.AppManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import app.prefs.AppPrefs
import app.window.WindowHelper

abstract class ThemedBaseActivity : AppCompatActivity(), ComponentCallbacks2 {
    /**
     * Stays null unless shake_report was on during an onStart; the other methods use safe calls
     * for that case.
     */
    var sensorManager: SensorManager? = null
    /**
     * The three acceleration values are reset in initAppState each time the listener is registered
     * there, and are left untouched otherwise.
     */
    var acceleration = 0.0f
    var currentAcceleration = 0.0f
    var lastAcceleration = 0.0f
    /**
     * Built once per instance, so the same listener object is registered and unregistered across
     * lifecycle calls.
     */
    val shakeListener = ShakeListener(this)

    public override fun onPause() {
        pauseShakeDetection()
    }

    public override fun onResume() {
        resumeServices()
    }

    public override fun onStart() {
        initAppState()
        // Runs after initAppState has assigned AppPrefs.prefs. A value other than system, dark or
        // light leaves the default night mode as it was.
        val res = AppPrefs.get().getString("app_theme", "light").toString()
        if (res == "system") {
            AppCompatDelegate.setDefaultNightMode(-1)
        } else if (res == "dark") {
            AppCompatDelegate.setDefaultNightMode(2)
        } else if (res == "light") {
            AppCompatDelegate.setDefaultNightMode(1)
        }
        val screenSize =
            WindowMetricsCalculator
                .getOrCreate()
                .computeCurrentWindowMetrics(this)
                .bounds
        // Screens whose shorter side is under 600dp are locked to portrait
        var orientation = 0
        // Bounds are in pixels, and dividing by density gives dp. For example, 1080 by 2400 at
        // density 2.75 gives about 393, so portrait; 1600 by 2560 at density 2.0 gives 800, so
        // full user rotation.
        if (Math.min(screenSize.width(), screenSize.height()) / getResources().displayMetrics.density < 600.0f
        ) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }
        setRequestedOrientation(orientation)
    }

    fun initAppState() {
        // Called from onStart in place of its own super call, so this must stay the first
        // statement.
        super.onStart()
        val context = AppManager.context
        AppPrefs.prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val uiModeManager = getSystemService("uimode") as UiModeManager
        // Television UI skips edge-to-edge and passes false to WindowHelper; other devices enable
        // edge-to-edge first and pass true.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            WindowHelper.configure(window, false)
        } else {
            enableEdgeToEdge()
            WindowHelper.configure(window, true)
        }
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            installSplashScreen()
        }
        if (AppPrefs.get().getBoolean("shake_report", true)) {
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sensorManager!!.registerListener(
                shakeListener,
                sensorManager!!.getDefaultSensor(1),
                SensorManager.SENSOR_DELAY_NORMAL,
            )
            acceleration = 10.0f
            currentAcceleration = SensorManager.GRAVITY_EARTH
            lastAcceleration = SensorManager.GRAVITY_EARTH
        }
    }

    fun pauseShakeDetection() {
        // Let go whatever shake_report says now, as it may have been turned off since the listener
        // was registered. sensorManager stays null if shake_report was off when the activity
        // started, hence the safe call.
        sensorManager?.unregisterListener(shakeListener)
        super.onPause()
    }

    public fun resumeServices() {
        if (AppPrefs.get().getBoolean("shake_report", true)) {
            // The safe call skips registering when sensorManager was never set, even if
            // shake_report has been turned on since onStart.
            sensorManager?.registerListener(
                shakeListener,
                sensorManager!!.getDefaultSensor(1),
                SensorManager.SENSOR_DELAY_NORMAL,
            )
        }
        // Applied on every resume from send_data, default true. True turns all three collectors
        // on, and false turns them off.
        if (!AppPrefs.get().getBoolean("send_data", true)) {
            FirebaseAnalytics.getInstance(applicationContext).setAnalyticsCollectionEnabled(false)
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        } else {
            FirebaseAnalytics.getInstance(applicationContext).setAnalyticsCollectionEnabled(true)
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
        super.onResume()
    }
}
