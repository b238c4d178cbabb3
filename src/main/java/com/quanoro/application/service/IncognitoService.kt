package com.quanoro.application.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.HandlerThread
import android.os.IBinder
import android.os.Process
import android.view.View
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import com.quanoro.application.activity.MainActivity
import com.quanoro.incognito.R
import handlers.ServiceHandler

class IncognitoService : Service() {

    lateinit var view: View
    val channelId = "incognito"
    var serviceHandler: ServiceHandler? = null

    override fun onCreate() {
        super.onCreate()

        val channelName = getString(R.string.incognito_channel_name)
        val channelMessage = getString(R.string.incognito_channel_msg)
        val importance = NotificationManager.IMPORTANCE_HIGH
        // The channel must exist before a notification is posted to channelId. Creating it again
        // with the same id does not create a second channel.
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            description = channelMessage
        }
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)

        // Start up the thread running the service at background priority.
        HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND).apply {
            // The looper is only available after start(), so the handler is created after this
            // call.
            start()

            // Get the HandlerThread's Looper and use it for our Handler
            serviceHandler = ServiceHandler(this@IncognitoService, looper)
        }

        // Create a translucent overlay view
        view = View(this)

        // Add the view to the window
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // Full-screen overlay window. NOT_FOCUSABLE and NOT_TOUCHABLE pass input through to the
        // apps beneath. FLAG_SECURE keeps the window's content out of screenshots. Adding an
        // application overlay needs the draw-over-other-apps permission.
        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_SECURE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        ).apply {
            // The overlay's whole window is drawn at 80% opacity.
            alpha = 0.8f
        }
        windowManager.addView(view, layoutParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        val windowManager = this.applicationContext.getSystemService(WINDOW_SERVICE) as WindowManager
        // Removes the overlay added in onCreate. Without this the window would stay on screen
        // after the service ends.
        windowManager.removeView(view)
        // Ends the handler's background thread started in onCreate.
        serviceHandler?.looper?.quitSafely()
    }

    override fun onBind(intent: Intent): IBinder? {
        // We don't provide binding, so return null
        return null
    }

    override fun onRebind(intent: Intent) {
    }

    override fun onUnbind(intent: Intent): Boolean {
        return false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The action must match these strings exactly; any other action, or none (the sticky
        // restart's null intent), only forwards the start ID.
        if (intent?.action == "com.quanoro.incognito.action.startforeground") {
            // Create an explicit intent for the main activity
            val appIntent = Intent(this@IncognitoService, MainActivity::class.java).apply {
                action = "com.quanoro.incognito.service"
                // NEW_TASK is required to start an activity from a service context. CLEAR_TASK
                // replaces any existing task.
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            // An explicit mutability flag is required from API 31.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                this@IncognitoService, 0, appIntent, PendingIntent.FLAG_IMMUTABLE
            )

            val notification = NotificationCompat.Builder(this@IncognitoService, channelId).apply {
                // Set the notification contents
                setSmallIcon(R.drawable.ic_stat_name)
                setContentTitle(getString(R.string.incognito_notification_title))
                setContentText(getString(R.string.incognito_notification_msg))

                // Set the intent that will fire when the user taps the notification
                setContentIntent(pendingIntent)
                priority = NotificationCompat.PRIORITY_MAX
                // Make the notification non-cancelable
                setOngoing(true)
                setSilent(true)
            }.build()

            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Uses the same id as startForeground, so both refer to one notification.
            notificationManager.notify(1, notification)

            // Display the notification inside the service
            startForeground(1, notification)
        } else if (intent?.action == "com.quanoro.incognito.action.stopforeground") {
            // true also removes the foreground notification.
            stopForeground(true) // Remove the notification
            stopSelf()
        }

        // Deliver the start ID to the handler
        serviceHandler?.obtainMessage()?.also { msg ->
            msg.arg1 = startId
            // Every start ID reaches the handler, including the one from a stop request.
            serviceHandler?.sendMessage(msg)
        }

        // If we get killed, after returning from here, restart
        return START_STICKY
    }
}
