/*
 * Builds the list of device security benchmark entries that the screen shows, one CISModel per
 * check of a system setting or service. Control rows are loaded once from DeviceDatabaseAccess and
 * read by position, so each check is tied to a fixed index in that list. Each check reads its
 * setting, picks a display label and a boolean flag, and passes them to addBenchMark, which fills
 * a CISModel and appends it to the shared cisList field. Every check has its own try/catch, so a
 * failure only drops that one entry. The ad-tracking entry (when called on the main thread) and
 * the verify-apps entry are appended asynchronously, after the list has already been returned.
 */
package com.elrolix.controllers.modulars;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.elrolix.LocalScore.DeviceControl;
import com.elrolix.LocalScore.DeviceDatabaseAccess;
import com.elrolix.R;
import com.elrolix.models.pojo.CISModel;
import com.elrolix.persistence.Preferences;
import com.elrolix.utils.Constants;
import com.elrolix.utils.coreutils.LoggerSafe;
import com.elrolix.utils.coreutils.RootUtil;
import com.elrolix.utils.coreutils.score.MaturityScore;

import java.util.ArrayList;
import java.util.List;

public class DeviceBenchmarks {

    /**
     * Control rows loaded at the start of each DeviceBenchmarkList call. Checks index it directly
     * from 0 to 19, so if there are fewer rows, get throws, the check's catch logs it, and that
     * entry is left out.
     */
    private List<DeviceControl> controls;
    /**
     * Written only by the SafetyNet completion listener, which runs after DeviceBenchmarkList has
     * returned. It is kept separate from the local of the same name in backGroundWork.
     */
    private String securityThreatStatus;
    /**
     * Replaced with a new list on every call, and returned by that call. Late entries from the
     * background runnable or the listener go into whatever list this field refers to when they
     * run.
     */
    private ArrayList<CISModel> cisList;
    /**
     * Set by DeviceBenchmarkList. backGroundWork and addBenchMark also read it, so the method must
     * run before either of them.
     */
    private Context mContext;

    /**
     * Runs every check in a fixed order and returns the entries gathered synchronously. The same
     * list can still grow afterwards from the asynchronous checks. Entry count varies, because
     * several checks add nothing on some API levels or device states.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public ArrayList<CISModel> DeviceBenchmarkList(Context context) {
        cisList = new ArrayList<>();

        this.mContext = context;
        DeviceDatabaseAccess databaseAccess = DeviceDatabaseAccess.getInstance(mContext);
        // Rows are read between open and close, so controls holds the loaded list and does not
        // depend on the database staying open.
        databaseAccess.open();
        controls = databaseAccess.getControls();
        databaseAccess.close();

        // Enabled and Disabled Status
        String[] enableDisableStatus = new String[]{
                mContext.getResources().getString(R.string.label_enabled),
                mContext.getResources().getString(R.string.label_disabled)};

        // statusLabel is the label shared by most of the checks below. Each check assigns it on
        // both branches before passing it on.
        String statusLabel = enableDisableStatus[1];

        //Screen Lock Status
        try {
            // isDeviceSecure needs API 23. On older devices this check adds no entry at all,
            // rather than a disabled one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyguardManager km = (KeyguardManager)
                        context.getSystemService(context.KEYGUARD_SERVICE);
                // True when a secure lock (PIN, pattern or password) is set. The same value
                // becomes both the label choice and the entry's flag.
                Boolean passLock = km.isDeviceSecure();
                if (passLock) {
                    statusLabel = enableDisableStatus[0];
                } else {
                    statusLabel = enableDisableStatus[1];
                }
                addBenchMark(controls.get(0).getDescription(), controls.get(0).getTitle(),
                        controls.get(0).getRemedy(),
                        controls.get(0).getShortText(), Double.parseDouble(controls.get(0).getCcss()),0,
                        R.string.fa_lock, Settings.ACTION_SECURITY_SETTINGS,
                        statusLabel, passLock);
            }
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }

        // Visible Pattern Status
        try {
            // Reads 1 only when a pattern lock is in use, with 0 as the default if the key is
            // absent. With any other value, no visibility entry is added.
            int isVisiblePatternEnabled = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED, 0);
            if (isVisiblePatternEnabled == 1) {
                boolean patternEnable = false;
                //Pattern enablement status
                patternEnable = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCK_PATTERN_VISIBLE, 0) != 0;

                if (patternEnable) {
                    statusLabel = enableDisableStatus[0];
                } else {
                    statusLabel = enableDisableStatus[1];
                }
                // The flag is true when the pattern is drawn visibly, matching the Enabled label.
                addBenchMark(controls.get(1).getDescription(), controls.get(1).getTitle(),
                        controls.get(1).getRemedy(),
                        controls.get(1).getShortText(), Double.parseDouble(controls.get(1).getCcss()),1,
                        R.string.fa_eye, Settings.ACTION_SECURITY_SETTINGS,
                        statusLabel, patternEnable);
            }
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }
        // Screen Lock After Timeout
        try {

            // This call has no default value, so if the key is missing a SettingNotFoundException
            // is thrown and caught below, and no entry is added. The value is in milliseconds, and
            // 0 means the screen locks immediately.
            int time = Settings.Secure.getInt(mContext.getContentResolver(), "lock_screen_lock_after_timeout");
            boolean timeOut = false;
            if (time == 0) {
                timeOut = true;
            }
            String sleepTime = null;

            Log.d("sleepTime", time + "");
            if (timeOut) {
                sleepTime = mContext.getResources().getString(R.string.label_immediately);
            } else {
                // Integer division truncates the result. 300000 ms gives 300000/60 = 5000, then
                // 5000/1000 = 5, so the label reads "5 minutes". 90000 ms gives 1500/1000 = 1 with
                // the plural label.
                if (time > 60000) {
                    sleepTime = (time / 60) / 1000 + " " + mContext.getResources().getString(R.string.label_minutes);
                } else if (time == 60000) {
                    sleepTime = "1 " + mContext.getResources().getString(R.string.label_minute);
                } else {
                    // Values under one minute are shown in whole seconds, so 30000 ms becomes "30
                    // seconds" and 5000 ms becomes "5 seconds".
                    sleepTime = time / 1000 + " " + mContext.getResources().getString(R.string.label_seconds);
                }
            }

            // Uses the overload that also stores the raw millisecond value. The flag is true only
            // for an immediate lock (0 ms).
            addBenchMark(controls.get(2).getDescription(), controls.get(2).getTitle(),
                    controls.get(2).getRemedy(),
                    controls.get(2).getShortText(), Double.parseDouble(controls.get(2).getCcss()),2,
                    R.string.fa_lock_1, Settings.ACTION_SECURITY_SETTINGS,
                    sleepTime,
                    timeOut, time);
        } catch (Exception e1) {
            LoggerSafe.e(getClass(), e1.getMessage());
        }

        // Storage Encryption Status
        try {

            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
            int devStatus = devicePolicyManager.getStorageEncryptionStatus();
            // Any of the three active encryption states counts as encrypted: full-disk with the
            // user key, per-user, or with the default key.
            if ((DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE == devStatus) || (DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER == devStatus) || devStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY) {
                addBenchMark(controls.get(3).getDescription(), controls.get(3).getTitle(),
                        controls.get(3).getRemedy(),
                        controls.get(3).getShortText(), Double.parseDouble(controls.get(3).getCcss()),3,
                        R.string.fa_key, Settings.ACTION_SECURITY_SETTINGS,
                        enableDisableStatus[0],
                        true);
            } else if (devStatus == DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
                // Encryption not supported: no benchmark is added
            } else {
                // Reached for the remaining statuses, such as inactive or activating. These are
                // recorded as disabled with a false flag, unlike the unsupported case, which adds
                // nothing.
                addBenchMark(controls.get(3).getDescription(), controls.get(3).getTitle(),
                        controls.get(3).getRemedy(),
                        controls.get(3).getShortText(), Double.parseDouble(controls.get(3).getCcss()),3,
                        R.string.fa_key, Settings.ACTION_SECURITY_SETTINGS,
                        enableDisableStatus[1],
                        false);
            }
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }

        // Developer Settings Status
        try {
            // Reads the global developer-options switch, with 0 when the key is absent. Any
            // non-zero value counts as on.
            int deb = Settings.Global.getInt(mContext.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
            boolean developerStatus = false;
            if (deb != 0) {
                developerStatus = true;
            }

            boolean val = false;
            //if developer status is enable
            if (developerStatus) {
                val = true;

                statusLabel = enableDisableStatus[0];

            } else {// if developer status is disable
                statusLabel = enableDisableStatus[1];
            }
            // Here the flag is the inverse of the label. With developer options on, the label
            // reads Enabled and the flag is false.
            addBenchMark(controls.get(4).getDescription(), controls.get(4).getTitle(),
                    controls.get(4).getRemedy(),
                    controls.get(4).getShortText(), Double.parseDouble(controls.get(4).getCcss()),4,
                    R.string.fa_code, Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                    statusLabel, !val);

        } catch (Error error) {
            // Errors are caught as well as Exceptions. Only a fixed message is logged, not the
            // error's text.
            LoggerSafe.e(getClass(), "error caught");
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }


        // Allow Untrusted Apps Status
        try {

            // A value of 1 means installs from outside the store are allowed. Absent keys read as
            // 0.
            int allowUntrustedApps = Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0);

            //if installing untrusted apps is allowed
            boolean val = false;
            if (allowUntrustedApps == 1) {
                val = true;
                statusLabel = enableDisableStatus[0];
            } else {
                statusLabel = enableDisableStatus[1];
            }

            // As with developer options, the flag is negated: allowing unknown sources gives the
            // Enabled label and a false flag.
            addBenchMark(controls.get(5).getDescription(), controls.get(5).getTitle(),
                    controls.get(5).getRemedy(),
                    controls.get(5).getShortText(), Double.parseDouble(controls.get(5).getCcss()),5,
                    R.string.fa_question_circle, Settings.ACTION_SECURITY_SETTINGS,
                    statusLabel, !val);


        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }
        // Root Status
        try {
            // The root result picks a Yes or No label instead of Enabled or Disabled. The entry's
            // flag is its negation.
            boolean isRooted = RootUtil.isDeviceRooted();
            if (isRooted) {
                statusLabel = mContext.getResources().getString(R.string.label_yes);
            } else {
                statusLabel = mContext.getResources().getString(R.string.label_no);
            }
            addBenchMark(controls.get(6).getDescription(), controls.get(6).getTitle(),
                    controls.get(6).getRemedy(),
                    controls.get(6).getShortText(), Double.parseDouble(controls.get(6).getCcss()),6,
                    R.string.fa_android, Settings.ACTION_SETTINGS,
                    statusLabel, !isRooted);
        } catch (Exception e1) {
            LoggerSafe.e(getClass(), e1.getMessage());
        }

        // Speak Password Status
        try {
            // Reads the key by its literal name, with 0 when absent. Zero sets status to true.
            int speakPassword = Settings.Secure.getInt(mContext.getContentResolver(),
                    "speak_password", 0);
            boolean status = false;

            if (speakPassword == 0) {
                status = true;
            }
            // The label follows the raw setting (non-zero gives Enabled), while the flag passed is
            // true only when the value is 0.
            if (!status) {
                statusLabel = enableDisableStatus[0];
            } else {
                statusLabel = enableDisableStatus[1];
            }

            addBenchMark(controls.get(7).getDescription(), controls.get(7).getTitle(),
                    controls.get(7).getRemedy(),
                    controls.get(7).getShortText(), Double.parseDouble(controls.get(7).getCcss()),7,
                    R.string.fa_bullhorn, Settings.ACTION_ACCESSIBILITY_SETTINGS,
                    statusLabel, status);
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }

        // Auto Time Status
        try {
            // Reads automatic network time. Only the value 1 counts as on, and it drives both the
            // label and the flag.
            int autoTime = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AUTO_TIME, 0);
            boolean val = false;
            if (autoTime == 1) {
                val = true;
                statusLabel = enableDisableStatus[0];
            } else {
                statusLabel = enableDisableStatus[1];
            }

            addBenchMark(controls.get(8).getDescription(), controls.get(8).getTitle(),
                    controls.get(8).getRemedy(),
                    controls.get(8).getShortText(), Double.parseDouble(controls.get(8).getCcss()),8,
                    R.string.fa_calendar, Settings.ACTION_DATE_SETTINGS,
                    statusLabel,
                    val);

            // The time-zone entry (row 9) is added only when automatic time is off. When automatic
            // time is on, the list gets one entry from this block instead of two.
            if (autoTime != 1) {

                int autoTimeZone = Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.AUTO_TIME_ZONE, 0);
                if (autoTimeZone == 1) {
                    // val is still false at this point, because this branch runs only when auto
                    // time is not 1. It becomes true only if automatic time zone is on.
                    val = true;
                    statusLabel = enableDisableStatus[0];
                } else {
                    statusLabel = enableDisableStatus[1];
                }
                addBenchMark(controls.get(9).getDescription(), controls.get(9).getTitle(),
                        controls.get(9).getRemedy(),
                        controls.get(9).getShortText(), Double.parseDouble(controls.get(9).getCcss()),9,
                        R.string.fa_calendar, Settings.ACTION_DATE_SETTINGS,
                        statusLabel,
                        val);
            }
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }

        // Lock task mode Status
        try {
            // Lock-task state queries need API 23. The entry is added only while the app is
            // actually in lock-task mode; otherwise this block adds nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(context.ACTIVITY_SERVICE);
                boolean status = false;
                if (am.isInLockTaskMode()) {
                    int lockTaskModeState = am.getLockTaskModeState();
                    // Only full LOCKED mode counts as enabled. Screen pinning, the other lock-task
                    // state, gets the Disabled label and a false flag.
                    if (lockTaskModeState == ActivityManager.LOCK_TASK_MODE_LOCKED) {
                        status = true;
                        statusLabel = enableDisableStatus[0];
                    } else {
                        statusLabel = enableDisableStatus[1];
                    }
                    addBenchMark(controls.get(10).getDescription(), controls.get(10).getTitle(),
                            controls.get(10).getRemedy(),
                            controls.get(10).getShortText(), Double.parseDouble(controls.get(10).getCcss()),10,
                            R.string.fa_thumbtack, Settings.ACTION_SECURITY_SETTINGS,
                            statusLabel,
                            status);
                }
            }
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }

        // Screen off Time out Status
        try {
            // Screen-off timeout in milliseconds. If the key is absent, the default is 30 s, which
            // becomes "30 seconds" and a true flag.
            int sleepTime = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, 30 * 1000);
            boolean timeOut = false;

            // The flag is true for timeouts of one minute or less. For example, 60000 ms gives
            // true and 120000 ms gives false.
            if (sleepTime <= 60000) {
                timeOut = true;
            }
            String sleepTimeVar = null;

            if (sleepTime > 60000) {
                // These labels are built from literal English words, not string resources. 600000
                // ms gives 600000/60 = 10000, then /1000 = 10, so the label reads "10 minutes".
                sleepTimeVar = (sleepTime / 60) / 1000 + " minutes";

            } else if (sleepTime == 60000) {
                sleepTimeVar = "1 minute";

            } else {
                sleepTimeVar = sleepTime / 1000 + " seconds";
            }

            // Integer.MAX_VALUE milliseconds means the screen never turns off
            if (sleepTimeVar.equalsIgnoreCase("35791 minutes"))
                sleepTimeVar = "never";

            // Stores the raw milliseconds through the timeout overload, with the display settings
            // screen as the target.
            addBenchMark(controls.get(11).getDescription(), controls.get(11).getTitle(),
                    controls.get(11).getRemedy(),
                    controls.get(11).getShortText(), Double.parseDouble(controls.get(11).getCcss()),11,
                    R.string.fa_lock_1, Settings.ACTION_DISPLAY_SETTINGS,
                    sleepTimeVar,
                    timeOut, sleepTime);
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }

        // Lock Screen Notification Status
        try {
            // Both keys are read by literal name, with 0 when absent, so a device lacking them is
            // treated as hiding notifications.
            int allowPrivateNotifications = Settings.Secure.getInt(mContext.getContentResolver(),
                    "lock_screen_allow_private_notifications", 0);

            int showNotifications = Settings.Secure.getInt(mContext.getContentResolver(),
                    "lock_screen_show_notifications", 0);

            boolean val = false;
            // The flag is true only when both values are 0. If either one is non-zero, the label
            // reads Enabled and the flag is false.
            if (allowPrivateNotifications == 0 && showNotifications == 0) {
                val = true;
            }

            if (!val) {
                statusLabel = enableDisableStatus[0];
            } else {
                statusLabel = enableDisableStatus[1];
            }

            addBenchMark(controls.get(12).getDescription(), controls.get(12).getTitle(),
                    controls.get(12).getRemedy(),
                    controls.get(12).getShortText(), Double.parseDouble(controls.get(12).getCcss()),12,
                    R.string.fa_commenting, Settings.ACTION_SETTINGS,
                    statusLabel,
                    val);
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }

        // Location Status
        try {
            // LOCATION_MODE is 0 only when location is off. Any other mode, such as sensors only
            // or high accuracy, counts as enabled.
            int locationMode = Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.LOCATION_MODE, 0);
            boolean isLocationEnable = false;
            if (locationMode != 0) {
                isLocationEnable = true;
                statusLabel = enableDisableStatus[0];
            } else {
                statusLabel = enableDisableStatus[1];
            }
            // The flag is the negation of location being on, so an enabled location service gives
            // a false flag.
            addBenchMark(controls.get(13).getDescription(), controls.get(13).getTitle(),
                    controls.get(13).getRemedy(),
                    controls.get(13).getShortText(), Double.parseDouble(controls.get(13).getCcss()),13,
                    R.string.fa_map_marker, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                    statusLabel,
                    !isLocationEnable);

        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }

        //Password Enablement Status
        try {
            // Passwords count as hidden unless the setting is exactly 1. An absent key (default 0)
            // is treated as hidden.
            boolean isPasswordHidden = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.TEXT_SHOW_PASSWORD, 0) != 1;

            if (isPasswordHidden) {
                statusLabel = enableDisableStatus[1];
            } else {
                statusLabel = enableDisableStatus[0];
            }
            addBenchMark(controls.get(14).getDescription(), controls.get(14).getTitle(),
                    controls.get(14).getRemedy(),
                    controls.get(14).getShortText(), Double.parseDouble(controls.get(14).getCcss()),14,
                    R.string.fa_eye, Settings.ACTION_SECURITY_SETTINGS,
                    statusLabel,
                    isPasswordHidden);

        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());

        }

        //Check Sim Status
        try {
            // Uses row 18 and identifier 18. Rows 15 to 17 are used by the ad-tracking,
            // verify-apps and integrity checks further down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                boolean status = false;
                // Only the PIN_REQUIRED SIM state counts as enabled. A ready, absent or PUK-locked
                // SIM is recorded as disabled.
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
                    status = true;
                    statusLabel = enableDisableStatus[0];
                } else {
                    statusLabel = enableDisableStatus[1];
                }
                addBenchMark(controls.get(18).getDescription(), controls.get(18).getTitle(),
                        controls.get(18).getRemedy(),
                        controls.get(18).getShortText(), Double.parseDouble(controls.get(18).getCcss()),18,
                        R.string.fa_map_marker, Settings.ACTION_SECURITY_SETTINGS,
                        statusLabel,
                        status);
            }
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());

        }

        //Check Proxy Status
        try {

            // Reads the JVM system property, not a Settings key. If it is null or empty, no proxy
            // is assumed.
            String proxyPort = System.getProperty("http.proxyPort");

            boolean proxyStatus = false;
            // A non-numeric port makes parseInt throw. The catch below logs it, and no proxy entry
            // is added. A port of "0" counts as no proxy.
            if (!TextUtils.isEmpty(proxyPort) && Integer.parseInt(proxyPort) !=0) {
                proxyStatus = true;
                statusLabel = enableDisableStatus[0];
            } else {
                statusLabel = enableDisableStatus[1];
            }

            // Reads row 19 but stores identifier 24. This is the only check where the identifier
            // differs from the row index.
            addBenchMark(controls.get(19).getDescription(), controls.get(19).getTitle(),
                    controls.get(19).getRemedy(),
                    controls.get(19).getShortText(), Double.parseDouble(controls.get(19).getCcss()),24,
                    R.string.fa_map_marker, Settings.ACTION_WIFI_SETTINGS,
                    statusLabel,
                    !proxyStatus);

        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }
        //Limit Ad Tracking Status (checked on a background thread when called on the main thread)
        try {
            // Off the main thread the entry is added here, before the list is returned; on the
            // main thread, where the lookup may not run, it is added later from its own thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Starts a new thread on each call from the main thread. The ad-tracking entry is
                // appended when the lookup finishes, after this method has returned.
                new Thread(backGroundWork).start();
            } else {
                // Runs synchronously on the caller's thread, so the ad-tracking entry is in the
                // list before it is returned.
                backGroundWork.run();
            }
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.getMessage());
        }


        //Verify Apps Status
        try {
            // isVerifyAppsEnabled returns a task that completes later. The listener appends the
            // row-16 entry only after completion, which is after this method has already returned
            // the list.
            SafetyNet.getClient(mContext).isVerifyAppsEnabled()
                    .addOnCompleteListener((task) -> {
                        if (task.isSuccessful()) {
                            SafetyNetApi.VerifyAppsUserResponse result = task.getResult();
                            if (result.isVerifyAppsEnabled()) {
                                securityThreatStatus = enableDisableStatus[0];
                            } else {
                                securityThreatStatus = enableDisableStatus[1];
                            }

                            addBenchMark(controls.get(16).getDescription(), controls.get(16).getTitle(),
                                    controls.get(16).getRemedy(),
                                    controls.get(16).getShortText(), Double.parseDouble(controls.get(16).getCcss()),16,
                                    R.string.fa_shield, Settings.ACTION_SETTINGS,
                                    securityThreatStatus,
                                    result.isVerifyAppsEnabled());

                        } else {
                            // A failed task adds no entry; only a fixed message is logged.
                            LoggerSafe.e(getClass(), "A general error occurred.");
                        }
                    });
        } catch (Exception e) {
            LoggerSafe.e(getClass(), e.toString());
        }

        //Integrity test status
        if (Preferences.getBooleanPreference(mContext, Constants.IsIntegrityTestChecked)) {
            try {
                int googleApiAvailabilityResult = GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(mContext);
                // The entry is added only when Google Play services report SUCCESS. Any other
                // availability result leaves the entry out without logging.
                if (googleApiAvailabilityResult == ConnectionResult.SUCCESS) {
                    String integrityDetect = "";
                    // The pass/fail outcome comes from a stored preference, not from a test run
                    // here. The preference is read again for the flag below.
                    if (Preferences.getBooleanPreference(mContext, Constants.IntegrityTest)) {
                        integrityDetect = mContext.getResources().getString(R.string.label_passed);
                    } else {
                        integrityDetect = mContext.getResources().getString(R.string.label_failed);
                    }
                    addBenchMark(controls.get(17).getDescription(), controls.get(17).getTitle(),
                            controls.get(17).getRemedy(),
                            controls.get(17).getShortText(), Double.parseDouble(controls.get(17).getCcss()),17,
                            R.string.fa_google, Settings.ACTION_SETTINGS,
                            integrityDetect, Preferences.getBooleanPreference(mContext, Constants.IntegrityTest));
                }
            } catch (Exception e) {
                LoggerSafe.e(getClass(), e.getMessage());
            }
        }
        // Returns the entries collected synchronously. The ad-tracking and verify-apps entries may
        // be appended later to this same list object.
        return cisList;
    }

    //Background thread
    Runnable backGroundWork = new Runnable() {
        // Fetches the limit-ad-tracking flag and appends the row-15 entry. It reads the mContext
        // and controls fields, so it must run after DeviceBenchmarkList has set them. The label
        // array is built outside the try block.
        @Override
        public void run() {
            String[] enableDisableStatus = new String[]{
                    mContext.getResources().getString(R.string.label_enabled),
                    mContext.getResources().getString(R.string.label_disabled)
            };
            // A local that shadows the field of the same name, so this runnable never touches the
            // field the SafetyNet listener writes.
            String securityThreatStatus = enableDisableStatus[1];
            try {
                AdvertisingIdClient.Info idInfo = null;
                // A blocking call to Google Play services. Any exception it throws, such as Play
                // services being unavailable or an IO failure, is logged below and no entry is
                // added.
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
                boolean advert = idInfo.isLimitAdTrackingEnabled();
                if (advert) {
                    securityThreatStatus = enableDisableStatus[0];
                } else {
                    securityThreatStatus = enableDisableStatus[1];
                }
                // The flag re-reads isLimitAdTrackingEnabled from the same Info object, so it
                // matches the label choice above.
                addBenchMark(controls.get(15).getDescription(), controls.get(15).getTitle(),
                        controls.get(15).getRemedy(),
                        controls.get(15).getShortText(), Double.parseDouble(controls.get(15).getCcss()),15,
                        R.string.fa_minus_circle, Settings.ACTION_SETTINGS,
                        securityThreatStatus,
                        idInfo.isLimitAdTrackingEnabled());
            } catch (Exception e) {
                LoggerSafe.e(getClass(), e.toString());
            }
        }
    };

    /**
     * Builds one entry from a control row and the check's result, and appends it to cisList on
     * whichever thread calls it. The title becomes the long text, and the target settings screen
     * is stored as an Intent built from the action string.
     */
    private void addBenchMark(String description, String title, String remedy,
                              String shortText,
                              Double ccss, int identifier,
                              int symbol, String settings,
                              String status, boolean isEnabled) {
        CISModel cisModel = new CISModel();
        cisModel.setBenchmarkLongText(title);
        cisModel.setBenchmarkShortText(shortText);
        cisModel.setCcss(ccss);
        cisModel.setIdentifier(identifier);
        // Quality is qmetric of the ccss score raised to the power 2.5. For example, if qmetric
        // returned 0.5, quality would be 0.5^2.5 ≈ 0.177.
        cisModel.setQuality(Math.pow(MaturityScore.qmetric(ccss), 2.5));
        // symbol is a string resource id. The stored icon is the resolved resource text, not the
        // id.
        cisModel.setIcon(mContext.getResources().getString(symbol));
        cisModel.setIntent(new Intent(settings));
        cisModel.setValue(status);
        cisModel.setEnabled(isEnabled);
        cisModel.setDescription(description);
        cisModel.setRemedy(remedy);
        cisList.add(cisModel);
    }

    /**
     * The same as the other overload, but it also stores a raw millisecond value. Only the
     * screen-lock-delay and screen-off-timeout checks call it.
     */
    private void addBenchMark(String description, String title, String remedy,
                              String shortText,
                              Double ccss,
                              int identifier,
                              int symbol,
                              String settings,
                              String status, boolean isEnabled,
                              int timeOut) {
        CISModel cisModel = new CISModel();
        cisModel.setBenchmarkLongText(title);
        cisModel.setBenchmarkShortText(shortText);
        cisModel.setCcss(ccss);
        cisModel.setIdentifier(identifier);
        cisModel.setQuality(Math.pow(MaturityScore.qmetric(ccss), 2.5));
        cisModel.setIcon(mContext.getResources().getString(symbol));
        cisModel.setIntent(new Intent(settings));
        cisModel.setValue(status);
        cisModel.setEnabled(isEnabled);
        cisModel.setDescription(description);
        cisModel.setRemedy(remedy);
        // Holds the unformatted setting in milliseconds, so the exact value is kept alongside the
        // rounded label in value.
        cisModel.setTimeOut(timeOut);
        cisList.add(cisModel);
    }

}
