package com.mivorio.dev678369.app719509;

/**
 * A value held by an IndexedStore.
 */
public final class Item {
	private final String value;

	public Item(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
