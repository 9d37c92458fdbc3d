/*
 * Carries the charge configuration nested in GetChargeConfigResponse: an integer charge type and
 * the product list. The list is null rather than empty until it is set.
 */
package com.cybeno.greatwall.model.pay;

import java.util.List;

public class ChargeConfigResultModel {

    int chargeType ;
    List<ChargeProductModel> productList;


    public int getChargeType() {
        return chargeType;
    }

    public List<ChargeProductModel> getProductList() {
        return productList;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setProductList(List<ChargeProductModel> productList) {
        this.productList = productList;
    }
}
