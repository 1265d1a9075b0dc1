/*
 * Runs the connection benchmarks once for each start, counts passing and failing checks, and turns
 * the results into a connection score kept in PreferenceHelper. onHandleIntent clears the counters
 * and calls getData. getData stores the counts and the score, and calls sendMessage when the score
 * changes. The counters are instance fields, so they have to be reset before each run.
 */
package com.elrolix.controllers.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.elrolix.controllers.modulars.ConnectionBenchmarks;
import com.elrolix.models.pojo.CISModel;
import com.elrolix.persistence.PreferenceHelper;
import com.elrolix.ui.fragments.ConnectionScoreFragmentNew;
import com.elrolix.utils.Constants;
import com.elrolix.utils.coreutils.LoggerSafe;
import com.elrolix.utils.coreutils.score.Scores;

import java.util.ArrayList;

public class ConnectionScoreCalculatorService extends IntentService {

    private Context cxt;

    /**
     * Filled by passedFailedControls, which only adds to them; onHandleIntent resets both to 0 for
     * each run.
     */
    private int negatives=0,positives=0;

    public ConnectionScoreCalculatorService() {
        super("ConnectionScoreCalculatorService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        cxt=this;


    }

    @SuppressLint("NewApi")
    private void getData(Context cxt) {
        final PreferenceHelper prefHelper= PreferenceHelper.getSingleton();
        // The timestamp is stored before the benchmarks run, so it is updated even when the run
        // then throws.
        final String currConnectionTimestamp=""+System.currentTimeMillis();
        prefHelper.setLatestConnTimestamp(cxt,currConnectionTimestamp);
        try {
            ConnectionBenchmarks cbm=new ConnectionBenchmarks();

            ArrayList<CISModel> connectionBenchmarkModels= cbm.ConnectionBenchmarkItems(cxt);

            passedFailedControls(connectionBenchmarkModels);
            prefHelper.setFailingConnTests(cxt,negatives);
            prefHelper.setPassingConnTests(cxt,positives);

             float connectionScore=Scores.cisScoreCalc(connectionBenchmarkModels);

            // If the stored score is exactly 0.01f, the new score is always broadcast and stored.
            // Otherwise nothing happens when the new score equals the stored one or is itself
            // 0.01f, and any other score is broadcast and stored. In both branches the broadcast
            // is sent before the new value is saved.
            if(!(prefHelper.getConnectionScore(this)!=0.01f)){

                sendMessage(connectionScore);
                prefHelper.setConnectionScore(this,connectionScore);
            }
            else if(prefHelper.getConnectionScore(this)==connectionScore || connectionScore==0.01f){
                LoggerSafe.d(getClass(),"connection score has not changed");
            }else{
                sendMessage(connectionScore);
                prefHelper.setConnectionScore(this,connectionScore);

            }


        }catch(Exception e){
            LoggerSafe.e(getClass(),e.getMessage());
        }


    }

    /**
     * Sends the three refresh broadcasts only when the stored app score is not exactly 1.5f;
     * otherwise nothing is sent.
     */
    private void sendMessage(float connectionScore) {

        PreferenceHelper prf=PreferenceHelper.getSingleton();
        if(prf.getAppScore(getApplicationContext())!=1.5f){

            Intent intent = new Intent(NotificationService.UPDATE_NOTIFICATION);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            Intent intent1 = new Intent(Constants.SCORE_REFRESH);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ConnectionScoreFragmentNew.CONNECTIONSCREENREFRESH));

        }

    }

    private void passedFailedControls(ArrayList<CISModel> cisModel) {

        // A disabled model counts as failing and an enabled one as passing; e.g. three models with
        // one disabled give negatives 1 and positives 2.
        for(CISModel model : cisModel){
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
        getData(cxt);

    }
}
