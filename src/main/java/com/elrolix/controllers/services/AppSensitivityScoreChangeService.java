/*
 * Recomputes each app's score from control lists already saved in AppHistoryDBHelper, without
 * reading any APK. The work starts in onCreate on a plain Thread running calcScore, and
 * onHandleIntent does nothing. calcScore uses the same product-and-power formula as the
 * manifest-based scan and stores updated AppRecords. It then updates the overall score, broadcasts
 * through sendMessage when that score changes under its own rule, and stops the service.
 */
package com.elrolix.controllers.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.elrolix.models.model.AppRecord;
import com.elrolix.persistence.PreferenceHelper;
import com.elrolix.persistence.Preferences;
import com.elrolix.persistence.dbhelpers.AppHistoryDBHelper;
import com.elrolix.utils.Constants;
import com.elrolix.utils.coreutils.LoggerSafe;
import com.elrolix.utils.coreutils.score.Scores;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSensitivityScoreChangeService extends IntentService {



    private Context cxt;

    public AppSensitivityScoreChangeService() {
        super("AppSensitivityScoreChangeService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // cxt is set before the thread starts, so calcScore can use it as soon as it runs.
        cxt=this;

        // onCreate runs only when the service is not already running, so a start that arrives
        // during a scan reaches only the empty onHandleIntent.
        CalcScoreRunnable calcScoreRunnable = new CalcScoreRunnable();
        new Thread(calcScoreRunnable).start();


    }


    private class CalcScoreRunnable implements Runnable {

        @Override
        public void run() {
            calcScore();
        }
    }




    private void calcScore() {

        float appscore;
        long start_time=System.currentTimeMillis();
        PreferenceHelper prefHelper =PreferenceHelper.getSingleton();

        Log.d("serviceStarted","appsensitivitychangeservice");

        HashMap<String,Double> result= new HashMap<>();

        Double secRsc;


        PackageManager pm= this.getPackageManager();

        AppHistoryDBHelper db=new AppHistoryDBHelper(this);
        ArrayList<Double> controlList= new ArrayList<>();

        List<PackageInfo> list=pm.getInstalledPackages(0);

        //get app name using package name
        String AppLabel="(unknown)";
        int sensitiveApps=0;

        int totalApps=0;

        for(int i=0;i<list.size();i++){
            ApplicationInfo appInfo = null;
            try {
                PackageInfo packageInfo = list.get(i);
                final String packageName=packageInfo.applicationInfo.packageName;
                appInfo = pm.getApplicationInfo(packageName, 0);
                // system apps are not scored
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }

                if(packageName.equalsIgnoreCase("com.lucideus.safe")) continue;

                ApplicationInfo info = pm.getApplicationInfo(packageName,0);

                AppLabel = (String)((info!=null)?pm.getApplicationLabel(info):"(unknown)");

                secRsc=Scores.secReqScores(packageName,
                        Preferences.getBooleanPreferenceForAppScore(this, packageName),this);

                // Sensitive apps are counted before the stored history is checked, so an app with
                // no saved control list still adds to sensitiveApps but not to totalApps.
                if(Preferences.getBooleanPreferenceForAppScore(this, packageName))
                    sensitiveApps++;

                Double score=1.0;

                int IS_MANIFEST_READABLE=0;

                // The control list and readable flag come from the stored history for this
                // package; a package never scanned from its manifest has no list and is left out
                // of result.
                controlList=db.retrieveControlHistory(packageName);
                IS_MANIFEST_READABLE = db.retrieveManifestReadableHistory(packageName);

                if(controlList!=null && controlList.size()>0) {
                    for (Double dd : controlList)
                        score = score * dd;

                    // Example: stored controls 0.9 and 0.5 with secRsc 1 give 0.45 times 4.2,
                    // about 1.89; a zero product is lifted to 0.01 next.
                    score = Math.pow(score, secRsc) * 4.2;

                    if (score == 0)
                        score = 0.01;

                    result.put(packageName, score);

                    AppRecord appRecord = new AppRecord(packageName, AppLabel, controlList, IS_MANIFEST_READABLE);
                    totalApps++;
                    appRecord.setAppScore((float) (Math.abs(score * 100) / 100));
                    db.InsertRecordAppScores(appRecord);
                }


            }catch(Exception ex){
                // A failure for one package is logged and the loop continues.
                LoggerSafe.e(getClass(),ex.getMessage());

            }

        }

        prefHelper.setSensitiveApps(this,sensitiveApps);


        appscore=(float)Scores.overallAppScore(result);
        prefHelper.setTotalAppsNumber(cxt,totalApps);

        // If the stored score is exactly 1.5f, the new one is always stored and broadcast.
        // Otherwise it is stored and broadcast only when it differs and is not itself 1.5f; unlike
        // the manifest-based scan, a new score of 0 passes this test.
        if(prefHelper.getAppScore(cxt)==1.5f)
        {
            prefHelper.setAppScore(cxt,appscore);
            sendMessage();
        }
        else
        {
            if(prefHelper.getAppScore(cxt)!=(appscore))
            {
                if(!(appscore==1.5f))
                {
                    prefHelper.setAppScore(this,appscore);
                    sendMessage();
                }
            }
        }



        stopSelf();


    }

    private void sendMessage() {
        PreferenceHelper.getSingleton().setLatestAppTimestamp(cxt, System.currentTimeMillis());

        Intent intent = new Intent(NotificationService.UPDATE_NOTIFICATION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


        Intent intent1 = new Intent(Constants.SCORE_REFRESH);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);



    }

    /**
     * Queued starts do no work here, because calcScore is launched from onCreate.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {



    }
}
