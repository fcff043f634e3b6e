/*
 * Hosts the design system demo screen in its own activity. The companion starts the activity with
 * an explicit intent, and the screen's back callback finishes the activity.
 */
package com.veldevia.gettdesign.demoscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.veldevia.gettdesign.util.getThemeStyle

/**
 * Demo activity that shows the design system demo screen.
 */
public class DesignLibraryDemoActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that anything created during creation uses
        // it rather than the manifest default.
        setTheme(this.getThemeStyle())
        super.onCreate(savedInstanceState)
        setContent {
            DesignSystemDemoScreen(
                onBackPressed = { finish() }
            )
        }
    }

    public companion object Launcher {
        /** Starts the demo activity from the given activity. */
        public fun launch(activity: Activity) {
            val intent = Intent(activity, DesignLibraryDemoActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
