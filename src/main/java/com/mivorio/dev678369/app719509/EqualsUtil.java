/*
 * Compares two ints by value.
 */
package com.mivorio.dev678369.app719509;

final class EqualsUtil {

	static boolean areEqual(int first, int second) {
		return first == second;
	}
}
