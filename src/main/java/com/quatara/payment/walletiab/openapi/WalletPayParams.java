/*
 * Holds the order data for one purchase. The constructor sets server, user, role, sku, amount and
 * pass-through value, and the two order ids and the prefix sku are optional setters. Getters hand
 * these back for the pay call.
 */
package com.quatara.payment.walletiab.openapi;

public class WalletPayParams {
	
	/**
	 * Both order ids start as null, unlike the other fields, so their getters return null when the
	 * setter was never called.
	 */
	private String orderIdWl = null;
	private String orderIdGm = null;
	private String amount = "";
	private String sku = "";
	private String userId = "";
	private String roleId = "";
	private String serverId = "";
	private String extraCp = "";
	/**
	 * Stays empty unless setPrefixSku is called, because the constructor does not set it.
	 */
	private String prefixSku = "";
	
	/**
	 * 初始化参数
	 * 
	 * @param serverId 参数是服务器ID
	 * @param userId 参数是服务器信息接口里返回的userId
	 * @param roleId 参数是提交订单里的
	 * @param sku 参数是平台的商品ID，即马拉松里的goods_code
	 * @param amount 参数为平台的商品金额
	 * @param extraCp 参数是透传值
	 */
	public WalletPayParams(String serverId, String userId, String roleId, String sku, String amount, String extraCp){
		// Arguments are stored as given with no checks, so a null passed here replaces the empty
		// default.
		this.serverId = serverId;
		this.userId = userId;
		this.roleId = roleId;
		this.extraCp = extraCp;
		this.sku = sku;
		this.amount = amount;
	}
	
	/**
	 * 可选参数
	 * @param orderIdWl 参数是钱包支付唯一标识，即TaskId，从购买商品接口里返回的Task_id
	 */
	public void setOrderIdWl(String orderIdWl) {
		this.orderIdWl = orderIdWl;
	}
	
	public void setOrderIdGm(String orderIdGm) {
		this.orderIdGm = orderIdGm;
	}
	
	/**
	 * 是钱包的goods_code
	 */
	public void setPrefixSku(String prefixSku) {
		this.prefixSku = prefixSku;
	}
	
	public String getPrefixSku() {
		return prefixSku;
	}

	public String getOrderIdWl() {
		return orderIdWl;
	}

	public String getOrderIdGm() {
		return orderIdGm;
	}

	public String getServerId() {
		return serverId;
	}

	public String getUserId() {
		return userId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getExtraCp() {
		return extraCp;
	}

	public String getSku() {
		return sku;
	}
	
	public String getAmount() {
		return amount;
	}
}
