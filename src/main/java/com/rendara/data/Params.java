/*
 * Holds the fields of a request's params object for Gson. When Gson is built with a version, a
 * field tagged @Since is written only if that version is at least the tag's value. The untagged
 * fields sn, hardware, device_id and version are not filtered by version.
 */
package com.rendara.data;

import com.google.gson.annotations.Since;

/**
 * The "params" part of a request; genJsonStr's Gson version chooses the fields sent.
 */
public class Params {
    /**
     * For example, at version 1.3 client_id, password and token pass the check, while card_sn,
     * card_pwd (1.4) and app_id (1.6) are left out.
     */
    @Since(1.2)
    private String client_id;
    @Since(1.2)
    private String password;
    @Since(1.3)
    private String token;
    @Since(1.4)
    private String card_sn;
    @Since(1.4)
    private String card_pwd;
    @Since(1.6)
    private String app_id;
    private String sn, hardware, device_id;
    private int version;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCard_sn(String card_sn) {
        this.card_sn = card_sn;
    }

    public void setCard_pwd(String card_pwd) {
        this.card_pwd = card_pwd;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
