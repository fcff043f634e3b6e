/*
 * Turns sensor readings into shake callbacks: the first three values are divided by Earth gravity,
 * combined into one magnitude, and compared with GFORCE_THRESHOLD, and above it the listener's
 * onShake runs. Readings are ignored while no listener is set. Each public method returns early
 * once CrashGuard reports this object as crashing, and errors in onSensorChanged or setListener go
 * to CrashGuard instead of propagating.
 */
package unnamed

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        if (CrashGuard.isObjectCrashing(this)) return
        try {
            listener?.let { listener ->
                val gX = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
                val gY = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
                val gZ = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()

                // gForce will be close to 1 when there is no movement.
                val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)

                // For example, 24.5 m/s² on one axis and zero on the others gives about 2.5 g,
                // which is above the threshold and counts as a shake.
                if (gForce > GFORCE_THRESHOLD) {
                    listener.onShake()
                }
            }
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashGuard.isObjectCrashing(this)) return
        // Accuracy changes are ignored.
    }

    private var listener: ShakeListener? = null

    fun setListener(listener: ShakeListener?) {
        if (CrashGuard.isObjectCrashing(this)) return
        try {
            this.listener = listener
        } catch (e: Throwable) {
            CrashGuard.handleThrowable(e, this)
        }
    }

    interface ShakeListener {
        fun onShake()
    }

    private companion object {
        const val GFORCE_THRESHOLD = 2.3
    }
}
