package com.elrolix.utils;

import com.elrolix.utils.coreutils.LoggerSafe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-app risk metrics for data sensitivity, permissions and install source, combined into one
 * weighted score. Each metric also has a map-based form.
 */
public class SecurityReq {

    /**
     * Scales the permission count in permissionMetric.
     */
    public double permissionFactor;
    public double[] weightsSource;
    public double[] finalWeights;
    public double[] weightsDataSensitivity;

    public SecurityReq(double permissionFactor, double[] weightsSource, double[] finalWeights) {
        this.permissionFactor = permissionFactor;
        this.weightsSource = weightsSource;
        this.finalWeights = finalWeights;
    }


    /**
     * Dada a weight of access to
     * sensitive data, calculate normalized
     * score
     * @param appName
     * @param wsens
     * @return
     */
    public Double dataSensitivityMetric(String appName, Boolean wsens) {
        Double score = 0.0;
        // Unboxing a null wsens throws NullPointerException.
        if (wsens == true) {
            // True gives 9.5/(1+8.5*e^-7)+1 ≈ 10.427, or ≈ 1.043 after scaling. False gives
            // 9.5/(1+8.5*e^-1)+1 ≈ 3.302, or ≈ 0.330 after scaling. The true case slightly exceeds
            // 1.
            score = ((9.5) / (1 + 8.5 * Math.exp(-7))) + 1;
            //step to normalize
            score = (score * 0.1);
        } else {
            score = ((9.5) / (1 + 8.5 * Math.exp(-1))) + 1;
            //step to normalize
            score = (score * 0.1);
        }
        LoggerSafe.e(SecurityReq.class, "Score for app: " + appName + "  was  :  " + String.valueOf(score) + " bool is " + String.valueOf(wsens));
        return score;
    }

    public HashMap<String, Double> dataSensitivityMetric(HashMap<String, Boolean> wsensByApp) {
        Double score = 0.0;
        HashMap<String, Double> scoreByApp = new HashMap<String, Double>();
        for (String s : wsensByApp.keySet()) {
            // A null value for an app throws on unboxing.
            if (wsensByApp.get(s) == true) {
                score = ((9.5) / (1 + 8.5 * Math.exp(-7))) + 1;
                //step to normalize
                score = (score * 0.1);
                scoreByApp.put(s, score);
            } else { //else is not really needed because it can take only 2 values
                score = ((9.5) / (1 + 8.5 * Math.exp(-1))) + 1;
                //step to normalize
                score = (score * 0.1);
                scoreByApp.put(s, score);

            }
        }
        return scoreByApp;
    }

    /**
     * * Given a list of permissions return
     * normalized permissions validation risk
     * from a sigmoid function
     * @param appName
     * @param p
     * @return
     */
    public Double permissionMetric(String appName, ArrayList<String> p) {
        Double score = 0.0;
        int numberOfPermission = p.size();
        // With permissionFactor = 0.1, 10 permissions give 1 - 1/(1+1) = 0.5, and 0 permissions give
        // 0. For permissionFactor > 0 the result grows toward 1 but never reaches it.
        score = 1 - (1 / (1 + permissionFactor * numberOfPermission));
        return score;
    }

    public HashMap<String, Double> permissionMetric(HashMap<String, ArrayList<String>> pByApp) {
        Double score = 0.0;
        HashMap<String, Double> scoreByApp = new HashMap<String, Double>();
        for (String s : pByApp.keySet()) {
            // A null permission list for an app throws.
            int numberOfPermission = pByApp.get(s).size();
            score = 1 - (1 / (1 + permissionFactor * numberOfPermission));
            scoreByApp.put(s, score);
        }
        return scoreByApp;
    }

    /**
     * Evaluates metric to score that the app
     * is downloaded from an unknown Source
     *
     * @param appName
     * @param fromGooglePlay
     * @return
     */
    public Double sourceMetric(String appName, Boolean fromGooglePlay) {
        Double score = 0.0;
        HashMap<String, Double> scoreByApp = new HashMap<String, Double>();
        // weightsSource[0] applies to Play installs and [1] to all others, so the array needs at
        // least two entries. A null flag throws.
        if (fromGooglePlay == true) {
            score = weightsSource[0];
        } else score = weightsSource[1];
        return score;
    }


    public HashMap<String, Double> sourceMetric(HashMap<String, Boolean> fromGooglePlayByApp) {
        Double score = 0.0;
        HashMap<String, Double> scoreByApp = new HashMap<String, Double>();
        for (String s : fromGooglePlayByApp.keySet()) {
            if (fromGooglePlayByApp.get(s) == true) {
                score = weightsSource[0];
                scoreByApp.put(s, score);
            } else {
                score = weightsSource[1];
                scoreByApp.put(s, score);
            }
        }
        return scoreByApp;
    }


    /**
     * Calculates the final metric for every application
     *
     * @param dataSens
     * @param perm
     * @param from
     * @return
     */
    public Double combinedMetric(Double dataSens, Double perm, Double from) {
        Double score = 0.0;
        // finalWeights needs three entries. Example: weights 0.5, 0.3, 0.2 with inputs 1.043, 0.5,
        // 1 give 0.8715, and x5 gives ≈ 4.36.
        score = finalWeights[0] * dataSens + finalWeights[1] * perm + finalWeights[2] * from;
        score = score * 5;
        return score;
    }


    public HashMap<String, Double> combinedMetric(HashMap<String, Double> dataSensByApp, HashMap<String, Double> permByApp, HashMap<String, Double> fromByApp) {
        HashMap<String, Double> dfScoreByApp = new HashMap<String, Double>();
        Double score = 0.0;
        // Only apps present in all three maps get a score. Apps missing from permByApp are never
        // visited.
        for (String s : permByApp.keySet()) {
            if (dataSensByApp.containsKey(s) && fromByApp.containsKey(s)) {
                score = finalWeights[0] * dataSensByApp.get(s) + finalWeights[1] * permByApp.get(s) + finalWeights[2] * fromByApp.get(s);
                score = score * 5;
                dfScoreByApp.put(s, score);
            } else {
                //some info are missing for this app
                continue;
            }
        }
        return dfScoreByApp;
    }
}
