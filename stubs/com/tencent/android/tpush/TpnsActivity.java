// Stand-in for the TPNS push SDK (com.tencent.android.tpush, not served): a tapped notification's page, which opens the app's launch page and closes.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TpnsActivity extends Activity {
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.putExtra(EXTRA_CUSTOM_CONTENT, getIntent().getStringExtra(EXTRA_CUSTOM_CONTENT));
            startActivity(launch);
        }
        finish();
    }
}
