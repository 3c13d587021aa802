/*
 * Seven read-only values, six booleans and the integer answerStatus, exposed through get-prefixed
 * getters. Each boolean reads false, and answerStatus reads 0, when the reply leaves it out.
 */
package com.yx.basic.model.http.api.user.response;

/** The user's SPAC subscription requirements: licensing, risk assessment, questionnaire and PI status. */
public class SpacInfoResp {
    private boolean noLicensed;
    private boolean riskAssessPass;
    private boolean riskAssessExpired;
    private boolean riskAssessLv5;
    private int answerStatus;
    private boolean piPassed;
    private boolean piExpired;
    public boolean getNoLicensed() { return noLicensed; }
    public boolean getRiskAssessPass() { return riskAssessPass; }
    public boolean getRiskAssessExpired() { return riskAssessExpired; }
    public boolean getRiskAssessLv5() { return riskAssessLv5; }
    public int getAnswerStatus() { return answerStatus; }
    public boolean getPiPassed() { return piPassed; }
    public boolean getPiExpired() { return piExpired; }
}
