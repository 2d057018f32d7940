/*
 * Holds one permission name as a compile-time string constant, referenced through the nested
 * permission class.
 */
package com.Company.ProductName;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE="com.lanlevel.dominations.adk.permission.C2D_MESSAGE";
	}
}
