package com.rendara.data;

/**
 * A reply of the api host: HTTP status (or -1 when none came), body text and error message.
 */
public class HttpResult {
    /**
     * The code starts at -1, so a request that never got a status reads -1 instead of 0.
     */
    private int code = -1;
    private String result, errMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
