package com.rendara.data;

/**
 * The "system" part of a request: who sends it and its sign.
 */
public class System {
    /**
     * This class hides java.lang.System in this package.
     */
    private String from, version, nonce, time, sign;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
