package com.weldemex.indialabexpo_pharmapro.pojo;

/**
 * Error body of a failed call ({status, responseCode, message}); also the success body of
 * registration and profile update.
 */
public class ResponsePojo {

    private int status;
    private int responseCode;
    private String message;

    public int getStatus() {
        return status;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
