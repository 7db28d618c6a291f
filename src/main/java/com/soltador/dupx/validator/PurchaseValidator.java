/*
 * Validation outcomes, each with an error code and a short tag that PurchaseValidatorUtil appends
 * to its error-code and log strings; both GPA entries share code G.
 */
package com.soltador.dupx.validator;

public enum PurchaseValidator {

    CERT_FAILED("C","CERT"),
    PAYLOAD_MISMATCH("P","PAYL"),
    GPA_MISMATCH("G","GPA"),
    GPA_MISMATCH_RESTORE("G","GPA_R"),
    LP_FOUND("L","LP"),
    PIRACY_DIALOG("","");


    private String mErrorCode;
    private String mShortForm;

    PurchaseValidator(String errorCode, String shortForm){
        mErrorCode = errorCode;
        mShortForm = shortForm;
    }

    public String getErrorCode(){
        return mErrorCode;
    }

    public String getShortForm(){
        return mShortForm;
    }

}
