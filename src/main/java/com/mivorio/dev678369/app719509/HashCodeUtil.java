/*
 * Builds hash codes step by step: each call multiplies the running seed by 37 and adds the next
 * value's hash, and the int arithmetic wraps on overflow.
 */
package com.mivorio.dev678369.app719509;

import java.util.Arrays;

final class HashCodeUtil {
	private static final int PRIME = 37;

	static int hash(int seed, int value) {
		return PRIME * seed + value;
	}

	/**
	 * An array is hashed by its elements, so equal arrays hash alike.
	 */
	static int hash(int seed, Object value) {
		if (value instanceof Object[])
			return hash(seed, Arrays.hashCode((Object[]) value));
		// Null counts as 0. For example, hash(17, 5) gives 37*17+5 = 634.
		return hash(seed, value == null ? 0 : value.hashCode());
	}
}
