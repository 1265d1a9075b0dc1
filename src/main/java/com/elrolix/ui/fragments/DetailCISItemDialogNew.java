/*
 * Shows one CIS benchmark result in a dialog: title, description, remediation text, a secure or
 * insecure status with a colored dot, a link that launches the item's settings intent, and its
 * CCSS score as a donut that fills up step by step. The model arrives as the "data" parcelable
 * argument and is read in onCreate and again in onViewCreated. initialize fills the views on each
 * onResume and starts a Handler chain that raises the donut by one unit every 5 ms. onDetach
 * clears that chain.
 */
package com.elrolix.ui.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.R;
import com.elrolix.models.pojo.CISModel;
import com.elrolix.utils.SafeCustomTextView;
import com.elrolix.utils.coreutils.LoggerSafe;
import com.elrolix.utils.utilsui.circleprogress.DonutProgress;

public class DetailCISItemDialogNew extends DialogFragment {
    private CISModel cisModel;
    /**
     * Target donut value: the CCSS score times ten, truncated to an int.
     */
    int                 progress = 0;

    private DonutProgress severityProgress;
    private SafeCustomTextView val_score;
    private Handler handler;
    private Context context;
    /**
     * Next donut value to show. It is never reset, so a later resume continues from where the fill
     * stopped instead of restarting at zero.
     */
    private int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cisModel = getArguments().getParcelable("data");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Taps outside the dialog do not close it; the back_btn image dismisses it.
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.dialog_fragment_detail_cis_item_new,
                container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cisModel = getArguments().getParcelable("data");

    }

    @Override
    public void onResume() {
        super.onResume();
        initialize(getView());
    }

    private void initialize(View view) {
        Drawable greenDrawable, redDrawable;
        ImageView backBtn = view.findViewById(R.id.back_btn);
        TextView settingBtn = view.findViewById(R.id.icon_setting_button);
        TextView titletxt = view.findViewById(R.id.text_title);
        TextView statustxt = view.findViewById(R.id.status_new);
        TextView desctxt = view.findViewById(R.id.desc_text);
        TextView remediationTxt = view.findViewById(R.id.text_remediation);
        val_score = view.findViewById(R.id.val_score);
        val_score.setText("CCSS Score\n " + String.valueOf(cisModel.getCcss()));
        severityProgress = view.findViewById(R.id.severity_progress_circular);
        severityProgress.setText("");
        severityProgress.setFinishedStrokeWidth(20);
        severityProgress.setUnfinishedStrokeWidth(20);
        severityProgress.setUnfinishedStrokeColor(getResources().getColor(R.color.grey_light));
        // For a score of 7.25 this gives 72, so the fill runs through 0 to 72: 73 steps of about 5
        // ms each.
        progress = (int) (cisModel.getCcss() * 10);

        // The stored texts carry escaped sequences. A slash followed by a quote becomes a plain
        // quote, and the two characters backslash and n become a real line break.
        titletxt.setText(cisModel.getBenchmarkShortText().replace("/\"", "\""));
        desctxt.setText(cisModel.getDescription().replace("\\n", "\n"));
        remediationTxt.setText(cisModel.getRemedy().replace("\\n", "\n"));
        statustxt.setText(cisModel.isEnabled() ? " Status: Secure" : " Status: Insecure");

        greenDrawable = getResources().getDrawable(R.drawable.circular_dot_green);
        redDrawable = getResources().getDrawable(R.drawable.circular_dot_red);
        statustxt.setCompoundDrawablesWithIntrinsicBounds(cisModel.isEnabled() ? greenDrawable : redDrawable, null, null, null);
        backBtn.setOnClickListener(v -> DetailCISItemDialogNew.this.getDialog().dismiss());
        String text = cisModel.getBenchmarkLongText();
        settingBtn.setPaintFlags(settingBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        settingBtn.setText(text);
        // The rooted-device item gets no settings link; its click listener is still attached, but
        // the view is hidden.
        if (cisModel.getBenchmarkShortText().equals("Device Rooted")) {
            settingBtn.setVisibility(View.GONE);
        }
        settingBtn.setOnClickListener(v -> {
            // Any thrown Exception or Error from the launch leaves the dialog open and shows a
            // short toast instead.
            if (cisModel.getIntent() != null) {
                LoggerSafe.d(this.getClass(), "intent was" + cisModel.getIntent());
                try {
                    startActivity(cisModel.getIntent());
                } catch (Error e) {
                    Toast.makeText(getActivity(), "Setting could not be accesssed,Please try again later", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Setting could not be accessed,Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });
        handler = new Handler();
        // Zero delay starts the fill on the next pass of the main thread's looper, since onResume
        // creates this Handler there.
        handler.postDelayed(new DelayInProgressFill(), 0);
    }

    private void stopAnimProgressBar() {
        // Drops every pending fill step, which ends the animation chain.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopAnimProgressBar();
    }

    /**
     * One step of the fill. Each run shows counter, increments it and posts the next step 5 ms
     * later, until counter passes progress, so the last value shown equals progress.
     */
    private class DelayInProgressFill implements Runnable {
        @Override
        public void run() {
            DetailCISItemDialogNew.this.getActivity().runOnUiThread(() -> {
                if (counter <= progress) {
                    // Pending steps are cleared and a fresh Handler replaces the field before
                    // posting, so only one step is queued at a time.
                    handler.removeCallbacksAndMessages(null);
                    handler = new Handler();
                    severityProgress.setDonut_progress(String.valueOf(counter));
                    counter++;
                    handler.postDelayed(new DelayInProgressFill(), 5);
                } else {
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }
    }

    @Override
    public int getTheme() {
        return R.style.dialog_theme;
    }
}
