package com.quatara.payment.walletiab.openapi;

/**
 * 谷歌支付时，返回一口订单号，货币，价格
 * 用于统计以及杯具平台的订单查询
 *
 */
public interface WalletGPPayListener {
	
    /**
     * Callback for one purchase: requestStart gets the sku, requestSuccess the sku with the store's
     * order id and purchase token, requestFail the reason.
     */
    public void requestStart(String sku);
    public void requestSuccess(String sku, String orderId, String purchaseToken);
    public void requestFail(String failMsg);
}
