/*
 * Top-level reply for a charge configuration request: an integer status code plus the nested
 * config. The config stays null when it is absent.
 */
package com.cybeno.greatwall.model.pay;

public class GetChargeConfigResponse {

    private int code ;
    private ChargeConfigResultModel cfg ;

    public ChargeConfigResultModel getCfg() {
        return cfg;
    }

    public int getCode() {
        return code;
    }

    public void setCfg(ChargeConfigResultModel cfg) {
        this.cfg = cfg;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
