/*
 * Runs the device benchmarks once for each start, scores them, counts passing and failing checks,
 * and keeps the results in PreferenceHelper. onHandleIntent resets the counters and calls getData.
 * getData stores the counts and a timestamp, stores the device score when it changes, and then
 * notifies screens through sendMessage.
 */
package com.elrolix.controllers.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.elrolix.controllers.modulars.DeviceBenchmarks;
import com.elrolix.models.pojo.CISModel;
import com.elrolix.persistence.PreferenceHelper;
import com.elrolix.persistence.Preferences;
import com.elrolix.ui.fragments.DeviceScoreFragNew;
import com.elrolix.utils.Constants;
import com.elrolix.utils.coreutils.LoggerSafe;
import com.elrolix.utils.coreutils.score.Scores;

import java.util.ArrayList;

public class DeviceScoreCalculatorService extends IntentService {

    private Context mContext;
    /**
     * Accumulated by findNegPos and reset in onHandleIntent before each run.
     */
    private int positives=0;
    private int negatives=0;

    public DeviceScoreCalculatorService() {
        super("DeviceScoreCalculatorService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;


    }

    @SuppressLint("NewApi")
    private void getData(Context context) {

        boolean isIntegrityTestChecked = Preferences.getBooleanPreference(context, Constants.IsIntegrityTestChecked);

        try {
            DeviceBenchmarks dbm =  new DeviceBenchmarks();
            ArrayList<CISModel> deviceBenchmarkModels =dbm.DeviceBenchmarkList(context);

            // The score is computed before counting; both read the same benchmark list.
            float deviceScore=Scores.cisScoreCalc(deviceBenchmarkModels);
            findNegPos(deviceBenchmarkModels);

            PreferenceHelper prefHelper= PreferenceHelper.getSingleton();
            prefHelper.setFailingTests(context,negatives);
            prefHelper.setPassingTests(context,positives);
            // Stored only after the benchmarks succeed; an exception skips this and every later
            // write in the block.
            prefHelper.setLatestDeviceServiceTimetamp(mContext,""+System.currentTimeMillis());

            // Stores and broadcasts when the stored device score is exactly 1.5f, or when the new
            // score differs from it and is not itself 1.5f. Example: stored 3.0f with new 3.0f
            // does nothing, and stored 3.0f with new 2.5f stores 2.5f.
            if(prefHelper.getDeviceScore(context)==1.5f ||  (prefHelper.getDeviceScore(context)!=deviceScore && deviceScore!=1.5f))
            {
                prefHelper.setDeviceScore(context,deviceScore);
                sendMessage();

            }

        }catch(Exception e){
            LoggerSafe.e(getClass(),e.getMessage());
        }

    }



    /**
     * Nothing is sent when the stored app score is exactly 1.5f; otherwise the device-screen
     * refresh goes out between the score-refresh and notification broadcasts.
     */
    private void sendMessage() {
        PreferenceHelper prf=PreferenceHelper.getSingleton();
        if(prf.getAppScore(getApplicationContext())!=1.5f){
            Intent intent1 = new Intent(Constants.SCORE_REFRESH);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DeviceScoreFragNew.DEVICE_SCREEN_REFRESH));
            Intent intent = new Intent(NotificationService.UPDATE_NOTIFICATION);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }

    }



    private void findNegPos(ArrayList<CISModel> deviceBenchmarkModels) {

        // A disabled model adds to negatives and an enabled one to positives, e.g. five models
        // with two disabled give 2 and 3.
        for(CISModel model : deviceBenchmarkModels){
            if(!model.isEnabled())
                negatives++;
            else
                positives++;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Runs on the service's worker thread, off the main thread, once for each start; the
        // counts start again each time.
        positives=0;
        negatives=0;
        getData(mContext);

    }
}
