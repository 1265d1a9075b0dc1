package com.elrolix.LocalScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns CVSS scores grouped by CWE into per-CWE q-values and one overall score from 0.01 to 4.2
 * when delta is 1.
 */
public final class MaturityScoreNew {

    private Map<String, Double> qPrimes;


    /*
     * Polynomial approximation of the error function.
     */

    public static double erf(double z) {
        double t = 1.0 / (1.0 + 0.3275911 * Math.abs(z));
        double a1 = 0.254829592;
        double a2 = -0.284496736;
        double a3 = 1.421413741;
        double a4 = -1.453152027;
        double a5 = 1.061405429;

        // The polynomial is evaluated on |z| and the sign is restored below, so erf(-z) = -erf(z).
        double erf = 1 - (((((a5 * t + a4) * t) + a3) * t + a2) * t + a1) * t * Math.exp(-(z * z));
        int sign;
        if (z < 0.0) {
            sign = -1;
        } else {
            sign = 1;
        }

        return sign * erf;
    }


    /**
     * Maps a value in [0,1] into (0,1]. For example, 0.5 scales to 0, and erf(0) is about 0,
     * giving (39/40)^12.5 ≈ 0.73.
     */
    private double transformScore(double score) {
        double alpha = 1.75;
        double beta = 12.5;
        int tilde = 40;

        // Scale the score around its midpoint before applying erf
        score = alpha * (2 * score - 1);

        /* Finally transform the adjusted CVSS score into a more
         * key decision point focused, non-normalized quality metric
         */
        return Math.pow((erf(score) + tilde - 1) / tilde, beta);

    }


    /**
     * Score 0 gives 1, and higher scores give lower values. A score of 10 gives transformScore(0)
     * ≈ 0.53, and 0.53^0.08 ≈ 0.95.
     */
    private double qmetric(double score) {

        double alpha = 0.08000000000000002;
        double p = 1.0;
        double result = p;

        // A zero score keeps the default metric of 1
        if (score != 0.0) {
            // Apply the transformation
            result = Math.pow(transformScore(1 - score / 10), alpha);
        }

        // Ranking coefficient applied to the metric
        p = 1.0;
        result = Math.pow(result, p);

        return result;

    }

    /**
     * Geometric mean of the qmetric values. An empty list gives 1^(1/0), which is NaN.
     */
    private double qvec(ArrayList<Double> arr) {

        Double sum = 1.0;
        Integer n = 0;
        for (Double score : arr) {
            n++;
            sum = sum * qmetric(score);
        }
        return Math.pow(sum, 1.0 / n);
    }


    public double calc(HashMap<String, ArrayList<Double>> map, double delta) {

        // An empty map scores 4.2, the same as when every product is 1.
        if (map.size() == 0) {
            return 4.2;
        }
        for (String key : map.keySet()) {
            qPrimes.put(key, qvec(map.get(key)));
        }

        // calculate the q-scores, even though they are different quality vectors
        Double result = 1.0;
        // Uses the unrounded q-values, plus any keys left in qPrimes by earlier calls on this
        // instance.
        for (String key : qPrimes.keySet()) {
            result *= qPrimes.get(key);
        }
        for (String key : map.keySet()) {
            // Stored values are q^delta rounded to two decimals, so 0.9503 becomes 0.95.
            qPrimes.put(key, Math.round(100 * Math.pow(qPrimes.get(key), delta)) / 100.0);
        }
        // and aggregate to an overall q-score
        result = 4.190000 * Math.pow(result, delta) + 0.01;
        result = Math.round(100 * result) / 100.0;
        return result;
    }

    public MaturityScoreNew() {
        qPrimes = new HashMap<>();

    }

    public Map<String, Double> getQ() {
        return qPrimes;

    }
}
