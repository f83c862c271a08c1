/*
 * Posts one notification per start request and then stops. onStartCommand copies the extras into
 * the fields, picks notifyID and resultIntent from the code, and only then calls
 * startInForeground, which reads those fields. On API 26 and up, startMyOwnForeground builds the
 * notification on the "General" channel that createNotificationBuilder registers; older versions
 * build it inline. Each request overwrites the shared fields, so they hold only the latest one.
 */
package com.evneza.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.evneza.activity.NewStartActivity;
import com.evneza.activity.TestActivity;
import com.evneza.mcq.R;

import timber.log.Timber;

/**
 * Foreground service whose notification text comes from the "title" and "notes" extras; "code"
 * picks the notification id and the activity opened on tap. It stops once the notification is
 * posted.
 */
public class MyService extends Service {

    /**
     * Id given to startForeground, set from mNotificationCode to one of 9081, 9002, 9004 or 9003.
     */
    private int notifyID;
    private String mTitle;
    private String mMessage;
    private int mNotificationCode;
    /**
     * Tap action of the notification, wrapped in a PendingIntent; it must be set before
     * startInForeground runs.
     */
    private Intent resultIntent ;
    /**
     * Counts parsed from the "nu_mcq" and "nu_art" string extras; only the default code branch
     * forwards them to NewStartActivity.
     */
    private int mNewMcq, mNewArt;

    private void log(String message){
        Timber.i("MyService: %s",message);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        log("onCreate");
    }

    /** Posts the foreground notification; onStartCommand calls it once the fields are set. */
    private void startInForeground() {
        // API 26 and up take startMyOwnForeground, which also marks the notification ongoing and
        // sets minimum priority and the service category; older versions get a non-ongoing
        // notification built here.
        if (Build.VERSION.SDK_INT >= 26) {
            log("SDK Greater than O");
            startMyOwnForeground();
        } else {
            log("SDK less than O");
            final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // With request code 0 and FLAG_UPDATE_CURRENT, a PendingIntent already held for the
            // same activity is reused and its extras are replaced by those of the newest
            // resultIntent.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notification = createNotificationBuilder();
                notification.setOngoing(false)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(mMessage)) // to show big message
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(mTitle)
                        .setContentText(mMessage)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(resultPendingIntent);

            log("startForeground lessThanO called");
            startForeground(notifyID, notification.build());
        }
    }

    private NotificationCompat.Builder createNotificationBuilder(){
        String NOTIFICATION_CHANNEL_ID = "General";
        // Runs before every post, so the channel exists before the notification names it; creating
        // an existing channel id again adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = NOTIFICATION_CHANNEL_ID;
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager!=null)manager.createNotificationChannel(chan);
        }
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        log("startMyOwnForeground");
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = createNotificationBuilder();
            notification.setOngoing(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(mMessage)) // to show big message
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(mTitle)
                    .setContentText(mMessage)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(resultPendingIntent)
                    .setPriority(NotificationManager.IMPORTANCE_MIN)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE);

        Notification notification1 = notification.build();
        log("startForeground greaterThanO called");
        startForeground(notifyID, notification1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                // A missing string extra leaves the title or message null; a missing "code" reads
                // as 0 and falls to the default branch.
                mTitle = intent.getExtras().getString("title");
                mMessage = intent.getExtras().getString("notes");
                mNotificationCode = intent.getExtras().getInt("code");
                log("intent is null");
                // The counts arrive as strings: "12" becomes 12, an absent key gives 0, and a
                // non-numeric value makes Integer.parseInt throw NumberFormatException.
                if(intent.getExtras().getString("nu_mcq")!=null){
                    String str = intent.getExtras().getString("nu_mcq");
                    if(str!=null)
                        mNewMcq = Integer.parseInt(str);
                    else
                        mNewMcq = 0;
                }else{
                    mNewMcq = 0;
                }

                if(intent.getExtras().getString("nu_art")!=null){
                    String str = intent.getExtras().getString("nu_art");
                    if(str!=null)
                        mNewArt = Integer.parseInt(str);
                    else
                        mNewArt = 0;
                }else{
                    mNewArt = 0;
                }

                // Each code maps to a fixed id, so a later notification with the same code
                // replaces the shown one. For example, code 4862 posts as id 9002 and opens
                // NewStartActivity with no extras.
                if (mNotificationCode == 4888) {
                    notifyID = 9081;

                    resultIntent = new Intent(this, TestActivity.class);
                    resultIntent.putExtra("whereareufrom", 20459531);

                } else if (mNotificationCode == 4862) {
                    notifyID = 9002;

                    resultIntent = new Intent(this, NewStartActivity.class);

                } else if (mNotificationCode == 40001) {
                    notifyID = 9004;

                    resultIntent = new Intent(this, NewStartActivity.class);

                } else {
                    // Any other code, including 0 from a missing extra, posts as id 9003 and
                    // passes the parsed counts to NewStartActivity as int extras under the same
                    // keys.
                    notifyID = 9003;

                    resultIntent = new Intent(this, NewStartActivity.class);
                    resultIntent.putExtra("whereareufrom", 8888);
                    resultIntent.putExtra("nu_mcq",mNewMcq);
                    resultIntent.putExtra("nu_art",mNewArt);
                }
                // Must follow the field assignments above, since the notification is built from
                // mTitle, mMessage, notifyID and resultIntent.
                startInForeground();
                // The notification stays; the service has no more work, so it stops.
                stopForeground(false);
                // Stops only if no newer start request has arrived, so a request delivered in the
                // meantime keeps the service running until its own stopSelf.
                stopSelf(startId);
            }else{
                log("intent.getExtras is null");
            }
        }else{
            log("intent is null");
        }

        // The service is not recreated after being killed until a new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Same parsing as onStartCommand, except that a field whose extra is absent keeps its
        // previous value.
        if (intent != null && intent.getExtras() != null) {
            if (intent.hasExtra("title")) {
                mTitle = intent.getExtras().getString("title");
            }
            if (intent.hasExtra("notes")) {
                mMessage = intent.getExtras().getString("notes");
            }
            if (intent.hasExtra("code")) {
                mNotificationCode = intent.getExtras().getInt("code");
            }

            if(intent.hasExtra("nu_mcq")){
                String str = intent.getExtras().getString("nu_mcq");
                if(str!=null)
                    mNewMcq = Integer.parseInt(str);
            }

            if(intent.hasExtra("nu_art")){
                String str = intent.getExtras().getString("nu_art");
                if(str!=null)
                    mNewArt = Integer.parseInt(str);
            }
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Timber.i("MyService: Service Destroyed");
    }
}
