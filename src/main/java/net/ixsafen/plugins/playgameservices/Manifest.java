/*
 * Repeats the identical C2D_MESSAGE permission string for code in this package.
 */
package net.ixsafen.plugins.playgameservices;

public final class Manifest 
{

	public static final class permission 
	{
		public static final String C2D_MESSAGE="com.lanlevel.dominations.adk.permission.C2D_MESSAGE";

	}

}
