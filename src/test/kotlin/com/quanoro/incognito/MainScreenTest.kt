/*
 * Covers the main screen, with setup marked done before each test: the overlay switch, the
 * foreground service it drives, and the toolbar. The switch either sends the user to the
 * overlay-permission settings or starts IncognitoService with a start action. Starting a service
 * under Robolectric only records the intent, so the test builds the service itself from the
 * captured intent. It checks the notification and the secure overlay, then stops the service with
 * the stop action. Intents are read from shadowOf(app), whose started-activity and started-service
 * queues are consumed in call order.
 */
package com.quanoro.incognito

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.provider.Settings
import android.view.WindowManager
import com.quanoro.application.activity.MainActivity
import com.quanoro.application.activity.SettingsActivity
import com.quanoro.application.service.IncognitoService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    @Before
    fun firstRunDone() {
        setupDone()
    }

    @Test
    fun overlaySwitchWithoutPermissionOpensItsSettings() {
        // With overlays refused, the click must open the permission screen and leave the switch
        // off and the service button disabled.
        ShadowSettings.setCanDrawOverlays(false)
        val fragment = (launch() as MainActivity).incognito()
        fragment.binding.overlaySwitch.performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
        assertFalse(fragment.binding.overlaySwitch.isChecked)
        assertFalse(fragment.binding.serviceButton.isEnabled)
    }

    @Test
    fun overlaySwitchStartsAndStopsTheService() {
        ShadowSettings.setCanDrawOverlays(true)
        val main = launch() as MainActivity
        val fragment = main.incognito()
        fragment.binding.overlaySwitch.performClick()
        // Only the intent is captured here; the service does not run until it is built below from
        // this same intent.
        val start = shadowOf(app).nextStartedService
        assertEquals("com.quanoro.incognito.action.startforeground", start.action)
        assertTrue(fragment.binding.serviceButton.isEnabled)
        assertEquals(1.0f, fragment.binding.serviceButton.alpha)

        // Runs create() and then startCommand with flags 0 and startId 1. The overlay it adds must
        // be an application-overlay window, and a bitwise and against FLAG_SECURE must be
        // non-zero.
        val service = Robolectric.buildService(IncognitoService::class.java, start).create().startCommand(0, 1)
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals(app.getString(R.string.incognito_notification_title), notification.extras.getString("android.title"))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertTrue(app.getSystemService(NotificationManager::class.java).notificationChannels.any { it.id == "incognito" })
        val overlay = service.get().view
        assertTrue(overlay.isAttachedToWindow)
        val params = overlay.layoutParams as WindowManager.LayoutParams
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type)
        assertTrue(params.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // After the process is killed the system restarts the sticky service with no intent.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 3))
        assertTrue(overlay.isAttachedToWindow)

        // The state is shown again when the screen is made anew.
        val again = start(MainActivity::class.java).incognito()
        assertTrue(again.binding.overlaySwitch.isChecked)
        assertTrue(again.binding.serviceButton.isEnabled)

        // The click goes to the first fragment. The stop intent reaches the same service with
        // startId 2, which must stop itself. The overlay is detached once destroy() runs, and the
        // first fragment's button is then disabled.
        fragment.binding.overlaySwitch.performClick()
        val stop = shadowOf(app).nextStartedService
        assertEquals("com.quanoro.incognito.action.stopforeground", stop.action)
        service.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        assertFalse(overlay.isAttachedToWindow)
        assertFalse(fragment.binding.serviceButton.isEnabled)
    }

    @Test
    fun toolbarMenuBackAndReview() {
        // Collapsing the app bar paints the status bar in the surface colour, and expanding it
        // sets the colour to 0. idle() runs between each change and its check.
        val main = launch() as MainActivity
        main.binding.appbar.setExpanded(false, false)
        idle()
        assertEquals(app.getColor(R.color.md_theme_surface), main.window.statusBarColor)
        main.binding.appbar.setExpanded(true, false)
        idle()
        assertEquals(0, main.window.statusBarColor)
        shadowOf(main).clickMenuItem(R.id.nav_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        shadowOf(main).clickMenuItem(R.id.nav_apps)
        val apps = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, apps.action)
        assertTrue(apps.dataString!!.startsWith("https://play.google.com/store/apps/dev"))
        // Back on the main screen moves the task to the background; it does not finish the
        // activity.
        pressBack(main)
        assertTrue(shadowOf(main).isTaskMovedToBack)
        assertFalse(main.isFinishing)
        // The review flow fails here (no Play Store) and the screen closes.
        main.requestReview()
        // The review result arrives later, so the loop idles and sleeps up to 50 times for 100 ms
        // each, about 5 s in all, and stops as soon as the activity is finishing.
        for (i in 0 until 50) { idle(); if (main.isFinishing) break; Thread.sleep(100) }
        assertTrue(main.isFinishing)
    }
}
