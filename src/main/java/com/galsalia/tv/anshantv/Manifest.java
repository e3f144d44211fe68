/*
 * Declares the app's push-message permission name as a string constant.
 */
package com.galsalia.tv.anshantv;

public final class Manifest
{
	public static final class permission
	{
		public static final String JPUSH_MESSAGE = "com.galsalia.tv.anshantv.permission.JPUSH_MESSAGE";
	}
}
