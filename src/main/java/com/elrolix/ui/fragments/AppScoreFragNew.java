/*
 * Shows the stored overall app score with a pulsing wave behind a score ring, plus a name-sorted
 * list of per-app scores built from the app history database. Each resume restarts the wave
 * animators and reloads everything from the preferences singleton, the database and the package
 * manager, and onPause cancels the animators. Tapping a row shows a progress dialog, starts the
 * score dialog activity with the row's model, then dismisses the dialog again, because
 * showProgress flips between showing and dismissing. The filter icon opens the sensitivity
 * selector activity.
 */
package com.elrolix.ui.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrolix.R;
import com.elrolix.models.AppSecModel;
import com.elrolix.models.model.AppRecord;
import com.elrolix.persistence.PreferenceHelper;
import com.elrolix.persistence.dbhelpers.AppHistoryDBHelper;
import com.elrolix.ui.activity.AppScoreDialogActivity;
import com.elrolix.ui.activity.AppSensitivitySelectorActivity;
import com.elrolix.ui.adapters.IndividualAppScoresAdapter;
import com.elrolix.utils.utilsui.HelperClass;
import com.elrolix.utils.utilsui.circleprogress.DonutProgress;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class AppScoreFragNew extends Fragment implements IndividualAppScoresAdapter.MyClickListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressBar rippleWave;
    private DonutProgress donutProgress;
    private TextView datetime;
    private TextView val_score;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;
    /**
     * Null while no dialog is shown; showProgress uses this null check to decide whether to show
     * or dismiss.
     */
    private ProgressDialog progressDialog;
    /**
     * The fixed English locale keeps weekday and month names in English whatever the device
     * language; the output is weekday, month, two-digit day and 12-hour time with AM/PM.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("EEE, MMM dd, hh:mm a", Locale.ENGLISH);
    /**
     * Compares view ids, so it acts only for the filter icon it is attached to in onCreateView.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.filter_icon) {
            Intent i = new Intent(getActivity(), AppSensitivitySelectorActivity.class);
            i.putExtra("fromSplash", false);
            startActivity(i);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_score_frag_new, container, false);

        mRecyclerView = view.findViewById(R.id.parent_scores);
        // Nested scrolling is off and focus is refused, so an enclosing scroll container, not the
        // list, handles scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        datetime = view.findViewById(R.id.datetime);
        val_score = view.findViewById(R.id.val_score);
        donutProgress = view.findViewById(R.id.donut_progress);
        donutProgress.setText("");
        // Created once per view and attached to the list in initializeList, which runs on every
        // resume.
        mLayoutManager = new LinearLayoutManager(getActivity());
        rippleWave = view.findViewById(R.id.wave);
        ImageView filter = view.findViewById(R.id.filter_icon);
        filter.setOnClickListener(clickListener);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animators are rebuilt on every resume and cancelled in onPause, so each resumed
        // period has exactly one running set.
        startRippleEffect();
        // Reloads on every resume, so data changed while this screen was hidden is shown on
        // return.
        updateValues();
    }

    private void startRippleEffect()
    {
        // All three animators target the same wave view with the same 30 ms delay and 3000 ms
        // duration, so they stay in step: each cycle the wave grows from 1.0 to 1.8 times its size
        // while fading from opaque to invisible, then jumps back and repeats without end.
        scaleXAnimator = ObjectAnimator.ofFloat(rippleWave, "ScaleX", 1.0f, 1.8f);
        scaleXAnimator.setRepeatCount(Animation.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleXAnimator.setStartDelay(30);
        scaleXAnimator.setDuration(3000);
        scaleXAnimator.start();


        scaleYAnimator = ObjectAnimator.ofFloat(rippleWave, "ScaleY", 1.0f, 1.8f);
        scaleYAnimator.setRepeatCount(Animation.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnimator.setStartDelay(30);
        scaleYAnimator.setDuration(3000);
        scaleYAnimator.start();

        alphaAnimator= ObjectAnimator.ofFloat(rippleWave, "Alpha", 1.0f, 0f);
        alphaAnimator.setRepeatCount(Animation.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setStartDelay(30);
        alphaAnimator.setDuration(3000);
        alphaAnimator.start();
    }

    private void stopRippleEffect()
    {
        // rippleWave is set in onCreateView, which runs before onResume creates the animators, so
        // a non-null view means all three animators exist.
        if(rippleWave != null) {
            alphaAnimator.cancel();
            scaleYAnimator.cancel();
            scaleXAnimator.cancel();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        stopRippleEffect();
    }

    private void updateValues() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getSingleton();
        long timestamp = preferenceHelper.getLatestAppTimestamp(getActivity());
        float score = preferenceHelper.getAppScore(getActivity());

        initializeList(fetchFromDB());
        Date itemDate = new Date(timestamp);
        datetime.setText("Last updated: " + mDateFormat.format(itemDate));
        // Two decimals in the default locale, for example a score of 7.456 shows as 7.46.
        val_score.setText(String.format("%.2f", score));
        // Text colour and both ring strokes are derived from the same score, so the finished and
        // unfinished parts of the ring share one colour.
        val_score.setTextColor(HelperClass.returnColor(score,getResources()));
        donutProgress.setFinishedStrokeColor(HelperClass.returnColor(preferenceHelper.getAppScore(getActivity()),getResources()));
        donutProgress.setUnfinishedStrokeColor(HelperClass.returnColor(preferenceHelper.getAppScore(getActivity()),getResources()));

        Drawable dr = HelperClass.returnWaveDrawble(preferenceHelper.getAppScore(getActivity()),getContext());
        // Progress drops to 0 before the new drawable goes in and rises to 100 after, so the final
        // call is a real change and the new drawable shows fully filled; its bounds are copied
        // from the old drawable so it draws at the same size.
        rippleWave.setProgress(0);
        dr.setBounds(rippleWave.getProgressDrawable().getBounds());
        rippleWave.setProgressDrawable(dr);
        rippleWave.setProgress(100);
    }


    private ArrayList<AppSecModel> fetchFromDB() {

        // A record becomes a row only if its package is still installed, so uninstalled apps drop
        // out of the list without touching the database.
        ArrayList<AppRecord> allAppArray = new AppHistoryDBHelper(getActivity()).retrieveIndividualAppHistory();
        ArrayList<AppSecModel> list = new ArrayList<>();
        AppSecModel model = new AppSecModel();

        for (AppRecord item : allAppArray) {

            if(ifPackageExists(item.getPackageName())) {
                // The score is turned into two-decimal text here, so the row holds a string rather
                // than the float; version and icon are read live from the package manager.
                model = new AppSecModel(item.getAppName(),
                        fetchAppVersion(item.getPackageName()),
                        fetchAppIcon(item.getPackageName()),
                        item.getPackageName(),
                        String.format("%.2f", item.getAppScore()),
                        "", "", "", true);

                // One fixed package name is left out of the list even when it is installed and has
                // a record.
                if(!item.getPackageName().equals("com.lucideus.safe")){
                    list.add(model);
                }
            }
        }

        return list;
    }

    public void openDialog(AppSecModel selectedModel) {


        // runOnUiThread runs the block at once when already on the UI thread, otherwise it posts
        // it there.
        getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(getActivity(), AppScoreDialogActivity.class);
            intent.putExtra("data",selectedModel);
            startActivity(intent);
            // onItemClick has already shown the dialog, so this toggle dismisses it once the
            // activity launch has been requested.
            showProgress();
        });

    }

    // Toggles the progress dialog: shows it when absent, otherwise dismisses it.
    private void showProgress()
    {
        if(progressDialog==null) {
            progressDialog = new ProgressDialog();
            progressDialog.show(getActivity().getSupportFragmentManager(), "ProgressDiag");
        }else{
            progressDialog.dismissAllowingStateLoss();
            progressDialog=null;
        }
    }

    private void initializeList(ArrayList<AppSecModel> appList) {

        // String.compareTo orders by character code, so sorting is case-sensitive: a name starting
        // with Z sorts before one starting with a, since 'Z' is 90 and 'a' is 97.
        Collections.sort(appList, new Comparator<AppSecModel>() {
            @Override
            public int compare(AppSecModel lhs, AppSecModel rhs) {
                return lhs.getApp_name().compareTo(rhs.getApp_name());
            }
        });

        // A new adapter is built on every reload instead of updating the old one, with this
        // fragment as its row-click listener.
        RecyclerView.Adapter mAdapter = new IndividualAppScoresAdapter(appList,this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

    }


    public boolean ifPackageExists(String targetPackage){

        PackageManager pm=getActivity().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only case reported as false.
            pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private String fetchAppVersion(String appPackage) {
        PackageInfo pinfo = null;
        try {
            pinfo = getActivity().getPackageManager().getPackageInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo.versionName;
    }

    private Drawable fetchAppIcon(String appPkg)
    {
        Drawable icon = null;
        try {

            // Yields null when the package is not found; fetchFromDB calls this only after
            // ifPackageExists has passed.
            icon = getActivity().getPackageManager().getApplicationIcon(appPkg);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    @Override
    public void onItemClick(AppSecModel model) {
        // Shows the dialog first; openDialog then toggles it off after starting the activity.
        showProgress();
        openDialog(model);
    }


}
