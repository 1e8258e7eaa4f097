package com.quatara.payment.walletiab.openapi;

/**
 * 谷歌支付时，返回一口订单号，货币，价格
 * 用于统计以及杯具平台的订单查询
 *
 */
public interface WalletGPPayListener {
	
    /**
     * Callback for one purchase, keyed by order_id; requestSuccess also carries currency and
     * price, passed as strings.
     */
    public void requestStart(String order_id);
    public void requestSuccess(String currency, String price, String order_id);
    public void requestFail(String order_id);
}
