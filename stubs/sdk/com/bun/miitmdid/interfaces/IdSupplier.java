// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: the id supplier it hands out.
package com.bun.miitmdid.interfaces;

/**
 * The SDK's supplier also offers getVAID and getAAID.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
