/*
 * Groups a charge configuration as plain accessors: two integer style codes and three
 * ChargeProductModel slots. Each slot may be null.
 */
package com.cybeno.greatwall.model.pay;

public class ChargeConfigModel {


    private int showBillStyle ;
    private int chargeStyle ;
    /**
     * Each of these three product slots stays null until its setter is called or parsed data sets
     * it. A reader must check each one before using it.
     */
    private ChargeProductModel monModel ;
    private ChargeProductModel yearModel ;
    private ChargeProductModel lifeLongModel ;

    public int getChargeStyle() {
        return chargeStyle;
    }

    public ChargeProductModel getLifeLongModel() {
        return lifeLongModel;
    }

    public ChargeProductModel getMonModel() {
        return monModel;
    }

    public int getShowBillStyle() {
        return showBillStyle;
    }

    public ChargeProductModel getYearModel() {
        return yearModel;
    }

    public void setChargeStyle(int chargeStyle) {
        this.chargeStyle = chargeStyle;
    }

    public void setLifeLongModel(ChargeProductModel lifeLongModel) {
        this.lifeLongModel = lifeLongModel;
    }

    public void setMonModel(ChargeProductModel monModel) {
        this.monModel = monModel;
    }

    public void setShowBillStyle(int showBillStyle) {
        this.showBillStyle = showBillStyle;
    }

    public void setYearModel(ChargeProductModel yearModel) {
        this.yearModel = yearModel;
    }
}
