/*
 * Persists the given oaidData in AppConfig under KEK_OAID_DATA once the related call reports
 * success; a failure leaves any stored value as it was.
 */
package com.cybeno.greatwall.views.home;

import com.shared.base.app.core.AppConfig;

import com.cybeno.greatwall.base.rpcservice.RpcCallback;

class OaidSaveCallback implements RpcCallback {
    final String oaidData;

    OaidSaveCallback(HomeActivity activity, String oaidData) {
        this.oaidData = oaidData;
    }

    @Override
    public void onSuccess() {
        AppConfig.getInstance().putString("KEK_OAID_DATA", oaidData);
    }

    @Override
    public void onFail() {

    }
}
