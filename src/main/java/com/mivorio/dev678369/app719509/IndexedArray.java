/*
 * Fixed-capacity array store of Items whose backing array is allocated on the first in-range set.
 * size is one past the highest index ever set to a non-null value, and get returns null outside
 * [0, size); equals and hashCode compare size and the whole backing array.
 */
package com.mivorio.dev678369.app719509;

import java.util.Arrays;

public final class IndexedArray implements IndexedStore {

	private int capacity;
	private int size;

	private Item[] items;

	public IndexedArray() {
		this(10);
	}

	public IndexedArray(int capacity) {
		this.capacity = capacity;
	}

	@Override
	public Item get(int index) {
		return (index >= 0 && index < size && items != null) ? items[index] : null;
	}

	@Override
	public void set(int index, Item value) {
		// Indexes outside [0, capacity) are ignored and the array never grows.
		if (index >= 0 && index < capacity) {
			if (items == null) {
				items = new Item[capacity];
			}
			items[index] = value;
			// Setting null never shrinks size; for example set(4, x) then set(4, null) leaves size
			// at 5.
			if (value != null && index >= size) {
				size = index + 1;
			}
		}
	}

	@Override
	public boolean equals(Object ob) {
		if (ob == this) {
			return true;
		}
		if (ob == null) {
			return false;
		}
		if (!getClass().equals(ob.getClass())) {
			return false;
		}
		IndexedArray other = (IndexedArray) ob;
		return (EqualsUtil.areEqual(size, other.size) && Arrays.equals(items, other.items));
	}

	@Override
	public int hashCode() {
		int hash = 23;
		hash = HashCodeUtil.hash(hash, size);
		hash = HashCodeUtil.hash(hash, items);
		return hash;
	}

	@Override
	public String toString() {
		String sb = getClass().getName() + "{"; //$NON-NLS-1$
		for (int i = 0; i < size; ++i) {
			if (i > 0) {
				sb += ", "; //$NON-NLS-1$
			}
			if (items[i] == null) {
				sb += i + ":null"; //$NON-NLS-1$
			} else {
				sb += i + ":" + items[i].toString(); //$NON-NLS-1$
			}
		}
		return sb + "}"; //$NON-NLS-1$
	}

}
