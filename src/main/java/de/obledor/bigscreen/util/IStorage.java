package de.obledor.bigscreen.util;

/**
 * Stores one value per key.
 */
public interface IStorage<TKey, TValue> {
	boolean has(TKey key);

	TValue get(TKey key);

	void set(TKey key, TValue value);

	void remove(TKey key);
}
