package com.elrolix.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.elrolix.R;
import com.elrolix.controllers.BackgroundSyncService;
import com.elrolix.controllers.SafeServicesController;
import com.elrolix.controllers.ServiceType;
import com.elrolix.controllers.services.NotificationService;
import com.elrolix.persistence.PreferenceHelper;
import com.elrolix.utils.Constants;
import com.elrolix.utils.coreutils.LoggerSafe;
import com.elrolix.utils.coreutils.score.Scores;
import com.elrolix.utils.utilsui.HelperClass;
import com.elrolix.utils.utilsui.Rotate3dAnimation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dashboard that shows the overall SAFE score and the four sub-scores (device, connection, app,
 * OS). It hosts the navigation drawer, a collapsing app bar that rotates and fades the score dial
 * as it scrolls, and a tap-target walkthrough. On the first run it shows a spinner until the app
 * score has been calculated.
 */
public class DashBoardActivityNew extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    PreferenceHelper preferenceHelper = PreferenceHelper.getSingleton();
    private ProgressBar outer_progress_bar, inner_progress_bar, main_progress_bar,rippleWave;
    /**
     * -1 means "not read yet". It is filled from the app bar's total scroll range on the first
     * offset callback.
     */
    private int scrollRange = -1;
    /**
     * Start value for the next dial rotation. Each offset change rotates from this value to the
     * new percentage and then stores the new one here.
     */
    private int oldScrollPercentage = 0;
    private int currentScrollPercentage;
    private TextView device_score_new, os_score_new, conn_score_new,
            app_score_new, last_update_device, last_update_app, last_update_conn, last_update_os, running_apps, device_mem,
            view_os_version,  total_vuls, safe_score_right,
            failing_tests, passing_tests, failed_conn_text, name_Of_network, build_number, scoreStatus,score_status_desc;
    private TextView score_value, textview_info, typeNetwork,textview_info_2;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private RelativeLayout parentProgress;
    /**
     * 0 until the first offset callback, which caches the app bar's total scroll range here. It is
     * the divisor for the scroll percentage.
     */
    private int mMaxScrollSize;
    /**
     * A fixed English locale keeps the weekday and month abbreviations in the "Last updated at"
     * labels independent of the device language.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
    private ImageView image_safeicon, network_type_icon,img_arrow_up,tut_icon;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    /**
     * Read by the app bar drag callback. It stays false until the first real score is shown, so
     * the header cannot be dragged while the spinner runs.
     */
    private boolean collapsingToolbarLayout_swipe = false;
    /**
     * Spins around the view's own centre. It is a field so that initializeFinalScoreHere can
     * cancel the spinner that showFirstRunSpinner started.
     */
    private RotateAnimation rotate = new RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    private CardView device_score_card;

    /**
     * Handles the drawer rows. Every click closes the drawer afterwards, including ids that match
     * no case.
     */
    View.OnClickListener onNavClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.nav_more_parent:
                    Intent intent = new Intent(DashBoardActivityNew.this, AboutActivity.class);
                    intent.putExtra("fromSplash", false);
                    startActivity(intent);
                    break;
                case R.id.nav_feedback_parent:
                    HelperClass.getSupport( DashBoardActivityNew.this);
                    break;
                case R.id.nav_profile_setting_parent:
                    startActivity(new Intent(DashBoardActivityNew.this, ConnectSafe.class));
                    break;
                case R.id.nav_offers_parent:
                    startActivity(new Intent(DashBoardActivityNew.this, ProductActivity.class));
                    break;
                case R.id.nav_faq_parent:
                    Intent faqIntent = new Intent(DashBoardActivityNew.this, FaqActivity.class);
                    faqIntent.putExtra("fromSplash", false);
                    startActivity(faqIntent);
                    break;
                case R.id.nav_background_usage_parent:
                    Intent appAliveIntent = new Intent(DashBoardActivityNew.this, AppAliveBackgroundActivity.class);
                    appAliveIntent.putExtra("fromSplash", false);
                    startActivity(appAliveIntent);
                    break;

                case R.id.sync_button_setting_parent:
                    startActivity(new Intent(DashBoardActivityNew.this, SyncActivity.class));
                    break;
            }
            drawer.closeDrawers();
        }
    };

    /**
     * Local broadcast sent when scores are recalculated. It redraws every score. Once the app
     * score has left its uncalculated marker, it offers the walkthrough one time and reveals the
     * tutorial icon.
     */
    BroadcastReceiver calcUpdatedScore = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateAllScores();
            PreferenceHelper preferenceHelper = PreferenceHelper.getSingleton();


            // 1.5 marks an app score that has not been calculated yet
            if(preferenceHelper.getAppScore( DashBoardActivityNew.this)!=1.5f) {
                if (preferenceHelper.getFirstTimeDemo( DashBoardActivityNew.this)) {
                    // The flag is cleared before the dialog is shown, so a second refresh
                    // broadcast does not offer the walkthrough again.
                    preferenceHelper.setFirstTimeDemo( DashBoardActivityNew.this, false);
                    showOnBoardingDialog();
                }
                tut_icon.setVisibility(View.VISIBLE);
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);

        appBar = findViewById(R.id.appBar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The menu icon is installed here but stays hidden until the first score is ready.
            // initializeFinalScoreHere then turns it on with setDisplayHomeAsUpEnabled(true).
            Drawable icon = getResources().getDrawable(R.drawable.nav_menu_icon_new);

            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(icon);

        }

        drawer = findViewById(R.id.drawer_layout);


        // Passing the toolbar lets the toggle open and close the drawer from the toolbar's
        // navigation button.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);


        collapsingToolbarLayout = findViewById(R.id.collapsingToolbar);
        navigationView = findViewById(R.id.nav_view);
        img_arrow_up = findViewById(R.id.up_arrow_new);
        tut_icon = findViewById(R.id.tut_icon);

        // Stays hidden until the score-refresh receiver sees a calculated app score.
        tut_icon.setVisibility(View.INVISIBLE);
        tut_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOnBoardingDialog();
            }
        });


        // The cast requires appBar to be a direct child of a CoordinatorLayout. Otherwise it
        // throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();

        // A behaviour is set explicitly so that getBehavior() below returns a non-null
        // AppBarLayout.Behavior and the drag callback can be attached to it.
        params.setBehavior(new AppBarLayout.Behavior());
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                // Dragging on the app bar itself is allowed only after the first real score has
                // been shown.
                return collapsingToolbarLayout_swipe;
            }
        });


        // Must run after navigationView, img_arrow_up and tut_icon are looked up. The views it
        // binds, and the first score render it triggers, use them.
        initializeViews();


        // Paired with the unregister call in onDestroy. A LocalBroadcastManager receiver only gets
        // broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(calcUpdatedScore, new IntentFilter(Constants.SCORE_REFRESH));


    }


    @Override
    protected void onResume() {
        super.onResume();

        // The arrow animation, the labels and the scores are refreshed on every resume. The ripple
        // restarted here is stopped in onPause.
        startImageAnimation();

        updateContainerTexts();

        UpdateAllScores();

        HelperClass.startRippleEffect(rippleWave);



        checkOsControlUpdate();
    }

    private void startImageAnimation() {
        // Moves the arrow from 0 to 30% of its own height downward. With REVERSE and INFINITE
        // repeat, it bobs down and back once per second.
        Animation upScale = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.3f);

        upScale.setDuration(1000);

        upScale.setRepeatCount(Animation.INFINITE);
        upScale.setRepeatMode(Animation.REVERSE);
        upScale.setInterpolator(new AccelerateInterpolator());
        img_arrow_up.startAnimation(upScale);
    }


    private void updateContainerTexts(){
        PreferenceHelper preferenceHelper = PreferenceHelper.getSingleton();
        running_apps.setText(" Total Apps Analysed: " + preferenceHelper.getTotalAppsNumber( this));
        device_mem.setText("Total Sensitive Apps: " + preferenceHelper.getSensitiveApps( this));
        total_vuls.setText( "Total vulnerabilities: "+preferenceHelper.getTotalVulns(this));

    }


    /**
     * Kept as a single entry point for the receiver and onResume. The whole redraw lives in
     * initializeFinalScoreHere.
     */
    private void UpdateAllScores() {

        initializeFinalScoreHere();

    }


    /**
     * Binds every dashboard view and wires the drawer rows and score cards. view_os_version must
     * be bound before SDKValues writes to it. It ends with a first score render, so the scores are
     * drawn once in onCreate and again in onResume.
     */
    private void initializeViews() {
        rippleWave = findViewById(R.id.wave);
        device_score_new = findViewById(R.id.tv_devicescore_1);
        os_score_new = findViewById(R.id.tv_oscore_1);
        conn_score_new = findViewById(R.id.tv_connectionscore_1);
        app_score_new = findViewById(R.id.tv_ascore_1);
        last_update_device = findViewById(R.id.last_update_device);
        last_update_app = findViewById(R.id.last_update_app);
        last_update_conn = findViewById(R.id.last_update_conn);
        last_update_os = findViewById(R.id.last_update_os);
        running_apps = findViewById(R.id.apps_running);
        device_mem = findViewById(R.id.device_mem);
        view_os_version = findViewById(R.id.os_version);
        SDKValues(Build.VERSION.SDK_INT);
        total_vuls = findViewById(R.id.total_vuls);


        safe_score_right = findViewById(R.id.right_safe_score);
        failing_tests = findViewById(R.id.failing_controls_text);
        passing_tests= findViewById(R.id.passing_controls_text);
        scoreStatus = findViewById(R.id.score_status);
        score_status_desc = findViewById(R.id.score_status_desc);
        typeNetwork = findViewById(R.id.network_type_text);
        name_Of_network = findViewById(R.id.name_of_network);

        outer_progress_bar = findViewById(R.id.outer_progress_bar);
        inner_progress_bar = findViewById(R.id.inner_progress_bar);
        main_progress_bar = findViewById(R.id.main_progress_bar);
        rippleWave = findViewById(R.id.wave);
        textview_info = findViewById(R.id.textview_info);
        textview_info_2 = findViewById(R.id.textview_info_2);
        image_safeicon = findViewById(R.id.image_safeicon);
        network_type_icon = findViewById(R.id.network_type_icon);
        total_vuls = findViewById(R.id.total_vuls);


        safe_score_right = findViewById(R.id.right_safe_score);
        failing_tests = findViewById(R.id.failing_controls_text);
        passing_tests = findViewById(R.id.passing_controls_text);
        failed_conn_text = findViewById(R.id.failed_conn_text);

        scoreStatus = findViewById(R.id.score_status);
        score_status_desc = findViewById(R.id.score_status_desc);
        typeNetwork = findViewById(R.id.network_type_text);
        name_Of_network = findViewById(R.id.name_of_network);

        build_number = findViewById(R.id.build_number);
        // Drawer rows live inside the NavigationView, so they are looked up there and not on the
        // activity.
        navigationView.findViewById(R.id.nav_more_parent).setOnClickListener(onNavClickListener);
        navigationView.findViewById(R.id.nav_feedback_parent).setOnClickListener(onNavClickListener);
        navigationView.findViewById(R.id.nav_profile_setting_parent).setOnClickListener(onNavClickListener);
        navigationView.findViewById(R.id.nav_offers_parent).setOnClickListener(onNavClickListener);
        navigationView.findViewById(R.id.nav_faq_parent).setOnClickListener(onNavClickListener);
        navigationView.findViewById(R.id.nav_background_usage_parent).setOnClickListener(onNavClickListener);

        navigationView.findViewById(R.id.sync_button_setting_parent).setOnClickListener(onNavClickListener);


        device_score_card = findViewById(R.id.device_score_container);

        // The four score cards share the activity's onClick, which opens TabActivity on the
        // matching tab.
        findViewById(R.id.device_score_container).setOnClickListener(this);
        findViewById(R.id.connection_score_container).setOnClickListener(this);
        findViewById(R.id.app_score_container).setOnClickListener(this);
        findViewById(R.id.os_score_container).setOnClickListener(this);

        initializeFinalScoreHere();
    }

    /**
     * Redraws every score label, timestamp and network row, and stores the rounded overall score.
     * The first pass after the spinner has been shown, with a calculated app score, also switches
     * the dial to its result state. The spinner is started only at the end, in showFirstRunSpinner,
     * so the very first pass always shows the spinner.
     */
    private void initializeFinalScoreHere() {

        score_value = findViewById(R.id.score_val);
        setTextScores();
        setTimestamps();
        setNetworkType();
        try {
            // Any exception while drawing is logged and swallowed. The layout listener and the
            // spinner check below still run.
            float finalScore  = getOverAllSafeScore();

            int colorOfScore = HelperClass.returnColor(finalScore, getResources());
            // Persisted here for initalize, which picks the dial colours from this stored value.
            preferenceHelper.setSafeScore( this, finalScore);
            // Both conditions must hold. The spinner was shown on an earlier pass
            // (showFirstRunSpinner sets that flag), and the app score is no longer the 1.5 marker.
            if (preferenceHelper.getSpinnerShown(this) && preferenceHelper.getAppScore(this)!=1.5f) {
                score_value.setVisibility(View.VISIBLE);
                rotate.cancel();
                rotate.reset();
                img_arrow_up.setVisibility(View.VISIBLE);

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                collapsingToolbarLayout_swipe = true;
                preferenceHelper.setFirstTimeNotify(this, false);
                // 30 becomes the fill level of the main progress bar. initalize reads the safe
                // score stored just above.
                initalize(1, 30);


            }
            // "%.2f" rounds to two decimals with the default locale, e.g. 3.456 shows as "3.46".
            // The decimal separator follows the device locale.
            score_value.setText(String.format( "%.2f", finalScore));
            score_value.setTextColor(colorOfScore);
            conn_score_new.setText(String.format( "%.2f", preferenceHelper.getConnectionScore( this)));
            safe_score_right.setText(String.format( "%.2f", finalScore));
            safe_score_right.setTextColor(colorOfScore);

            updateContainerTexts();
            updateDeviceContainer();
            updateConnContainer();
            score_status_desc.setText(HelperClass.getStatusDescForScore( finalScore, getResources() ));
            scoreStatus.setText(HelperClass.getStatusForScore( finalScore , getResources() ));

            safe_score_right.setTextColor(colorOfScore);
            // The notification service is started again on every redraw.
            SafeServicesController safeServicesController = new SafeServicesController(this);
            safeServicesController.startNavigation(ServiceType.NOTIFY_SERVICE);

        } catch (Exception ex) {

            LoggerSafe.e(this.getClass(), ex.toString());
        }
        parentProgress = findViewById(R.id.layers_progress);


        // The offset listener is attached only after layout, because rotateMainProgress uses
        // parentProgress's width and height as the rotation centre. Those are 0 before layout.
        // This listener removes itself after that first layout pass.
        parentProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                parentProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AppBarLayout appBarLayout = findViewById(R.id.appBar);
                appBarLayout.addOnOffsetChangedListener(DashBoardActivityNew.this);
            }
        });

        showFirstRunSpinner();

    }

    /**
     * First run only. It blanks the score, shows the "in progress" texts, hides the arrow and
     * spins the main progress bar indefinitely, 900 ms per turn. Setting the flag makes every
     * later call a no-op.
     */
    public void showFirstRunSpinner() {

        if (!preferenceHelper.getSpinnerShown(this)) {


            score_value.setText("");
            textview_info.setText(getString(R.string.progress_text));
            textview_info_2.setText(getString(R.string.progress_text_2));
            img_arrow_up.setVisibility(View.GONE);

            rotate.setDuration(900);
            rotate.setRepeatCount(Animation.INFINITE);
            main_progress_bar.startAnimation(rotate);


            preferenceHelper.setSpinnerShown(this, true);


        }
    }


    /**
     * Tab index passed to TabActivity: device 0, connection 1, app 2, OS 3. Any other view falls
     * back to 0.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, TabActivity.class);
        switch (view.getId()) {
            case R.id.device_score_container:
                intent.putExtra("frag", 0);
                break;
            case R.id.os_score_container:
                intent.putExtra("frag", 3);
                break;
            case R.id.connection_score_container:
                intent.putExtra("frag", 1);
                break;
            case R.id.app_score_container:
                intent.putExtra("frag", 2);
                break;
            default:
                intent.putExtra("frag", 0);
                break;
        }

        try {
            // The drawer is closed first so it is shut when the user comes back. A missing
            // TabActivity is only logged.
            drawer.closeDrawers();
            startActivity(intent);
            // Must follow startActivity directly to replace the default transition with the
            // slide-up one.
            overridePendingTransition(R.anim.slide_up_dialog, R.anim.no_anim);


        } catch (ActivityNotFoundException e) {
            LoggerSafe.e(this.getClass(), "activity not found");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counterpart of startRippleEffect in onResume.
        HelperClass.stopRippleEffect();
    }


    /**
     * Recolours the four dial layers and the info texts by the stored safe score. Bands: below 1
     * red, from 1 up to but not including 2 maroon, from 2 up to and including 3 yellow, above 3
     * below 4 green, 4 to 5 inclusive blue. A value outside every band keeps the colorPrimaryDark
     * defaults set above.
     */
    private void initalize(int trackingAll, int masterInner) {

        float safeScore = preferenceHelper.getSafeScore(this);
        Drawable circularLayerOuter = ContextCompat.getDrawable(this, R.drawable.circular_layer_outer);
        Drawable circularLayerDashInner = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_inner);
        Drawable circularLayerDashFiller = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_filler);
        Drawable circularLayerAnim = ContextCompat.getDrawable(this, R.drawable.circular_layer_anim);
        int color = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        String text = getString(R.string.progress_text);
        String text2 = getString(R.string.progress_text_2);

        image_safeicon.setVisibility(View.GONE);


        // The same bob as startImageAnimation, restarted because the arrow has just been made
        // visible again.
        Animation upAndDownScale = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.3f);

        upAndDownScale.setDuration(1000);

        upAndDownScale.setRepeatCount(Animation.INFINITE);
        upAndDownScale.setRepeatMode(Animation.REVERSE);
        upAndDownScale.setInterpolator(new AccelerateInterpolator());
        img_arrow_up.startAnimation(upAndDownScale);


        if (safeScore < 1.0f) {

            circularLayerOuter = ContextCompat.getDrawable(this, R.drawable.circular_layer_outer_red);
            circularLayerDashInner = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_inner_red);
            circularLayerDashFiller = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_filler_red);
            circularLayerAnim = ContextCompat.getDrawable(this, R.drawable.circular_layer_anim_red);

            color = ContextCompat.getColor(this, R.color.zero_to_one);
            text = getString(R.string.progress_red_1);
            text2 = getString(R.string.progress_red_2);

        } else if (2.0f > safeScore && safeScore >= 1.0f) {

            circularLayerOuter = ContextCompat.getDrawable(this, R.drawable.circular_layer_outer_maroon_new);
            circularLayerDashInner = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_inner_maroon_new);
            circularLayerDashFiller = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_filler_maroon_new);
            circularLayerAnim = ContextCompat.getDrawable(this, R.drawable.circular_layer_anim_maroon_new);

            color = ContextCompat.getColor(this, R.color.one_to_two);
            text = getString(R.string.progress_maroon_1);
            text2 = getString(R.string.progress_maroon_2);

        } else if (safeScore <= 3.0f && safeScore >= 2.0f) {
            circularLayerOuter = ContextCompat.getDrawable(this, R.drawable.circular_layer_outer_yellow);
            circularLayerDashInner = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_inner_yellow);
            circularLayerDashFiller = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_filler_yellow);
            circularLayerAnim = ContextCompat.getDrawable(this, R.drawable.circular_layer_anim_yellow);

            color = ContextCompat.getColor(this, R.color.two_to_three);
            text = getString(R.string.progress_yellow_1);
            text2 = getString(R.string.progress_yellow_2);


        } else if (safeScore < 4.0f && safeScore > 3.0f) {

            circularLayerOuter = ContextCompat.getDrawable(this, R.drawable.circular_layer_outer_green_new);
            circularLayerDashInner = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_inner_green_new);
            circularLayerDashFiller = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_filler_green_new);
            circularLayerAnim = ContextCompat.getDrawable(this, R.drawable.circular_layer_anim_green_new);

            color = ContextCompat.getColor(this, R.color.three_to_four);
            text = getString(R.string.progress_green_1);
            text2 = getString(R.string.progress_green_2);


        } else if (5.0f >= safeScore && safeScore >= 4.0f) {
            circularLayerOuter = ContextCompat.getDrawable(this, R.drawable.circular_layer_outer_blue_new);
            circularLayerDashInner = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_inner_blue_new);
            circularLayerDashFiller = ContextCompat.getDrawable(this, R.drawable.circular_layer_dash_filler_blue_new);
            circularLayerAnim = ContextCompat.getDrawable(this, R.drawable.circular_layer_anim_blue_new);

            color = ContextCompat.getColor(this, R.color.four_to_five);
            text = getString(R.string.progress_blue_1);
            text2 = getString(R.string.progress_blue_2);

        }

        // Progress is set to 0 before the drawable is swapped. The old drawable's bounds are
        // copied so the new one draws at the same size without a new layout. The real progress is
        // set afterwards so the new drawable picks up its level.
        outer_progress_bar.setProgress(0);
        circularLayerOuter.setBounds(outer_progress_bar.getProgressDrawable().getBounds());
        outer_progress_bar.setProgressDrawable(circularLayerOuter);
        outer_progress_bar.setProgress(100);


        inner_progress_bar.setProgress(0);
        circularLayerDashInner.setBounds(inner_progress_bar.getProgressDrawable().getBounds());
        inner_progress_bar.setProgressDrawable(circularLayerDashInner);
        inner_progress_bar.setProgress(10);

        main_progress_bar.setProgress(0);
        circularLayerDashFiller.setBounds(main_progress_bar.getProgressDrawable().getBounds());
        main_progress_bar.setProgressDrawable(circularLayerDashFiller);
        main_progress_bar.setProgress(masterInner);
        // fromHtml lets the progress string resources carry markup.
        textview_info.setText(Html.fromHtml(text));
        textview_info_2.setText(Html.fromHtml(text2));
        score_value.setTextColor(color);

        rippleWave.setProgress(0);
        circularLayerAnim.setBounds(rippleWave.getProgressDrawable().getBounds());
        rippleWave.setProgressDrawable(circularLayerAnim);
        rippleWave.setProgress(100);
    }







    /**
     * The offset is 0 when fully expanded and grows negative while collapsing. The percentage uses
     * integer division, e.g. range 600 and offset -155 give 15500 / 600 = 25.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        if (mMaxScrollSize == 0) {
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        }


        currentScrollPercentage = (Math.abs(verticalOffset)) * 100 / mMaxScrollSize;

        // Each callback animates only the step from the previous to the current percentage, so the
        // dial follows the scroll incrementally.
        rotateMainProgress(oldScrollPercentage, currentScrollPercentage);
        oldScrollPercentage = currentScrollPercentage;

        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }
    }

    private void rotateMainProgress(int _oldScrollPercentage, int currentScrollPercentage) {

        // Centre of the progress layout. It is 0 before layout, which is why the offset listener
        // is attached from a layout callback.
        final float centerX = parentProgress.getWidth() / 2f;
        final float centerY = parentProgress.getHeight() / 2f;

        Rotate3dAnimation rotation = new Rotate3dAnimation(_oldScrollPercentage, currentScrollPercentage, centerX, centerY, 5f, false);

        rotation.setDuration(400);
        // fillAfter keeps the dial at its final angle once the 400 ms animation ends, instead of
        // snapping back.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        parentProgress.startAnimation(rotation);


        // Zero means fully expanded, and every element is restored to its expanded look. Any
        // scroll hides the tutorial icon and cross-fades the header score into the right-hand
        // score. At 40%, for example, the header elements sit at 0.6 alpha and the right score at
        // 0.4.
        if (this.currentScrollPercentage > 0) {
            // The 90 threshold is tested on the previous percentage, so the fully collapsed look
            // applies one step after passing 90.
            if (_oldScrollPercentage < 90) {
                float alpha = 1.0f - Math.abs(this.currentScrollPercentage / 100.0f);
                safe_score_right.setAlpha(Math.abs(this.currentScrollPercentage / 100.0f));
                textview_info.setAlpha(0.2f - Math.abs(this.currentScrollPercentage / 100.0f));
                textview_info_2.setAlpha(0.2f - Math.abs(this.currentScrollPercentage / 100.0f));
                img_arrow_up.setAlpha(alpha);
                scoreStatus.setAlpha(alpha);
                tut_icon.setAlpha(0.0f);
                parentProgress.setAlpha(alpha);
                score_value.setAlpha(alpha);

            } else {
                img_arrow_up.setAlpha(0.0f);
                score_value.setAlpha(0.0f);
                scoreStatus.setAlpha(0.0f);
                parentProgress.setAlpha(0.0f);
                safe_score_right.setAlpha(1.0f);
            }

        } else {


            textview_info.setAlpha(1.0f);
            textview_info_2.setAlpha(1.0f);
            img_arrow_up.setAlpha(1.0f);
            tut_icon.setAlpha(1.0f);
            parentProgress.setAlpha(1.0f);
            safe_score_right.setAlpha(0.0f);
            scoreStatus.setAlpha(1.0f);
            score_value.setAlpha(1.0f);
        }
    }




    /**
     * Rounds to two decimals: 3.456 becomes 345.6, rounds to 346, and is divided by 100.0f to give
     * 3.46f. This rounded value is what gets displayed and stored.
     */
    private float getOverAllSafeScore() {
        double overAllScore = Scores.overallScore(preferenceHelper.getOsScore( this) , preferenceHelper.getAppScore( this) ,
                                            preferenceHelper.getConnectionScore( this),
                                            preferenceHelper.getDeviceScore( this));

        return Math.round(overAllScore * 100.0) / 100.0f;
    }



    private void updateDeviceContainer(){


        failing_tests.setText("Insecure Configurations: " +preferenceHelper.getFailingTests( this ));
        passing_tests.setText("Secure Configurations: " +preferenceHelper.getPassingTests( this ));
    }

    private void updateConnContainer(){

        name_Of_network.setText("Secure Configurations: " +preferenceHelper.getPassingConnTests(this ));
        failed_conn_text.setText("Insecure Configurations: " +preferenceHelper.getFailingConnTests( this ));

        build_number.setText("Security Patch: " + preferenceHelper.getSdkVersion(this));

    }


    /**
     * Each sub-score shows with two decimals, in the colour HelperClass.returnColor gives for that
     * score.
     */
    private void setTextScores(){

        conn_score_new.setText(String.format( "%.2f", preferenceHelper.getConnectionScore( this)));
        conn_score_new.setTextColor(HelperClass.returnColor(preferenceHelper.getConnectionScore( this), getResources()));

        os_score_new.setText(String.format( "%.2f", preferenceHelper.getOsScore( this)));
        os_score_new.setTextColor(HelperClass.returnColor(preferenceHelper.getOsScore( this), getResources()));

        device_score_new.setText(String.format( "%.2f", preferenceHelper.getDeviceScore( this)));
        device_score_new.setTextColor(HelperClass.returnColor(preferenceHelper.getDeviceScore( this), getResources()));

        app_score_new.setText( String.format( "%.2f", preferenceHelper.getAppScore( this)));
        app_score_new.setTextColor(HelperClass.returnColor(preferenceHelper.getAppScore( this), getResources()));

    }
    /**
     * The stored network type is compared case-insensitively. Only "WIFI" (showing the SSID) and
     * "Mobile Data" show the row. Any other value hides the text and the icon.
     */
    private void setNetworkType(){


        if (preferenceHelper.getTypeOfNetwork(this).equalsIgnoreCase("WIFI")) {
            typeNetwork.setVisibility(View.VISIBLE);
            network_type_icon.setVisibility(View.VISIBLE);
            typeNetwork.setText("" + preferenceHelper.getSsidOfNetwork( this ));
            network_type_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.wifi));

        } else if (preferenceHelper.getTypeOfNetwork( this).equalsIgnoreCase("Mobile Data")) {

            typeNetwork.setText("Mobile Data");
            typeNetwork.setVisibility(View.VISIBLE);
            network_type_icon.setVisibility(View.VISIBLE);
            network_type_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.network_icon));

        } else {

            typeNetwork.setText("No Internet Connectivity");
            typeNetwork.setVisibility(View.GONE);
            network_type_icon.setVisibility(View.GONE);
        }

    }

    /**
     * Timestamps are stored as decimal epoch milliseconds in strings. An empty value falls back to
     * the current time, so the label shows today's date. A non-numeric value makes Long.parseLong
     * throw NumberFormatException.
     */
    private void setTimestamps(){
        String osTimestamp = preferenceHelper.getLatestOsServiceTimetamp(this);
        String deviceTimestamp = preferenceHelper.getLatestDeviceServiceTimetamp(this);
        String connTimestamp = preferenceHelper.getLatestConnTimestamp(this) + "";
        String appTimestamp = preferenceHelper.getLatestAppTimestamp(this) + "";

        if (TextUtils.isEmpty(deviceTimestamp)) {
            deviceTimestamp = System.currentTimeMillis() + "";
        }

        if (TextUtils.isEmpty(osTimestamp)) {
            osTimestamp = System.currentTimeMillis() + "";
        }

        if (TextUtils.isEmpty(connTimestamp)) {
            connTimestamp = System.currentTimeMillis() + "";
        }


        if (TextUtils.isEmpty(appTimestamp)) {
            appTimestamp = System.currentTimeMillis() + "";
        }


        String lastUpdatedAtForOs = mDateFormat.format(new Date(Long.parseLong(osTimestamp)));
        String lastUpdatedAtForDevice = mDateFormat.format(new Date(Long.parseLong(deviceTimestamp)));
        String lastUpdatedAtForConn = mDateFormat.format(new Date(Long.parseLong(connTimestamp)));
        String lastUpdatedAtForApp = mDateFormat.format(new Date(Long.parseLong(appTimestamp)));

        // The connection date goes to last_update_conn and the app date to last_update_app.
        last_update_device.setText("Last updated at " + lastUpdatedAtForDevice);
        last_update_app.setText("Last updated at " + lastUpdatedAtForApp);
        last_update_conn.setText("Last updated at " + lastUpdatedAtForConn);
        last_update_os.setText("Last updated at " + lastUpdatedAtForOs);

    }



    /**
     * Back closes an open drawer. Otherwise the task moves to the background and the dashboard is
     * not finished.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else {
            moveTaskToBack(true);
        }
    }


    /**
     * The notification service is stopped only when background running is turned off. The
     * broadcast lets it tear down its notification first. The receiver is always unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        PreferenceHelper preferenceHelper= PreferenceHelper.getSingleton();
        if(!preferenceHelper.getIsBackGroundRun( this)) {
            LocalBroadcastManager.getInstance(DashBoardActivityNew.this).sendBroadcast(new Intent(NotificationService.STOP_NOTIFICATION));
            stopService(new Intent(this, NotificationService.class));

        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(calcUpdatedScore);

    }

    /**
     * Label for the API level: 17–18 Jelly Bean, 19–20 KitKat, 21–22 Lollipop, 23 Marshmallow,
     * 24–25 Nougat, 26–27 Oreo, 28 and above Pie.
     */
    void SDKValues(int SDK_VERSION) {
        String osVersion = "";

        if (SDK_VERSION > Build.VERSION_CODES.JELLY_BEAN && SDK_VERSION < Build.VERSION_CODES.KITKAT)
            osVersion = "Jelly Bean ";

        else if (SDK_VERSION < Build.VERSION_CODES.LOLLIPOP)

            osVersion = "KitKat ";


        else if (SDK_VERSION < Build.VERSION_CODES.M)

            osVersion = "Lollipop ";


        else if (SDK_VERSION < Build.VERSION_CODES.N)

            osVersion = "Marshmallow ";


        else if (SDK_VERSION < Build.VERSION_CODES.O)

            osVersion = "Nougat ";


        else if (SDK_VERSION < Build.VERSION_CODES.P)

            osVersion = "Oreo ";


        else
            osVersion = "Pie ";

        view_os_version.setText("Android " + osVersion);
    }

    /**
     * First step of the walkthrough chain: score, arrow, device, connection, app, OS, then the
     * device tab opens. Each step starts the next only from a tap on its target. Cancelling ends
     * the chain.
     */
    private void checkOnBoarding() {
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.score_val), "This is your SAFE Score", "\nThe SAFE score is a number from 0.01 to 5.00. The higher is the score, the better is the security status of your device.\n\nTap on the score to proceed")
                        // All options below are optional
                        .outerCircleColor(R.color.colorPrimaryDark)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.8f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)
                        .titleTextSize(25)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text

                        .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)            // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);      // This call is optional
                        checkOnBoardingTwo();
                    }

                    @Override
                    public void onTargetCancel(TapTargetView view) {
                        super.onTargetCancel(view);

                    }
                });

    }


    private void checkOnBoardingTwo() {
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.up_arrow_new), "The overall SAFE score is derived from four verticals on which the device is monitored viz. Device Settings, Active Connections, Installed Applications, and the Operating System", "\nTap on icon to proceed")
                        // All options below are optional
                        .outerCircleColor(R.color.colorPrimaryDark)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.8f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(15)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)            // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);      // This call is optional

                        // The app bar is collapsed before step three, which targets the device
                        // score view.
                        AppBarLayout appBarLayout = findViewById(R.id.appBar);
                        appBarLayout.setExpanded(false);
                        checkOnBoardingThree();
                    }

                });
    }


    private void checkOnBoardingThree() {
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.tv_devicescore_1), "This is your Configurations Score", "Configuration Score is a security score measured by sensing the device configuration setting such as device encryption, screen lock type, sleep duration, etc.\n\nTap on Score to continue")
                        // All options below are optional
                        .outerCircleColor(R.color.colorPrimaryDark)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.8f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)
                        .titleTextSize(25)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)            // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);      // This call is optional
                        checkOnBoardingFour();
                    }

                });
    }


    private void checkOnBoardingFour() {
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.tv_connectionscore_1), "This is your Connection Score", "Connection Score is a security score determined by assessing the state and the configuration of the network connection like WiFi, NFC, Bluetooth, etc.\n\nTap on Score to continue")
                        // All options below are optional
                        .outerCircleColor(R.color.colorPrimaryDark)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.8f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)
                        .titleTextSize(25)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)            // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);      // This call is optional
                        checkOnBoardingFive();
                    }

                });
    }


    private void checkOnBoardingFive() {
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.tv_ascore_1), "This is your Application Score", "Application Score is a security score evaluated by performing the basic security assessment (manifest analysis) on the installed applications.\n\nTap on Score to continue")
                        // All options below are optional
                        .outerCircleColor(R.color.colorPrimaryDark)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.8f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)
                        .titleTextSize(25)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)            // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);      // This call is optional
                        checkOnBoardingSix();
                    }

                });
    }


    private void checkOnBoardingSix() {
        // The OS score view takes focus before it is targeted.
        os_score_new.requestFocus();
        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.tv_oscore_1), "This is your OS Score", "OS Score is a security score measured by analyzing the maturity of the underlying operating system. It is obtained by identifying the security issues in the OS using the device's security patch version and data source from NVD(National Vulnerability Database) and Android security bulletin.\n\nTap on Score to continue")
                        // All options below are optional
                        .outerCircleColor(R.color.colorPrimaryDark)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.8f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)
                        .titleTextSize(25)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(15)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.black)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)            // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);      // This call is optional

                        // The last step ends by clicking the device card, which opens TabActivity
                        // on tab 0 through onClick.
                        device_score_card.performClick();
                    }

                });
    }

    /**
     * Runs on every resume. It makes sure the notification service is running and asks for the
     * latest OS score changes.
     */
    private void checkOsControlUpdate() {

        startService(new Intent(this, NotificationService.class));
        BackgroundSyncService.fetchOsScoreDelta(this);

    }

    /**
     * PROCEED starts the walkthrough chain. SKIP only closes the dialog. Either way the first-time
     * flag is already cleared, and the tutorial icon can reopen this dialog.
     */
    private void showOnBoardingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("App Tutorial");
        builder.setMessage("Lets have a quick walkthorugh of SAFE");

        builder.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkOnBoarding();
                dialog.dismiss();
            }

        });
        builder.setNegativeButton("SKIP", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.create().show();

    }

}
