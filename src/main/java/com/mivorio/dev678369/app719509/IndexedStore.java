/*
 * Index-based get and set of Item values, implemented by IndexedArray.
 */
package com.mivorio.dev678369.app719509;

public interface IndexedStore {

	Item get(int index);

	void set(int index, Item value);

}
