/*
 * Shows the watcher step of profile setup. Its single button opens the web application address
 * from the string resources, and each resume records a screen view.
 */
package com.galroren.ui.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.analytics.Analytics;

public class SetupBecomeAWatcherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_become_a_watcher);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.button_become_a_watcher)
    void becomeAWatcher() {
        // ACTION_VIEW with the parsed resource string lets whatever app handles that link open it,
        // outside this app.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_web_application)));
        startActivity(browserIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenSmokingProfileWatcher();
    }
}
