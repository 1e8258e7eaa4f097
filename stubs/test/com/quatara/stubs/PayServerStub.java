/*
 * Runs one JDK HttpServer on a free loopback port with one route per path. Each route parses the
 * body as JSON and answers 200 with the handler's JSON, or 400 with the exception text when any
 * step fails. Game and wallet order ids share one counter, so a first purchase gets gm1 and then
 * wl2. Verify answers 0 only for an order both created here and marked paid, and 1 otherwise.
 */
package com.quatara.stubs;

import com.quatara.payment.walletiab.WalletHttpRequest;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in, on loopback, for the two servers that the library talks to and that can't be had here:
 * the pay server (queryPayConfig, order/create, payResultVerify under /api/shellpay) and the SDK's
 * order server. Bodies are read and answered in the encoding that the request's encrypt header
 * names. It is billing: an order is paid only once a test's own call marks it so.
 */
public class PayServerStub
{
	private final HttpServer server;
	private final JSONObject config;
	private final AtomicInteger orderCount = new AtomicInteger();
	private final Map<String, JSONObject> walletOrders = new ConcurrentHashMap<String, JSONObject>();
	private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	
	/** The body and headers of the last request to the SDK's order server. */
	public volatile JSONObject lastGameOrder;
	public volatile Headers lastGameOrderHeaders;
	
	private interface Handler
	{
		JSONObject answer(JSONObject body, Headers headers) throws Exception;
	}
	
	public PayServerStub(JSONObject config) throws IOException
	{
		this.config = config;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		route("/api/shellpay/queryPayConfig", (body, headers) -> this.config);
		route("/api/shellpay/order/create", (body, headers) -> createWalletOrder(body.getJSONObject("payInfo")));
		route("/api/shellpay/payResultVerify", (body, headers) -> verify(body));
		route("/api/payment/order", (body, headers) -> {
			lastGameOrder = body;
			lastGameOrderHeaders = headers;
			return new JSONObject().put("orderId", "gm" + orderCount.incrementAndGet());
		});
		server.start();
	}
	
	public int getPort()
	{
		return server.getAddress().getPort();
	}
	
	public void stop()
	{
		server.stop(0);
	}
	
	/** The test's own call: the buyer paid this wallet order. */
	public void markPaid(String orderIdWl)
	{
		paidOrders.add(orderIdWl);
	}
	
	public JSONObject getWalletOrder(String orderIdWl)
	{
		return walletOrders.get(orderIdWl);
	}
	
	private JSONObject createWalletOrder(JSONObject payInfo) throws Exception
	{
		String orderIdWl = "wl" + orderCount.incrementAndGet();
		walletOrders.put(orderIdWl, new JSONObject()
				.put("productId", payInfo.getString("productId"))
				.put("prefixProductId", payInfo.optString("prefixProductId"))
				.put("orderIdGm", payInfo.getString("orderIdGm"))
				.put("amount", payInfo.optString("amount")));
		return new JSONObject().put("orderIdWl", orderIdWl);
	}
	
	private JSONObject verify(JSONObject body) throws Exception
	{
		String orderIdWl = body.getString("developerPayload");
		JSONObject product = body.getJSONObject("productInfo");
		String productId = product.optString("prefixProductId") + product.getString("productId");
		int result = walletOrders.containsKey(orderIdWl) && paidOrders.contains(orderIdWl) ? 0 : 1;
		return new JSONObject()
				.put("productIds", new JSONArray().put(productId))
				.put("verifyResults", new JSONArray().put(result));
	}
	
	private void route(String path, Handler handler)
	{
		server.createContext(path, exchange -> {
			boolean encrypt = "true".equals(exchange.getRequestHeaders().getFirst("encrypt"));
			try 
			{
				String body = read(exchange.getRequestBody());
				if (encrypt) 
				{
					body = WalletHttpRequest.decryptData(body);
				}
				String answer = handler.answer(new JSONObject(body), exchange.getRequestHeaders()).toString();
				write(exchange, 200, encrypt ? WalletHttpRequest.encryptData(answer) : answer);
			}
			catch (Exception e) 
			{
				write(exchange, 400, String.valueOf(e));
			}
		});
	}
	
	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) 
		{
			out.write(buffer, 0, n);
		}
		return out.toString(StandardCharsets.UTF_8.name());
	}
	
	private static void write(HttpExchange exchange, int status, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) 
		{
			out.write(bytes);
		}
	}
}
