package com.quatara.account.po;

/**
 * Stand-in for the signed-in user of the SDK's sign-in part, which this library doesn't hold:
 * just the fields that the request headers read.
 */
public class MobUser
{
	private String userid;
	private String roleId;
	private String roleName;
	private String serverId;
	private String serverName;
	private String token;
	private int loginType;
	
	public String getUserid() { return userid; }
	public String getRoleId() { return roleId; }
	public String getRoleName() { return roleName; }
	public String getServerId() { return serverId; }
	public String getServerName() { return serverName; }
	public String getToken() { return token; }
	public int getLoginType() { return loginType; }
}
