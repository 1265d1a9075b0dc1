/*
 * Shows the connection score screen: a score ring, wave animation and timestamp taken from stored
 * preferences, plus a list of connection benchmark items split into enabled (positive) and
 * disabled (negative) groups with their counts. updateToCurrent rebuilds all of this on each
 * resume and whenever a local broadcast with the CONNECTIONSCREENREFRESH action arrives. The
 * receiver is registered in onResume and removed in onPause, so refreshes only land while the
 * screen is resumed. The thumbs-up and thumbs-down panels toggle a filter on the list, and tapping
 * an item opens a detail dialog for that item.
 */
package com.elrolix.ui.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolix.R;
import com.elrolix.controllers.modulars.ConnectionBenchmarks;
import com.elrolix.models.pojo.CISModel;
import com.elrolix.persistence.PreferenceHelper;
import com.elrolix.ui.adapters.CISAdapter;
import com.elrolix.utils.utilsui.HelperClass;
import com.elrolix.utils.utilsui.circleprogress.DonutProgress;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ConnectionScoreFragmentNew extends Fragment implements CISAdapter.MyClickListener, View.OnClickListener {


    /**
     * Local broadcast action; sending an intent with it while this fragment is resumed makes it
     * reload the score and the items.
     */
    public static String CONNECTIONSCREENREFRESH = "com.perception.safe.ConnectionScoreScreenRefresh";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    private TextView plus;
    private TextView minus;
    /**
     * Counts of disabled and enabled items from the last findNegPos call, shown in the minus and
     * plus text views.
     */
    private int neg = 0;
    private int pos = 0;
    private DateFormat mDateFormat = new SimpleDateFormat("EEE, MMM dd, hh:mm a", Locale.ENGLISH);
    private ProgressBar mainProgressBar;
    private ProgressBar rippleWave;
    private DonutProgress donutProgress;
    private TextView datetime;
    private TextView val_score;

    private ImageView thumbsUp;
    private ImageView thumbsDown;
    private RelativeLayout positivesParent;
    private RelativeLayout negativesParent;

    private ArrayList<CISModel> currentArray ;
    private ArrayList<CISModel> historyArray;
    private ArrayList<CISModel> positives;
    private ArrayList<CISModel> negatives;


    /**
     * Which filter is on; onClick keeps at most one of them true, and both false means the full
     * list is shown.
     */
    private boolean positiv = false;
    private boolean negativ = false;
    /**
     * Chooses the list restored when a filter is switched off: currentArray when true,
     * historyArray otherwise.
     */
    private boolean isCurrent;


    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conn_score_frag_new, container, false);

        positivesParent = view.findViewById(R.id.positives_parent);
        positivesParent.setOnClickListener(this);
        plus = view.findViewById(R.id.positives_tv);
        thumbsUp = view.findViewById(R.id.thumbs_up);
        rippleWave = view.findViewById(R.id.wave);
        negativesParent = view.findViewById(R.id.negatives_parent);
        negativesParent.setOnClickListener(this);

        minus = view.findViewById(R.id.negatives_tv);
        thumbsDown = view.findViewById(R.id.thumbs_down);

        mRecyclerView = view.findViewById(R.id.item_list);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setFocusable(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);

        datetime = view.findViewById(R.id.datetime);
        val_score = view.findViewById(R.id.val_score);

        donutProgress = view.findViewById(R.id.donut_progress);
        donutProgress.setText("");
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Animators are recreated on each resume and cancelled in onPause.
        startRippleEffect();

        PreferenceHelper preferenceHelper = PreferenceHelper.getSingleton();

        // The stored timestamp comes back as a string, which updateToCurrent parses as epoch
        // milliseconds.
        updateToCurrent(preferenceHelper.getLatestConnTimestamp(getActivity()),
                preferenceHelper.getConnectionScore(getActivity()));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((screenRefresh),
                new IntentFilter(CONNECTIONSCREENREFRESH));
    }

    private void startRippleEffect()
    {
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
    // onPause is the only caller and always follows onResume, where startRippleEffect set all
    // three animators.
    alphaAnimator.cancel();
    scaleYAnimator.cancel();
    scaleXAnimator.cancel();


    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(CISModel selectedModel) {
        openDetails(selectedModel);
    }

    public void openDetails(CISModel selectedModel) {

        // The dialog is shown through the activity's fragment manager under the tag conn_cis_item,
        // and the item travels as a Parcelable under the key data in the dialog's arguments, which
        // the framework keeps when it recreates the dialog.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle extras = new Bundle();
        extras.putParcelable("data", selectedModel);
        DetailCISItemDialogNew detail = new DetailCISItemDialogNew();
        detail.setArguments(extras);
        detail.show(fm, "conn_cis_item");
    }

   BroadcastReceiver screenRefresh = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            // Nothing in the intent is read; any non-null delivery triggers a full reload from
            // preferences.
            if (intent != null) {

                PreferenceHelper preferenceHelper = PreferenceHelper.getSingleton();
                updateToCurrent(preferenceHelper.getLatestConnTimestamp(getActivity()),preferenceHelper.getConnectionScore(getActivity()));
            }
        }
    };

    @SuppressLint("NewApi")
    private void updateToCurrent(String timestamp, float score) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getSingleton();
        // Benchmark items are rebuilt from scratch on every call rather than cached.
        currentArray = new ConnectionBenchmarks().ConnectionBenchmarkItems(getActivity());
        // Counts are recomputed before the text views are set, so they always match the newly
        // built items.
        findNegPos(currentArray);
        minus.setText(String.valueOf(neg));
        plus.setText(String.valueOf(pos));
        isCurrent = true;
        // Keeps the active filter across refreshes: for example 7 items with 5 enabled show plus 5
        // and minus 2, and with thumbs-up on, the list shows just those 5.
        updateList(positiv ? positives : negativ ? negatives : currentArray);

        // Long.parseLong throws NumberFormatException unless the timestamp is a decimal number, so
        // the stored value must be epoch milliseconds written as digits.
        Date itemDate = new Date(Long.parseLong(timestamp));
        datetime.setText("Last updated: " + mDateFormat.format(itemDate));
        // Two decimals in the default locale, for example 7.456 shows as 7.46.
        val_score.setText(String.format("%.2f",preferenceHelper.getConnectionScore(getContext())));

        val_score.setTextColor(HelperClass.returnColor(preferenceHelper.getConnectionScore(getActivity()),getResources()));
        donutProgress.setFinishedStrokeColor(HelperClass.returnColor(preferenceHelper.getConnectionScore(getActivity()),getResources()));
        donutProgress.setUnfinishedStrokeColor(HelperClass.returnColor(preferenceHelper.getConnectionScore(getActivity()),getResources()));
        Drawable dr = HelperClass.returnWaveDrawble(preferenceHelper.getConnectionScore(getActivity()),getContext());
        // Same wave swap as the app score screen: progress goes to 0, the new drawable takes the
        // old bounds, then progress goes to 100 so the change is applied.
        rippleWave.setProgress(0);
        dr.setBounds(rippleWave.getProgressDrawable().getBounds());
        rippleWave.setProgressDrawable(dr);
        rippleWave.setProgress(100);
    }

    private void findNegPos(ArrayList<CISModel> array) {
        // Counts and both lists are reset on each call, so repeated refreshes do not add to
        // earlier results.
        neg = 0;
        pos = 0;
        positives = new ArrayList<>();
        negatives = new ArrayList<>();

        for (CISModel item : array) {
            // Enabled items count as positives and all others as negatives, so pos plus neg equals
            // the array size.
            if (item.isEnabled()) {
                positives.add(item);
                pos++;
            } else {
                neg++;
                negatives.add(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both panels follow one pattern: tapping a filter that is off shows its group and
        // switches the other filter off, while tapping a filter that is on restores the unfiltered
        // list and switches both off. For example, with thumbs-down on, tapping thumbs-up shows
        // the positives, marks thumbs-down unselected and leaves only positiv true.
        switch (v.getId()) {
            case R.id.positives_parent:
                if (!positiv) {
                    updateList(positives);
                    thumbsUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_up_selected));
                    if (negativ) {

                        thumbsDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_down_unselected));
                        negativ = !negativ;
                    }

                } else {
                    if (isCurrent) {
                        updateList(currentArray);
                    } else {
                        updateList(historyArray);
                    }
                    if (negativ) {
                        negativ = !negativ;
                        thumbsDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_down_unselected));

                    }
                    thumbsUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_up_unselected));
                }

                // Flipped after the branch, which reads the old value to decide between filtering
                // and restoring.
                positiv = !positiv;
                break;

            case R.id.negatives_parent:
                if (!negativ) {
                    updateList(negatives);
                    thumbsDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_down_selected));
                    if (positiv) {
                        positiv = !positiv;
                        thumbsUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_up_unselected));
                    }

                } else {

                    if (isCurrent) {
                        updateList(currentArray);
                    } else {
                        updateList(historyArray);
                    }
                    if (positiv) {
                        positiv = !positiv;
                        thumbsUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_up_unselected));
                    }
                    thumbsDown.setImageDrawable(getResources().getDrawable(R.drawable.ic_thumbs_down_unselected));
                }
                negativ = !negativ;

                break;

            default:
               break;
        }
    }


    private void updateList(ArrayList<CISModel> array) {
        // A new adapter per call, with this fragment as its item click listener, so onItemClick
        // receives taps from whichever list is shown.
        mAdapter = new CISAdapter(array, getActivity(),this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRippleEffect();
        // Passes the same receiver instance registered in onResume, which is how
        // LocalBroadcastManager finds the registration to remove.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(screenRefresh);
    }

}
