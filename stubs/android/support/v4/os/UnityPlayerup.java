/*
 * Stand-in for an outside class that nothing in the project explains: it does nothing.
 */
package android.support.v4.os;

import android.content.Context;

public class UnityPlayerup {
	public static void c(Context context, int value) {
	}
}
