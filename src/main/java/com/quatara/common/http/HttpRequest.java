/*
 * Carries the method, URL and headers of one outgoing request, read back through getMethod, getUrl
 * and getHeaders. Headers keep the order in which they were first added, and adding a name again
 * replaces its value without moving it.
 */
package com.quatara.common.http;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest implements Serializable
{
	private static final long serialVersionUID = 2712335416231848164L;
	
	private String method;
	private String url;
	private String function;
	private LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	
	public HttpRequest(String method, String url, String function)
	{
		this.method = method;
		this.url = url;
		this.function = function;
	}
	
	/**
	 * A null value is sent as an empty string.
	 */
	public void addHeader(String name, String value)
	{
		headers.put(name, value == null ? "" : value);
	}
	
	public Map<String, String> getHeaders()
	{
		// This is the live map, not a copy, so changes made through it change this request's
		// headers.
		return headers;
	}
	
	public String getMethod()
	{
		return method;
	}
	
	public String getUrl()
	{
		return url;
	}
}
