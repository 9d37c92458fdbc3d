package com.cybeno.greatwall.model.pay;

/**
 * Charging configuration with one product per term: monthly, yearly and lifelong. Each product
 * stays null until it is set.
 */
public class ChargeConfigModel {


    /**
     * The style values are plain ints, so an unset one reads as 0.
     */
    private int showBillStyle ;
    private int chargeStyle ;
    private ProductModel monModel ;
    private ProductModel yearModel ;
    private ProductModel lifeLongModel ;

    public int getChargeStyle() {
        return chargeStyle;
    }

    public ProductModel getLifeLongModel() {
        return lifeLongModel;
    }

    public ProductModel getMonModel() {
        return monModel;
    }

    public int getShowBillStyle() {
        return showBillStyle;
    }

    public ProductModel getYearModel() {
        return yearModel;
    }

    public void setChargeStyle(int chargeStyle) {
        this.chargeStyle = chargeStyle;
    }

    public void setLifeLongModel(ProductModel lifeLongModel) {
        this.lifeLongModel = lifeLongModel;
    }

    public void setMonModel(ProductModel monModel) {
        this.monModel = monModel;
    }

    public void setShowBillStyle(int showBillStyle) {
        this.showBillStyle = showBillStyle;
    }

    public void setYearModel(ProductModel yearModel) {
        this.yearModel = yearModel;
    }
}
