package app.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import app.ads.control.AdManager;
import app.ads.model.AdState;
import app.analytics.service.AnalyticsTask;

import measurement.AppMeasurementCore;
import measurement.JobScheduling;

/**
 * The launcher: starts measurement with its startup task and one banner ad view, and shows what the
 * ads report.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    AppMeasurementCore measurementCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        measurementCore = new AppMeasurementCore(this);
        measurementCore.lifecycle.handler.post(new AnalyticsTask(new JobScheduling(null, null), 2, measurementCore));
        AdManager adManager = new AdManager(new AdState(this, getString(R.string.ad_code), 1));
        adManager.start(this, findViewById(R.id.ad_view));
    }

    /** Called by the ad view's state for each message: 101 an error, 102 an ad shown. */
    public void receiveMessage(int what, Object code, Object text) {
        String line = "Ad message " + what + " (" + code + "): " + text;
        Log.i(TAG, line);
        ((TextView) findViewById(R.id.status)).setText(line);
    }
}
