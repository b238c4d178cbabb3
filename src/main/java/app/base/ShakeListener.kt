package app.base

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import com.quanoro.application.activity.BugReportActivity
import kotlin.math.sqrt

/**
 * Accelerometer listener of a screen: keeps the screen's smoothed acceleration, less gravity, and
 * opens the bug report when a shake pushes it past the threshold.
 */
class ShakeListener(private val activity: ThemedBaseActivity) : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        activity.lastAcceleration = activity.currentAcceleration
        activity.currentAcceleration = sqrt(x * x + y * y + z * z)
        val delta = activity.currentAcceleration - activity.lastAcceleration
        activity.acceleration = activity.acceleration * 0.9f + delta
        if (activity.acceleration > SHAKE_THRESHOLD) {
            activity.startActivity(Intent(activity, BugReportActivity::class.java))
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    companion object {
        const val SHAKE_THRESHOLD = 12f
    }
}
