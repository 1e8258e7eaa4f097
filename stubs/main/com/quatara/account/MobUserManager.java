package com.quatara.account;

import com.quatara.account.po.MobUser;

/**
 * Stand-in for the SDK's sign-in part, which this library doesn't hold. Nobody signs in here, so
 * there is never a current user and the request headers carry user id 0.
 */
public class MobUserManager
{
	private static final MobUserManager instance = new MobUserManager();
	
	public static MobUserManager getInstance()
	{
		return instance;
	}
	
	public MobUser getCurrentUser()
	{
		return null;
	}
}
