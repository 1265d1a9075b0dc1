/*
 * Scores installed non-system apps by reading the binary manifest from each APK, turning it into a
 * list of control factors, and combining those factors with a per-app sensitivity exponent.
 * onHandleIntent passes the work to an AsyncTask, whose background step runs fetchMani. fetchMani
 * loops over the packages and stores one AppRecord per scored app through AppHistoryDBHelper. It
 * then folds the per-package scores into one overall score kept in PreferenceHelper. sendMessage
 * broadcasts only when the rules at the end of fetchMani accept the new overall score, and the
 * service then stops itself.
 */
package com.elrolix.controllers.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.elrolix.models.model.AppRecord;
import com.elrolix.persistence.PreferenceHelper;
import com.elrolix.persistence.Preferences;
import com.elrolix.persistence.dbhelpers.AppHistoryDBHelper;
import com.elrolix.utils.Constants;
import com.elrolix.utils.coreutils.AppControls;
import com.elrolix.utils.coreutils.LoggerSafe;
import com.elrolix.utils.coreutils.score.Scores;

import fr.xgouchet.axml.CompressedXmlParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class AppScoreCalculatorService extends IntentService {


	private Context cxt;

	public AppScoreCalculatorService() {
		super("AppScoreCalculatorService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		// The task is only queued here, so onHandleIntent returns at once; fetchMani runs on the
		// AsyncTask's background thread and calls stopSelf itself when it finishes.
		cxt=this;
		new LongOperation(cxt).execute();


	}

    /**
     * Only doInBackground does any work; the other callbacks are empty, and neither the params nor
     * the returned empty string is used.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        Context cxt;

        LongOperation(Context cxt) {
            this.cxt = cxt;
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            fetchMani();
            return "";
        }

    }


	private void fetchMani() {
		PackageManager pm= this.getPackageManager();

		// Maps package name to final score; only packages that reach result.put get an entry, and
		// no entry is 0 because a zero score is replaced with 0.01 first.
		HashMap<String,Double> result= new HashMap<>();

        PreferenceHelper prefHelper =PreferenceHelper.getSingleton();



		float appScore;
		Double secRsc;


        AppHistoryDBHelper db=new AppHistoryDBHelper(AppScoreCalculatorService.this);



		List<PackageInfo> list=pm.getInstalledPackages(0);
		// Reused across iterations, but each scored package assigns it before use, so no package
		// sees another's controls.
		ArrayList<Double> controlList= new ArrayList<>();

		//get app name using package name
		String AppLabel="(unknown)";
		int totalApps=0;
		int sensitiveApps=0;

		for(int i=0;i<list.size();i++){
			ZipFile zf=null;
			try {
				PackageInfo packageInfo = list.get(i);
				final String packageName=packageInfo.applicationInfo.packageName;
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
				// system apps are not scored
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					continue;
				}

                // One package is skipped by exact name, ignoring case.
                if(packageName.equalsIgnoreCase("com.lucideus.safe")) continue;
                ApplicationInfo info = pm.getApplicationInfo(packageName,0);
                AppLabel = (String)((info!=null)?pm.getApplicationLabel(info):"(unknown)");

				//get manifest file
				File appDir= new File(packageInfo.applicationInfo.sourceDir);
				// The APK is opened as a zip to reach AndroidManifest.xml in its compiled binary
				// form, which CompressedXmlParser reads below.
				zf= new ZipFile(appDir);
				ZipEntry ze= zf.getEntry("AndroidManifest.xml");

				InputStream in=null;
				// If the entry is missing or cannot be opened, the exception is only logged and in
				// stays null; the package is then skipped by the continue below, so it gets
				// neither a score nor a record.
				try{
					 in= zf.getInputStream(ze);
					LoggerSafe.e(AppScoreCalculatorService.class,"SUCCESS");
				}catch (Exception ex){
					LoggerSafe.e(AppScoreCalculatorService.class,"ERROR");
				}
				int IS_MANIFEST_READABLE=0;
				if(in!=null) {

					CompressedXmlParser parser = new CompressedXmlParser();

					Document doc = parser.parseDOM(in);


					// The manifest counts as readable only when the document has a root with at
					// least one child, and AppControls scores those children. A parsed but empty
					// manifest leaves controlList empty, so the product stays 1.0 and the score
					// becomes 1.0 to the secRsc power times 4.2, which is 4.2.
					if(doc!=null && doc.getChildNodes().getLength()>0 && doc.getChildNodes().item(0).getChildNodes().getLength()>0){
						NodeList mainNode = doc.getChildNodes().item(0).getChildNodes();
						AppControls appControls=new AppControls(mainNode);
						controlList=appControls.appScore();
						IS_MANIFEST_READABLE=1;
						LoggerSafe.e(AppScoreCalculatorService.class,"IS_MANIFEST_READABLE");
					}else{
						controlList=new ArrayList<>();
						LoggerSafe.e(AppScoreCalculatorService.class,"IS_MANIFEST_READABLE NO");

					}

				}else{
					continue;
				}

                // secRsc is the exponent for the product of controls and depends on whether the
                // app is flagged sensitive in the app-score preferences; the same flag drives the
                // sensitive count below.
                secRsc=Scores.secReqScores(packageName,
						Preferences.getBooleanPreferenceForAppScore(this, packageName),AppScoreCalculatorService.this);

				if(Preferences.getBooleanPreferenceForAppScore(this, packageName))
					sensitiveApps++;

				// Example: controls 0.5 and 0.8 multiply to 0.4; with secRsc 2 that is 0.16, and
				// times 4.2 gives 0.672. Any factor of 0 makes the score 0, which the check below
				// lifts to 0.01.
				Double score=1.0;
				for(Double dd:controlList) {

                    score=score*dd;
                }
                score= Math.pow(score,secRsc)*4.2;

                if(score==0)
                    score=0.01;
                result.put(packageName, score);
                totalApps++;

				 AppRecord appRecord=new AppRecord(packageName, AppLabel, controlList, IS_MANIFEST_READABLE);
				 // Math.abs(score*100)/100 is just the absolute value of score, e.g. 0.672 becomes
				 // 67.2 and then 0.672 again, narrowed to float.
				 appRecord.setAppScore((float) (Math.abs(score*100)/100));
				 db.InsertRecordAppScores(appRecord);

            }catch(Exception e){
				// Any failure for one package, such as a lookup or parse error, is logged and the
				// loop continues with the next package.
				LoggerSafe.e(getClass(),"51j0: "+e.getMessage());

			}finally {
				// Closing the APK also closes the manifest stream read from it.
				try { if(zf!=null) zf.close(); } catch (IOException e) { }
			}

		}

		prefHelper.setSensitiveApps(this,sensitiveApps);
		appScore=(float)Scores.overallAppScore(result);

		prefHelper.setTotalAppsNumber(cxt,totalApps);

		// If the stored overall score is exactly 1.5f, the new score is always stored and
		// broadcast; otherwise it is stored and broadcast only when it differs from the stored
		// value and is not 0.
		if(prefHelper.getAppScore(cxt)==1.5f)
		{
			prefHelper.setAppScore(cxt,appScore);
			sendMessage();
		}
		else
		{
			if(prefHelper.getAppScore(cxt)!=(appScore))
			{
				if(appScore!=0) {
					prefHelper.setAppScore(cxt, appScore);
					sendMessage();
				}
			}
		}
		stopSelf();


	}


	/**
	 * Records the update time, then notifies the notification and score-refresh receivers through
	 * two in-process local broadcasts.
	 */
	private void sendMessage() {

		PreferenceHelper.getSingleton().setLatestAppTimestamp(this, System.currentTimeMillis());

		Intent intent = new Intent(NotificationService.UPDATE_NOTIFICATION);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);


		Intent intent1 = new Intent(Constants.SCORE_REFRESH);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);


	}
}
