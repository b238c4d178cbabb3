// Stand-in for Google Play services' oss-licenses screen (com.google.android.gms:play-services-oss-licenses is not
// served): a plain list of the open-source libraries the app ships and their licences, under the title the caller
// sets before starting it.
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {
    public static String activityTitle;

    static final String[] LIBRARIES = {
            "AndroidX (Jetpack) libraries: Apache License 2.0",
            "Material Components for Android: Apache License 2.0",
            "Kotlin standard library: Apache License 2.0",
            "kotlinx.coroutines: Apache License 2.0",
            "Volley: Apache License 2.0",
            "ZXing: Apache License 2.0",
            "Firebase Android SDKs: Apache License 2.0",
            "Play In-App Review: Play Core Software Development Kit Terms of Service",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) {
            setTitle(activityTitle);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        setContentView(list);
    }
}
