/*
 * Receives the outcome of wallet setup as a success or failure call, each with a message.
 */
package com.quatara.payment.walletiab.openapi;

public interface WalletStartSetupListener {
    void startSetupSuccess(String msg);
    void startSetupFail(String msg);
}
