/*
 * When a connectivity-change broadcast arrives and internet is available, schedules a repeating
 * broadcast to SampleBC carrying update extras. It first fires about five seconds later and then
 * every four hours. FirebaseApp is initialized on every broadcast before any check, so this also
 * happens for broadcasts that are then ignored. A null intent or action, or any other action,
 * returns right after that. No internet only logs.
 */
package com.evneza.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.evneza.network.NetworkFunctionsKt;
import com.google.firebase.FirebaseApp;

import java.util.Calendar;

import timber.log.Timber;

public class NetworkChangeReceiver extends BroadcastReceiver {
    // Repeat interval of the update alarm: 4 hours
    private static final long UPDATE_INTERVAL_SHORT = 14400000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        FirebaseApp.initializeApp(context);
        logBoth("FirebaseApp.initializeApp(context)");
        if(intent==null || intent.getAction()==null) return;
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            logBoth("Connectivity action"+intent.getAction());
            if(NetworkFunctionsKt.isInternetAvailable(context)) {
                logBoth("Internet is available in Network Change Receiver");

                Intent intentAlarm=new Intent(context,SampleBC.class);
                Bundle bundle=new Bundle();
                bundle.putString("title", "Dental Pockets");
                bundle.putString("notes", "Time for Update)");
                // With this fixed request code and FLAG_UPDATE_CURRENT, each connectivity event
                // reuses one PendingIntent. Each new setRepeating therefore replaces the previous
                // alarm instead of adding another.
                int NETWORK_UPDATE_ALARM_CODE=8624;
                bundle.putInt("code", NETWORK_UPDATE_ALARM_CODE);
                intentAlarm.putExtras(bundle);

                PendingIntent pendingIntent=PendingIntent.getBroadcast(context, NETWORK_UPDATE_ALARM_CODE, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if(alarmManager==null) return;
                // The first trigger is five seconds after this event, so every reconnect restarts
                // the four-hour cycle from now.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,Calendar.getInstance().getTimeInMillis()+5*1000L, UPDATE_INTERVAL_SHORT, pendingIntent);
                logBoth("Alarm set at "+Calendar.getInstance().getTimeInMillis()+"5000");
            } else {
                logBoth("Internet is NOT available in Network Change Receiver");
            }
        }
    }

    /**
     * Prefixes every message with the class file name so its log lines can be filtered together.
     */
    private void logBoth(String s) {
        Timber.i("NetworkChangeReceiver.java: "+s);
    }
}
