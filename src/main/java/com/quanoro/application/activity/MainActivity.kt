/*
 * Hosts the main navigation screen and keeps it locked behind a biometric check. onCreate builds
 * the view binding, asks for notification permission on newer Android, clears the Volley cache,
 * wires the toolbar to the navigation graph and makes Back send the task to the background.
 * onPause and onDestroy set the biometric state to 0. onStart then reads the stored biometric_auth
 * value and hands control to LauncherActivity while it is 0. The toolbar menu opens
 * SettingsActivity or a Play Store page in a Custom Tab.
 */
package com.quanoro.application.activity

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.preference.PreferenceManager
import app.base.ThemedBaseActivity
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.quanoro.application.AppManager
import com.quanoro.application.LauncherActivity
import com.quanoro.incognito.R
import com.quanoro.incognito.databinding.ActivityMainBinding
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import app.browser.listeners.MainAppBarOffsetListener
import app.browser.listeners.ReviewFlowListener
import app.prefs.AppPrefs

class MainActivity : ThemedBaseActivity() {

    /**
     * Exposes the activity itself as a Java field, used wherever a Context is passed.
     */
    @JvmField val activity = this
    /**
     * Assigned in onCreate, so reading it before onCreate throws.
     */
    lateinit var binding: ActivityMainBinding
    private lateinit var appBarConfiguration: AppBarConfiguration

    lateinit var reviewManager: ReviewManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Init NotificationManager
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered in onCreate, before the activity is started, as registerForActivityResult
            // requires. The empty callback means a denial changes nothing here.
            val requestPermissionLauncher = registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { }
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // Purge the cache
        val requestQueue = Volley.newRequestQueue(activity)
        // The Volley cache is cleared before the request is queued, and the queue's threads stop
        // once the request has its response or error.
        requestQueue.cache.clear()
        val request = StringRequest("https://app.example/", { requestQueue.stop() }, { requestQueue.stop() })
        requestQueue.add(request)

        binding.appbar.addOnOffsetChangedListener(MainAppBarOffsetListener(this, binding.appbar))

        setSupportActionBar(binding.toolbar)

        val navController = findNavController(R.id.nav_host_fragment_main)
        // Building from the graph makes only its start destination top-level, so the Up arrow
        // appears on every other destination.
        appBarConfiguration = AppBarConfiguration(navController.graph)

        setupActionBarWithNavController(navController, appBarConfiguration)

        /* In-App Review */
        reviewManager = ReviewManagerFactory.create(activity)
        /* In-App Review */

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 Back goes through OnBackInvokedDispatcher. Either branch moves the task
            // to the background instead of finishing, so the activity survives and the biometric
            // check in onStart runs again when it returns.
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT) {
                // handle back event
                moveTaskToBack(true)
            }
        } else {
            // Tied to this activity's lifecycle, so the callback is dropped when the activity is
            // destroyed.
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    moveTaskToBack(true)
                }
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_main_toolbar, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Built on every selection, but used only by the nav_apps branch.
        val builder = CustomTabsIntent.Builder()
        builder.setShowTitle(true)
        builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)
        builder.setShareState(CustomTabsIntent.SHARE_STATE_ON)

        when (item.itemId) {
            R.id.nav_settings -> {
                val navigate = Intent(activity, SettingsActivity::class.java)
                startActivity(navigate)
            }

            R.id.nav_apps -> {
                builder.build().launchUrl(this, "https://play.google.com/store/apps/dev?id=0000000000000000000".toUri())
            }
        }

        // Handled items still fall through to the base class, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Leaving the foreground sets the biometric state to 0 through AppPrefs. This pairs with
        // the check in onStart.
        AppPrefs.setBiometricAuth(0)
        pauseShakeDetection()
    }

    override fun onDestroy() {
        AppPrefs.setBiometricAuth(0)
        super.onDestroy()
    }

    override fun onStart() {
        if (AppPrefs.get().getBoolean("enable_biometric", false)) {
            val context = AppManager.getAppContext()
            // Reassigns the shared AppPrefs.prefs to the app-context default preferences before
            // the plain read below uses it.
            AppPrefs.prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // SECURE selects which store holds biometric_auth. In both stores a missing key reads
            // as 0.
            val biometricAuth = if (AppPrefs.get().getBoolean("SECURE", false)) {
                AppPrefs.getSecurePreferences().getInt("biometric_auth", 0)
            } else {
                AppPrefs.prefs.getInt("biometric_auth", 0)
            }
            // Example: enable_biometric true, SECURE false and no biometric_auth saved gives 0, so
            // the user is sent to LauncherActivity.
            if (biometricAuth == 0) {
                val intent = Intent(activity, LauncherActivity::class.java)
                // Finishing first removes this activity from the back stack, so Back from
                // LauncherActivity cannot return here unchecked.
                finish()
                startActivity(intent)
            }
        }

        super.onStart()
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_main)
        // Falls back to the base class when the graph cannot go up, as on the start destination.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    fun requestReview() {
        // Returns an asynchronous task. ReviewFlowListener receives it when it completes,
        // successful or not. reviewManager must already be set in onCreate.
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener(ReviewFlowListener(this, 0))
    }
}
