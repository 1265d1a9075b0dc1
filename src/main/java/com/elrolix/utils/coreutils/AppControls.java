package com.elrolix.utils.coreutils;

import com.elrolix.utils.coreutils.score.MaturityScore;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Scores manifest components from a parsed DOM node list. Each private check returns a two-slot
 * count array, slot 0 for passes and slot 1 for fails, and appScore turns each array into one
 * score.
 */
public class AppControls {

    /**
     * Held by reference and walked again by every check, so each appScore call reads the node list
     * as it is at that moment.
     */
    private NodeList nodeList;

    public AppControls(NodeList nodeList) {
        this.nodeList = nodeList;
    }

    //app component control 1: activity control for exported and privileged

    private int[] control1() {
        // Activity check: each "activity" child of the application node adds exactly one count,
        // either to pass or to fail, so pass plus fail equals the number of activities counted.
        int[] passFailResult = {0, 0}; // 0-pass count , 1 - Fail count
        int i = 0;
        for (; i < nodeList.getLength(); i++) {
            // Names are compared exactly and case-sensitively, so the tag must read "application"
            // with no namespace prefix.
            if (nodeList.item(i).getNodeName().equals("application")) {
                break;
            }
        }
        if (i == nodeList.getLength()) {
            // An empty result is not a failure: {0, 0} scores exactly 1.0 in appScore.
            return passFailResult;
        }

        NodeList applicationChilds = nodeList.item(i).getChildNodes();
        for (int k = 0; k < applicationChilds.getLength(); k++) {
            if (applicationChilds.item(k).getNodeName().equals("activity")) {
                // activity tag is present, next step is to check child node and attribute control
                Node activityTag = applicationChilds.item(k);
                NodeList activityChilds = activityTag.getChildNodes();
                // Attribute names below are matched as qualified names, so the manifest must use
                // the literal "android" prefix; another prefix bound to the same namespace is not
                // recognised.
                NamedNodeMap activityAttributes = activityTag.getAttributes();
                int j = 0;
                for (; j < activityChilds.getLength(); j++) {
                    if (activityChilds.item(j).getNodeName().equals("intent-filter")) {
                        break;
                    }
                }
                // intent filter present, component is reachable from outside
                if (j < activityChilds.getLength()) {
                    for (j = 0; j < activityAttributes.getLength(); j++) {
                        if (activityAttributes.item(j).getNodeName().equals("android:permission")) {
                            break;
                        }
                    }
                    if (j < activityAttributes.getLength()) {
                        // protected by a permission
                        passFailResult[0] += 1; // pass count increased
                    } else {
                        passFailResult[1] += 1; // Fail count increased , reachable without permission
                    }
                } else {
                    j = 0;
                    for (; j < activityAttributes.getLength(); j++) {
                        if (activityAttributes.item(j).getNodeName().equals("android:exported")) {
                            break;
                        }
                    }
                    if (j < activityAttributes.getLength()) {
                        // exported attribute present, check its value
                        boolean exportedTrueCheck = activityAttributes.item(j).getNodeValue().equals("true") ? true : false;
                        // Only the exact lowercase string "true" counts as exported; "TRUE" or a
                        // resource reference is scored as a pass.
                        if (exportedTrueCheck) {
                            // exported true without permission level not secure
                            passFailResult[1] += 1; // Fail count increased
                        } else {
                            // exported false no need for permission level
                            passFailResult[0] += 1; // pass count increased
                        }
                    } else {
                        // no exported attribute raise pass
                        passFailResult[0] += 1; // pass count increased
                    }
                }
            }
        }

        return passFailResult;
    }

    //app component control 2: service control exported and permission restrict

    private int[] control2() {
        // Service check, the same rule as the activity check applied to "service" children of the
        // application node.
        int[] passFailResult = {0, 0}; // 0-pass count , 1 - Fail count
        int i = 0;
        for (; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeName().equals("application")) {
                break;
            }
        }
        if (i == nodeList.getLength()) {
            return passFailResult;
        }

        NodeList applicationChilds = nodeList.item(i).getChildNodes();
        for (int k = 0; k < applicationChilds.getLength(); k++) {
            if (applicationChilds.item(k).getNodeName().equals("service")) {
                // service tag is present, next step is to check child node and attribute control
                Node serviceTag = applicationChilds.item(k);
                NodeList serviceChilds = serviceTag.getChildNodes();
                NamedNodeMap serviceAttributes = serviceTag.getAttributes();
                int j = 0;
                for (; j < serviceChilds.getLength(); j++) {
                    if (serviceChilds.item(j).getNodeName().equals("intent-filter")) {
                        break;
                    }
                }
                // intent filter present, component is reachable from outside
                if (j < serviceChilds.getLength()) {
                    for (j = 0; j < serviceAttributes.getLength(); j++) {
                        if (serviceAttributes.item(j).getNodeName().equals("android:permission")) {
                            break;
                        }
                    }
                    if (j < serviceAttributes.getLength()) {
                        // protected by a permission
                        passFailResult[0] += 1; // pass count increased
                    } else {
                        passFailResult[1] += 1; // Fail count increased , reachable without permission
                    }
                } else {
                    j = 0;
                    for (; j < serviceAttributes.getLength(); j++) {
                        if (serviceAttributes.item(j).getNodeName().equals("android:exported")) {
                            break;
                        }
                    }
                    if (j < serviceAttributes.getLength()) {
                        // exported attribute present, check its value
                        boolean exportedTrueCheck = serviceAttributes.item(j).getNodeValue().equals("true") ? true : false;
                        if (exportedTrueCheck) {
                            // exported true without permission level not secure
                            passFailResult[1] += 1; // Fail count increased
                        } else {
                            // exported false no need for permission level
                            passFailResult[0] += 1; // pass count increased
                        }
                    } else {
                        // no exported attribute raise pass
                        passFailResult[0] += 1; // pass count increased
                    }
                }
            }
        }

        return passFailResult;
    }

    //check 3: androidManifest.xml for debuggable flag inside application
    private int[] control3() {
        // Debuggable check: adds at most one count in total. An application node with no
        // attributes at all adds neither a pass nor a fail.
        int[] passFailResult = {0, 0}; // 0-pass count , 1 - Fail count
        int i = 0;
        for (; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeName().equals("application")) {
                break;
            }
        }
        if (i == nodeList.getLength()) {
            return passFailResult;
        }

        NamedNodeMap debuggableNodeMap = nodeList.item(i).getAttributes();
        int k = 0;
        for (; k < debuggableNodeMap.getLength(); k++) {
            if (debuggableNodeMap.item(k).getNodeName().equals("android:debuggable")) {
                break;
            }
        }
        if (debuggableNodeMap.getLength() > 0) {
            if (k < debuggableNodeMap.getLength()) {
                // As with exported, only the exact string "true" is a fail; any other value
                // passes.
                boolean debuggableCheck = debuggableNodeMap.item(k).getNodeValue().equals("true") ? true : false;
                if (debuggableCheck) {
                    passFailResult[1] += 1; // fail count increment as debuggable control true
                } else {
                    passFailResult[0] += 1; // pass count increment as debuggable flag set false
                }
            } else {
                // debuggable attribute not found, counted as pass
                passFailResult[0] += 1; // pass count increment
            }
        }

        return passFailResult;
    }

    //app component control 4: permission for dangerous privileges

    private int[] control4() {
        // Permission check: unlike the other checks it scans the top-level node list itself for
        // "permission" nodes rather than children of the application node, and every one found
        // adds exactly one count.
        int[] passFailResult = {0, 0}; // 0-pass count , 1 - Fail count
        int i = 0;
        for (; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeName().equals("permission")) {
                // permission tag is present, next step is to check its attributes
                NamedNodeMap permissionAttributes = nodeList.item(i).getAttributes();
                int j = 0;
                for (; j < permissionAttributes.getLength(); j++) {
                    if (permissionAttributes.item(j).getNodeName().equals("android:protectionLevel")) {
                        break;
                    }
                }
                if (j < permissionAttributes.getLength()) {
                    // less than permission attribute length for protection lvl condition control
                    String protectionLVLCheck = permissionAttributes.item(j).getNodeValue();
                    // Substring test, so combined levels such as "signature|privileged" or
                    // "signatureOrSystem" pass, while "normal" or "dangerous" fail.
                    if (protectionLVLCheck.contains("signature")) {
                        passFailResult[0] += 1; // pass count increased
                    } else {
                        passFailResult[1] += 1; // fail count increased
                    }
                } else {
                    passFailResult[1] += 1; // fail count increased , no protection lvl defined
                }
            }
        }
        return passFailResult;
    }

    //app component control 5: receiver control for exported and privileged

    private int[] control5() {
        // Receiver check, the same rule as the activity check applied to "receiver" children.
        int[] passFailResult = {0, 0}; // 0-pass count , 1 - Fail count
        int i = 0;
        for (; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeName().equals("application")) {
                break;
            }
        }
        if (i == nodeList.getLength()) {
            return passFailResult;
        }

        NodeList applicationChilds = nodeList.item(i).getChildNodes();
        for (int k = 0; k < applicationChilds.getLength(); k++) {
            if (applicationChilds.item(k).getNodeName().equals("receiver")) {
                // receiver tag is present, next step is to check child node and attribute control
                Node receiverTag = applicationChilds.item(k);
                NodeList receiverChilds = receiverTag.getChildNodes();
                NamedNodeMap receiverAttributes = receiverTag.getAttributes();
                int j = 0;
                for (; j < receiverChilds.getLength(); j++) {
                    if (receiverChilds.item(j).getNodeName().equals("intent-filter")) {
                        break;
                    }
                }
                // intent filter present, component is reachable from outside
                if (j < receiverChilds.getLength()) {
                    for (j = 0; j < receiverAttributes.getLength(); j++) {
                        if (receiverAttributes.item(j).getNodeName().equals("android:permission")) {
                            break;
                        }
                    }
                    if (j < receiverAttributes.getLength()) {
                        // protected by a permission
                        passFailResult[0] += 1; // pass count increased
                    } else {
                        passFailResult[1] += 1; // Fail count increased , reachable without permission
                    }
                } else {
                    j = 0;
                    for (; j < receiverAttributes.getLength(); j++) {
                        if (receiverAttributes.item(j).getNodeName().equals("android:exported")) {
                            break;
                        }
                    }
                    if (j < receiverAttributes.getLength()) {
                        // exported attribute present, check its value
                        boolean exportedTrueCheck = receiverAttributes.item(j).getNodeValue().equals("true") ? true : false;
                        if (exportedTrueCheck) {
                            // exported true without permission level not secure
                            passFailResult[1] += 1; // Fail count increased
                        } else {
                            // exported false no need for permission level
                            passFailResult[0] += 1; // pass count increased
                        }
                    } else {
                        // no exported attribute raise pass
                        passFailResult[0] += 1; // pass count increased
                    }
                }
            }
        }

        return passFailResult;
    }

    //app component control 6: service control exported and permission restrict

    private int[] control6() {
        // Same tag and rule as control2, so services are scored twice and appear as both the
        // second and the sixth score entries.
        int[] passFailResult = {0, 0}; // 0-pass count , 1 - Fail count
        int i = 0;
        for (; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeName().equals("application")) {
                break;
            }
        }
        if (i == nodeList.getLength()) {
            return passFailResult;
        }

        NodeList applicationChilds = nodeList.item(i).getChildNodes();
        for (int k = 0; k < applicationChilds.getLength(); k++) {
            if (applicationChilds.item(k).getNodeName().equals("service")) {
                // service tag is present, next step is to check child node and attribute control
                Node serviceTag = applicationChilds.item(k);
                NodeList serviceChilds = serviceTag.getChildNodes();
                NamedNodeMap serviceAttributes = serviceTag.getAttributes();
                int j = 0;
                for (; j < serviceChilds.getLength(); j++) {
                    if (serviceChilds.item(j).getNodeName().equals("intent-filter")) {
                        break;
                    }
                }
                // intent filter present, component is reachable from outside
                if (j < serviceChilds.getLength()) {
                    for (j = 0; j < serviceAttributes.getLength(); j++) {
                        if (serviceAttributes.item(j).getNodeName().equals("android:permission")) {
                            break;
                        }
                    }
                    if (j < serviceAttributes.getLength()) {
                        // protected by a permission
                        passFailResult[0] += 1; // pass count increased
                    } else {
                        passFailResult[1] += 1; // Fail count increased , reachable without permission
                    }
                } else {
                    j = 0;
                    for (; j < serviceAttributes.getLength(); j++) {
                        if (serviceAttributes.item(j).getNodeName().equals("android:exported")) {
                            break;
                        }
                    }
                    if (j < serviceAttributes.getLength()) {
                        // exported attribute present, check its value
                        boolean exportedTrueCheck = serviceAttributes.item(j).getNodeValue().equals("true") ? true : false;
                        if (exportedTrueCheck) {
                            // exported true without permission level not secure
                            passFailResult[1] += 1; // Fail count increased
                        } else {
                            // exported false no need for permission level
                            passFailResult[0] += 1; // pass count increased
                        }
                    } else {
                        // no exported attribute raise pass
                        passFailResult[0] += 1; // pass count increased
                    }
                }
            }
        }

        return passFailResult;
    }

    //app component control 7: Provider control exported and permission restrict

    private int[] control7() {
        // Provider check, the same rule as the activity check applied to "provider" children.
        int[] passFailResult = {0, 0}; // 0-pass count , 1 - Fail count
        int i = 0;
        for (; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeName().equals("application")) {
                break;
            }
        }
        if (i == nodeList.getLength()) {
            return passFailResult;
        }

        NodeList applicationChilds = nodeList.item(i).getChildNodes();
        for (int k = 0; k < applicationChilds.getLength(); k++) {
            if (applicationChilds.item(k).getNodeName().equals("provider")) {
                // provider tag is present, next step is to check child node and attribute control
                Node providerTag = applicationChilds.item(k);
                NodeList providerChilds = providerTag.getChildNodes();
                NamedNodeMap providerAttributes = providerTag.getAttributes();
                int j = 0;
                for (; j < providerChilds.getLength(); j++) {
                    if (providerChilds.item(j).getNodeName().equals("intent-filter")) {
                        break;
                    }
                }
                // intent filter present, component is reachable from outside
                if (j < providerChilds.getLength()) {
                    for (j = 0; j < providerAttributes.getLength(); j++) {
                        if (providerAttributes.item(j).getNodeName().equals("android:permission")) {
                            break;
                        }
                    }
                    if (j < providerAttributes.getLength()) {
                        // protected by a permission
                        passFailResult[0] += 1; // pass count increased
                    } else {
                        passFailResult[1] += 1; // Fail count increased , reachable without permission
                    }
                } else {
                    j = 0;
                    for (; j < providerAttributes.getLength(); j++) {
                        if (providerAttributes.item(j).getNodeName().equals("android:exported")) {
                            break;
                        }
                    }
                    if (j < providerAttributes.getLength()) {
                        // exported attribute present, check its value
                        boolean exportedTrueCheck = providerAttributes.item(j).getNodeValue().equals("true") ? true : false;
                        if (exportedTrueCheck) {
                            // exported true without permission level not secure
                            passFailResult[1] += 1; // Fail count increased
                        } else {
                            // exported false no need for permission level
                            passFailResult[0] += 1; // pass count increased
                        }
                    } else {
                        // no exported attribute raise pass
                        passFailResult[0] += 1; // pass count increased
                    }
                }
            }
        }

        return passFailResult;
    }

    // Application component control score generation
    public ArrayList<Double> appScore() {

        // Seven scores in fixed order: activity, service, debuggable, permission, receiver,
        // service again, provider. Position is the only thing telling them apart, so keep this
        // order when adding or moving checks.
        ArrayList<Double> finalAppCompoScore = new ArrayList<>();

        //call exported and privilege activity control
        int[] passFailResultControl1 = control1();

        //call exported and privilege service control
        int[] passFailResultControl2 = control2();

        //  debuggable flag in application tag inside manifest
        int[] passFailResultControl3 = control3();

        // Permission tag protection levels
        int[] passFailResultControl4 = control4();

        //call exported and privilege receiver control
        int[] passFailResultControl5 = control5();

        //call exported and privilege service control
        int[] passFailResultControl6 = control6();

        //call exported and privilege provider control
        int[] passFailResultControl7 = control7();

        //subgroup score calculation for activity
        double a_score = (100.0 + passFailResultControl1[0])/(100.0 + passFailResultControl1[0] + passFailResultControl1[1]);
        // Rule for every subgroup: r = (100 + pass) / (100 + pass + fail). The 100 offset keeps
        // the denominator nonzero when nothing was found, giving r = 1.0. r is raised to just
        // under 0.2, which pulls it toward 1: pass 3, fail 1 gives 103/104 = 0.9904, and
        // 0.9904^0.2 is about 0.9981. Any fail also multiplies the result by
        // MaturityScore.qmetric(8.0); with no fails the factor is 1.0, so a subgroup with no fails
        // scores exactly 1.0.
        a_score = ((passFailResultControl1[1] != 0) ? MaturityScore.qmetric(8.0) : 1.0) * Math.pow(a_score, 0.19999999999999996);
        finalAppCompoScore.add(a_score);


        //subgroup score calculation for service
        double s_score = (100.0 + passFailResultControl2[0])/(100.0 + passFailResultControl2[0] + passFailResultControl2[1]);
        // Same formula as the activity score: pass 0, fail 5 gives 100/105 = 0.9524, about 0.9903
        // after the power, then times the qmetric factor.
        s_score = ((passFailResultControl2[1] != 0) ? MaturityScore.qmetric(8.0) : 1.0) * Math.pow(s_score, 0.19999999999999996);
        finalAppCompoScore.add(s_score);


        //subgroup score for debuggable flag
        double ds_score = (100.0 + passFailResultControl3[0])/(100.0 + passFailResultControl3[0] + passFailResultControl3[1]);
        // control3 counts at most one, so before the factor the ratio is only ever 1.0 or 100/101,
        // about 0.9980 after the power.
        ds_score = ((passFailResultControl3[1] != 0) ? MaturityScore.qmetric(8.0) : 1.0) * Math.pow(ds_score, 0.19999999999999996);
        finalAppCompoScore.add(ds_score );


        //subgroup permission protection level score
        double p_score = (100.0 + passFailResultControl4[0])/(100.0 + passFailResultControl4[0] + passFailResultControl4[1]);
        // A single permission without a signature level is enough to apply the qmetric factor,
        // however many others pass.
        p_score = ((passFailResultControl4[1] != 0) ? MaturityScore.qmetric(8.0) : 1.0) * Math.pow(p_score, 0.19999999999999996);
        finalAppCompoScore.add(p_score);


        //subgroup receiver score
        double r_score = (100.0 + passFailResultControl5[0])/(100.0 + passFailResultControl5[0] + passFailResultControl5[1]);
        r_score = ((passFailResultControl5[1] != 0) ? MaturityScore.qmetric(8.0) : 1.0) * Math.pow(r_score, 0.19999999999999996);
        finalAppCompoScore.add(r_score);


        //subgroup service score
        double s2_score = (100.0 + passFailResultControl6[0])/(100.0 + passFailResultControl6[0] + passFailResultControl6[1]);
        s2_score = ((passFailResultControl6[1] != 0) ? MaturityScore.qmetric(8.0) : 1.0) * Math.pow(s2_score, 0.19999999999999996);
        finalAppCompoScore.add(s2_score);


        //subgroup provider score
        double pp_score = (100.0 + passFailResultControl7[0])/(100.0 + passFailResultControl7[0] + passFailResultControl7[1]);
        pp_score = ((passFailResultControl7[1] != 0) ? MaturityScore.qmetric(8.0) : 1.0) * Math.pow(pp_score, 0.19999999999999996);
        finalAppCompoScore.add(pp_score);


        return finalAppCompoScore;

    }

}
