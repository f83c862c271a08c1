/*
 * Offers a screen that asks RepairForegroundService to repair the installation and shows its
 * progress from local broadcasts. onCreate sets Remote Config defaults, sends a signed-out user to
 * NewRegisterActivity, warns when launched with a FAILURE extra and shows a disclaimer read from
 * Remote Config. The button starts the service. The receiver, registered in onResume and removed
 * in onPause, turns status codes 0, 1 and 2 into started, finished and error states of the
 * progress bar and button.
 */
package com.evneza.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evneza.mcq.R;
import com.evneza.service.RepairForegroundService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import timber.log.Timber;

public class RepairInstallation extends AppCompatActivity {


    private Button btn;
    private ProgressBar pb2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_installation);

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // The registration screen is started without finishing this one, so the rest of onCreate
        // still runs.
        if(FirebaseAuth.getInstance().getCurrentUser() == null)
        {
            logBoth("Firebase AUth Current User is null. Going to Register Activity.");
            Intent i = new Intent(this, NewRegisterActivity.class);
            startActivity(i);
        }

        if(getIntent().hasExtra("FAILURE"))
        {
            Toast.makeText(this, "Your Installation is not proper, please repair the installation", Toast.LENGTH_LONG).show();
        }

        logBoth("On Create");

        pb2 = findViewById(R.id.progressBar2);
        // The spinner stays hidden until the receiver reports status 0.
        pb2.setVisibility(View.GONE);
        btn = findViewById(R.id.repairButton);


        btn.setOnClickListener(view -> repairThisInstallation());

        TextView disclaimerTextView = findViewById(R.id.disclaimerTextView);
        // Shows the Remote Config value for this key, which is the bundled default unless fetched
        // values have been activated.
        disclaimerTextView.setText(mFirebaseRemoteConfig.getString("repair_installation_disclaimer_text"));

    }




    public void repairThisInstallation()
    {
        Intent i = new Intent(this, RepairForegroundService.class);
        // The service is started in the foreground with this action, and its progress comes back
        // only through the broadcasts handled by onNotice.
        i.setAction("ACTION_START_FOREGROUND_SERVICE");

        // add the below code when starting foreground service from an activity
        ContextCompat.startForegroundService(this, i);
    }


    @Override protected void onResume() {
        super.onResume();
        IntentFilter filter;
        filter = new IntentFilter("com.dentalpockets.repair");
        // Registering here and unregistering in onPause means button and spinner updates arrive
        // only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(onNotice, filter);
    }

    @Override protected void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
    }

    private final BroadcastReceiver onNotice= new BroadcastReceiver() {
        @Override public void onReceive(Context ctxt, Intent intent) {

            if(intent.hasExtra("i"))
            {
                // The 999 fallback matches no branch, and any code other than 0, 1 or 2 leaves the
                // views unchanged.
                int i = intent.getIntExtra("i", 999);

                if (i == 0) {
                    pb2.setIndeterminate(true);
                    pb2.setVisibility(View.VISIBLE);
                    logBoth("Repair Started");
                    btn.setEnabled(false);
                } else if (i == 1) {
                    logBoth("Repair Finished.");
                    pb2.setVisibility(View.GONE);
                    btn.setText(R.string.repair_finished);
                    // The button stays disabled after success, so the repair cannot be started
                    // again from this activity instance.
                    btn.setEnabled(false);
                    btn.setBackgroundColor(ContextCompat.getColor(ctxt, R.color.green));
                } else if (i == 2) {
                    logBoth("Repair Error.");
                    pb2.setVisibility(View.GONE);
                    btn.setText(R.string.repair);
                    // On error the button is re-enabled with its original label and colour so the
                    // user can retry.
                    btn.setEnabled(true);
                    btn.setBackgroundColor(ContextCompat.getColor(ctxt, R.color.accent));
                    Toast.makeText(MyApplication.getAppContext(), "Some error occurred while repairing. Please try again later.", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private void logBoth(String message)
    {
        Timber.i("RepairInstallation.java" + " - " + message);
    }

}
