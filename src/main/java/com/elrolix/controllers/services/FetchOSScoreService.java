/*
 * Computes the OS score from local vulnerability data and saves it when the device's security
 * patch string changes. Callers use startActionFetchingOSScoreAndNVDDB, which starts this service
 * only when the stored patch string is empty or differs from the current one. onHandleIntent saves
 * the current patch string, records a start timestamp and calls FetchOsScoreLocally.
 * FetchOsScoreLocally copies the OSScoreProcessor result into POJOs and stores the totals and
 * score. It then passes them to saveOSScoreData, which writes them as JSON to a private file and
 * broadcasts.
 */
package com.elrolix.controllers.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elrolix.LocalScore.CWE;
import com.elrolix.LocalScore.NVD;
import com.elrolix.LocalScore.OSScore;
import com.elrolix.LocalScore.OSScoreProcessor;
import com.elrolix.models.pojo.CvePojo;
import com.elrolix.models.pojo.Cwe;
import com.elrolix.models.pojo.OSScorePojo;
import com.elrolix.persistence.PreferenceHelper;
import com.elrolix.utils.Constants;
import com.elrolix.utils.coreutils.LoggerSafe;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FetchOSScoreService extends IntentService {

    private Context mContext ;

    /**
     * Only intents carrying this action are handled in onHandleIntent; any other intent is
     * ignored.
     */
    private static final String ACTION_FETCH_OS_SCORE = "com.elrolix.perception.background" +
            ".action.ACTION.FETCH.OS.SCORE";


    public FetchOSScoreService() {
        super("FetchOSScore");
    }

    private void sendMessage(float score) {
        PreferenceHelper prf=PreferenceHelper.getSingleton();
        if(prf.getAppScore(getApplicationContext())!=1.5f){
             Intent intent = new Intent(NotificationService.UPDATE_NOTIFICATION);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            Intent intent1 = new Intent(Constants.SCORE_REFRESH);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);

        }

    }

    public static void startActionFetchingOSScoreAndNVDDB(Context context) {
        String sdkVersionPrev="";
        String sdkVersion="";
        PreferenceHelper prefHelper= PreferenceHelper.getSingleton();
        sdkVersionPrev=prefHelper.getSdkVersion(context);
        try{
            // SECURITY_PATCH is read only from LOLLIPOP_MR1 onward, and a missing field is caught
            // as NoSuchFieldError; on older releases or on failure the current string stays empty.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1)
                sdkVersion= Build.VERSION.SECURITY_PATCH;
        }catch (NoSuchFieldError nsf){
            sdkVersion="";
        }catch (Exception e){
            sdkVersion="";

        }

        // Starts the service when no patch string is stored or the stored one differs, ignoring
        // case. On a device where no patch string is ever stored, the empty check passes on every
        // call, so the service starts each time.
        if(TextUtils.isEmpty(sdkVersionPrev)||!sdkVersionPrev.equalsIgnoreCase(sdkVersion)){
            Intent intent = new Intent(context, FetchOSScoreService.class);
            intent.setAction(ACTION_FETCH_OS_SCORE);
            context.startService(intent);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FETCH_OS_SCORE.equals(action)) {
                // The current patch string is stored before scoring, so a later call with the same
                // patch does not start the service again even if scoring then fails.
                setSdkVersion();
                mContext=this;
                PreferenceHelper preferenceHelper =
                        PreferenceHelper.getSingleton();
                long time=System.currentTimeMillis();
                preferenceHelper.setLatestOsServiceTimetamp(mContext,""+time);

                    FetchOsScoreLocally();

            }
        }
    }

    @SuppressLint("InlinedApi")
    private void FetchOsScoreLocally() {
            // calcScoreChanges does the scoring; the rest of this method copies its CWE and CVE
            // objects, field by field and in order, into the POJO classes that saveOSScoreData
            // serializes.
            OSScore oss = new OSScoreProcessor().calcScoreChanges(this);
        OSScorePojo osScorePojo =new OSScorePojo();
        osScorePojo.setOsScore(oss.getOsScore());
        List<CWE> cwes = oss.getCwes();
        List<Cwe> pojoCwes = new ArrayList<>();
        for(int i=0;i<cwes.size();i++){
            Cwe cwe = new Cwe();
            cwe.setCweId(cwes.get(i).getCweId());
            cwe.setCweScore(cwes.get(i).getCweScore());
            cwe.setDescription(cwes.get(i).getDescription());
            cwe.setName(cwes.get(i).getName());
            cwe.setType(cwes.get(i).getType());

            List<NVD> cvesNVD = cwes.get(i).getCves();
            ArrayList<CvePojo> cvePojoList = new ArrayList<>();
            for(int j=0; j<cvesNVD.size();j++){
                CvePojo cvePojo = new CvePojo();
                cvePojo.setCveDescription(cvesNVD.get(j).getDescription());
                cvePojo.setCveId(cvesNVD.get(j).getCveId());
                cvePojo.setCvssScore2(cvesNVD.get(j).getCvssScore2());
                cvePojo.setCvssVector2(cvesNVD.get(j).getCvssVector2());
                cvePojo.setLastModifiedDate(cvesNVD.get(j).getLastModifiedDate());
                cvePojo.setPublishedDate(cvesNVD.get(j).getPublishedDate());
                cvePojoList.add(cvePojo);
            }

            cwe.setCves(cvePojoList);
            pojoCwes.add(cwe);
        }

        osScorePojo.setCwes(pojoCwes);
        PreferenceHelper prefHelper= PreferenceHelper.getSingleton();
            // The stored total is the number of CWE entries, not of CVEs; e.g. two CWEs with three
            // CVEs each stores 2.
            prefHelper.setTotalVulns(mContext,pojoCwes.size());
            prefHelper.setOsScore(mContext,osScorePojo.getOsScore());
        prefHelper.setLatestOsTimestamp(mContext, System.currentTimeMillis());

            // When the POJO score is null, no file is written and no broadcast is sent, although
            // the score, total and timestamp above are already saved.
            if (osScorePojo.getOsScore() != null) {
                saveOSScoreData(oss.getOsScore(),osScorePojo);
            }

    }

    private void saveOSScoreData(float score, OSScorePojo osScorePojo) {
        PreferenceHelper prefHelper= PreferenceHelper.getSingleton();
        prefHelper.setOsScore(mContext,score);

        prefHelper.setLatestOsTimestamp(mContext,System.currentTimeMillis());
        // This JSON timestamp is read separately from the one stored just above, so the two can
        // differ by a few milliseconds.
        osScorePojo.setTimestamp("" + System.currentTimeMillis());
       try{
           Gson gson = new GsonBuilder().create();

        String json = gson.toJson(osScorePojo);

        LoggerSafe.d(getClass(), json);

            // MODE_PRIVATE without append replaces the file's contents, so the file holds only the
            // latest result; try-with-resources closes the stream even if the write throws.
            try (FileOutputStream fos = openFileOutput(Constants.FinalCVEList,
                    MODE_PRIVATE)) {
                fos.write(json.getBytes());
            }

       }catch (Exception ex){
           LoggerSafe.e(getClass(), ex.getMessage());
       }

        // Reached even when serializing or writing failed, because the catch above only logs.
        sendMessage(score);
    }
    /**
     * Stores the patch string only when it is non-empty; on older releases nothing is written and
     * the previous value stays, while a NoSuchFieldError stores an empty string.
     */
    private void setSdkVersion() {
        PreferenceHelper prefHelper= PreferenceHelper.getSingleton();
        try {
            String sdkVersion="";
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1)
                sdkVersion= Build.VERSION.SECURITY_PATCH;

            if(!TextUtils.isEmpty(sdkVersion))
                prefHelper.setSdkVersion(this,sdkVersion);
        }catch (NoSuchFieldError nsf){
            prefHelper.setSdkVersion(this,"");
        }catch (Exception e){
            prefHelper.setSdkVersion(this,"");

        }

    }
}
