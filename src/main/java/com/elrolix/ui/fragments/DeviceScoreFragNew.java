/*
 * Shows the device security score with its list of device benchmark checks, split into passed and
 * failed. updateToCurrent runs on each onResume, and on each local broadcast with the
 * DEVICE_SCREEN_REFRESH action while the view exists. It rebuilds the list through
 * DeviceBenchmarks, recounts passed (isEnabled) and failed items, and paints the score from
 * PreferenceHelper with its color and wave drawable. The positives and negatives headers toggle
 * two mutually exclusive filters over that list, and tapping an item opens DetailCISItemDialogNew.
 * A pulsing ripple runs between onResume and onPause.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolix.R;
import com.elrolix.controllers.modulars.DeviceBenchmarks;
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

public class DeviceScoreFragNew extends Fragment implements CISAdapter.MyClickListener, View.OnClickListener {
    private TextView val_score;
    private TextView datetime;
    private ProgressBar rippleWave;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;
    private DonutProgress donutProgress;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RelativeLayout negativeParent, positiveParent;
    private TextView minus, plus;
    private ArrayList<CISModel> negatives;
    private ArrayList<CISModel> positives;
    private ImageView thumbsUp, thumbsDown;
    /**
     * Full list from the latest updateToCurrent; positives and negatives are split from it.
     */
    private ArrayList<CISModel> currentArray;
    /**
     * Counts of failed and passed items, which always equal the sizes of negatives and positives.
     */
    private int neg = 0, pos = 0;
    /**
     * positiv and negativ are the filter flags, and at most one is true at a time. isCurrent
     * becomes true once a full list has been loaded; only then does turning a filter off show that
     * list.
     */
    private boolean positiv = false, negativ = false, isCurrent;
    /**
     * Formats the timestamp as weekday, month, day and 12-hour time with AM/PM, using English
     * names whatever the device locale.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("EEE, MMM dd, hh:mm a", Locale.ENGLISH);

    /**
     * Action that any local broadcaster can send to make this screen reload its data.
     */
    public static String DEVICE_SCREEN_REFRESH = "com.perception.safe.DeviceScoreFrag.Screen.Refresh";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_score_frag_new, container, false);
        positiveParent = view.findViewById(R.id.positives_parent);
        positiveParent.setOnClickListener(this);
        plus = view.findViewById(R.id.positives_tv);
        thumbsUp = view.findViewById(R.id.thumbs_up);
        negativeParent = view.findViewById(R.id.negatives_parent);
        negativeParent.setOnClickListener(this);
        minus = view.findViewById(R.id.negatives_tv);
        thumbsDown = view.findViewById(R.id.thumbs_down);
        mRecyclerView = view.findViewById(R.id.item_list);
        val_score = view.findViewById(R.id.val_score);
        rippleWave = view.findViewById(R.id.wave);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        datetime = view.findViewById(R.id.datetime);
        donutProgress = view.findViewById(R.id.donut_progress);
        donutProgress.setText("");
        view.findViewById(R.id.filter_icon).setVisibility(View.INVISIBLE);
        // Paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(screenRefresh, new IntentFilter(DEVICE_SCREEN_REFRESH));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Animators are recreated on every resume and cancelled in onPause, which always follows a
        // resume.
        startRippleEffect();
        PreferenceHelper pref = PreferenceHelper.getSingleton();
        // Each resume reloads the benchmarks, shows the list under the current filter and stamps
        // the current time.
        updateToCurrent(System.currentTimeMillis(), pref.getDeviceScore(getActivity()));
    }

    /**
     * The scale from 1 to 1.8 and the fade from opaque to clear share the same 30 ms delay and
     * 3000 ms cycle, so they restart together as one expanding, fading ring.
     */
    private void startRippleEffect() {
        scaleXAnimator = ObjectAnimator.ofFloat(rippleWave, "ScaleX", 1f, 1.8f);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleXAnimator.setStartDelay(30);
        scaleXAnimator.setDuration(3000);
        scaleXAnimator.start();

        scaleYAnimator = ObjectAnimator.ofFloat(rippleWave, "ScaleY", 1f, 1.8f);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnimator.setStartDelay(30);
        scaleYAnimator.setDuration(3000);
        scaleYAnimator.start();

        alphaAnimator = ObjectAnimator.ofFloat(rippleWave, "Alpha", 1.0f, 0.0f);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setStartDelay(30);
        alphaAnimator.setDuration(3000);
        alphaAnimator.start();
    }

    private void stopRippleEffect() {
        // The animator fields start out null and are set by startRippleEffect, so that method must
        // have run first.
        alphaAnimator.cancel();
        scaleYAnimator.cancel();
        scaleXAnimator.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRippleEffect();
    }


    @Override
    public void onItemClick(CISModel cisModel) {
        openDetails(cisModel);
    }

    /**
     * The item travels as the "data" parcelable argument, the key DetailCISItemDialogNew reads
     * back.
     */
    public void openDetails(CISModel cisModel) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Bundle arguments = new Bundle();
        arguments.putParcelable("data", cisModel);
        DetailCISItemDialogNew detailCISItemDialog = new DetailCISItemDialogNew();
        detailCISItemDialog.setArguments(arguments);
        detailCISItemDialog.show(fm, "device_cis_item");
    }

    @Override
    public void onClick(View view) {
        // Each header toggles its own filter and turns off the other. Starting unfiltered, tapping
        // positives shows positives and sets positiv. Tapping negatives then shows negatives,
        // clears positiv and its icon, and sets negativ. Tapping negatives again shows the full
        // list and clears negativ.
        switch (view.getId()) {
            case R.id.positives_parent:
                if (!positiv) {
                    updateList(positives);
                    thumbsUp.setImageDrawable(getResources().getDrawable(R.drawable.thumbs_up_filled_new));
                    if (negativ) {
                        thumbsDown.setImageDrawable(getResources().getDrawable(R.drawable.thumbs_down_unfilled_new));
                        negativ = !negativ;
                    }
                } else {
                    if (isCurrent) {
                        updateList(currentArray);
                    }

                    if (negativ) {
                        negativ = !negativ;
                        thumbsDown.setImageDrawable(getResources().getDrawable(R.drawable.thumbs_down_unfilled_new));
                    }
                    thumbsUp.setImageDrawable(getResources().getDrawable(R.drawable.thumbsup_unfilled_new));
                }
                positiv = !positiv;
                break;

            case R.id.negatives_parent:
                if (!negativ) {
                    updateList(negatives);
                    thumbsDown.setImageDrawable(getResources().getDrawable(R.drawable.thumbs_down_filled_new));
                    if (positiv) {
                        positiv = !positiv;
                        thumbsUp.setImageDrawable(getResources().getDrawable(R.drawable.thumbsup_unfilled_new));
                    }
                } else {
                    if (isCurrent) {
                        updateList(currentArray);
                    }
                    if (positiv) {
                        thumbsUp.setImageDrawable(getResources().getDrawable(R.drawable.thumbsup_unfilled_new));
                        positiv = !positiv;
                    }
                    thumbsDown.setImageDrawable(getResources().getDrawable(R.drawable.thumbs_down_unfilled_new));
                }
                negativ = !negativ;
                break;

        }
    }

    private void updateList(ArrayList<CISModel> array) {
        // A new adapter is built for each change instead of updating the old one. This fragment is
        // its click listener, so item taps reach onItemClick.
        mAdapter = new CISAdapter(array, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * update views as per current score
     */
    @SuppressLint("NewApi")
    private void updateToCurrent(long current_time, float current_score) {
        // Rebuilds the benchmark list from scratch, recounts passed and failed items, and shows
        // every item, or the filtered ones while a filter is on.
        currentArray = new DeviceBenchmarks().DeviceBenchmarkList(getActivity());
        findNegPos(currentArray);
        minus.setText(String.valueOf(neg));
        plus.setText(String.valueOf(pos));
        isCurrent = true;
        // The filter in force survives a refresh: the freshly split positives or negatives are
        // shown instead of the full list.
        updateList(positiv ? positives : negativ ? negatives : currentArray);
        Date date = new Date(current_time);
        datetime.setText("Last updated: " + mDateFormat.format(date));
        PreferenceHelper pref = PreferenceHelper.getSingleton();
        // The score shows with two decimals in the default locale, so 7.456 appears as 7.46. This
        // value and the colors below are read again from PreferenceHelper at each use.
        val_score.setText(String.format("%.2f", pref.getDeviceScore(getActivity())));
        val_score.setTextColor(HelperClass.returnColor(pref.getDeviceScore(getActivity()), getResources()));
        donutProgress.setFinishedStrokeColor(HelperClass.returnColor(pref.getDeviceScore(getActivity()), getResources()));
        donutProgress.setUnfinishedStrokeColor(HelperClass.returnColor(pref.getDeviceScore(getActivity()), getResources()));
        Drawable drawable = HelperClass.returnWaveDrawble(pref.getDeviceScore(getActivity()), getContext());
        // Progress drops to 0 and rises back to 100 around the swap, so the bar's progress is set
        // again, at full, once the new drawable is in place.
        rippleWave.setProgress(0);
        // The new drawable takes the old one's bounds, so it fills the same area.
        drawable.setBounds(rippleWave.getProgressDrawable().getBounds());
        rippleWave.setProgressDrawable(drawable);
        rippleWave.setProgress(100);

    }

    /**
     * Rebuilds both lists and counts from zero on every call. For 10 items of which 3 are not
     * enabled, neg is 3 and pos is 7.
     */
    private void findNegPos(ArrayList<CISModel> currentArray) {
        neg = 0;
        pos = 0;
        positives = new ArrayList<>();
        negatives = new ArrayList<>();
        for (CISModel cisModel : currentArray) {
            if (!cisModel.isEnabled()) {
                negatives.add(cisModel);
                neg = neg + 1;
            } else {
                positives.add(cisModel);
                pos = pos + 1;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(screenRefresh);
    }

    /**
     * Refreshes the screen with the current time on any non-null intent. It stays registered for
     * the view's whole lifetime, so it also fires while the fragment is paused.
     */
    BroadcastReceiver screenRefresh = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                PreferenceHelper pref = PreferenceHelper.getSingleton();
                updateToCurrent(System.currentTimeMillis(), pref.getDeviceScore(getActivity()));
            }

        }

    };
}
