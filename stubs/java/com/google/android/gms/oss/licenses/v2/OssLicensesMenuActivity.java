package com.google.android.gms.oss.licenses.v2;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the screen of Play services' open-source licences library (play-services-oss-licenses, not served
 * here). The real screen lists the licences that its Gradle plugin collects at build time; this build has no such
 * plugin, so the list it shows is empty.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        setContentView(new ListView(this));
    }
}
