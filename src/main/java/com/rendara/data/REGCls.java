package com.rendara.data;

/**
 * One request to the api host, sent as genJsonStr's JSON.
 */
public class REGCls {
    private String method;
    /**
     * This is com.rendara.data.System, which is why other classes write java.lang.System in full
     * for the clock.
     */
    private System system;
    private Params params;

    public void setMethod(String method) {
        this.method = method;
    }

    public System getSystem() {
        return system;
    }

    public void setSystem(System system) {
        this.system = system;
    }

    public void setParams(Params params) {
        this.params = params;
    }
}
