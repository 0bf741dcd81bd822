/*
 * Holds a permission name as a constant in a nested class.
 */
package com.evvevia;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String GetuiService = "getui.permission.GetuiService";
	}
}
