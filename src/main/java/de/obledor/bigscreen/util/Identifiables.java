package de.obledor.bigscreen.util;

import com.google.common.base.Objects;

import de.obledor.bigscreen.models.Identifiable;

import java.util.List;

/**
 * Compares items by id only, whatever their class.
 */
public final class Identifiables {
	private Identifiables() { /* util only */ }

	/**
	 * Two nulls are equal; null and an item are not. Otherwise the ids decide, two null ids too.
	 */
	public static boolean equals(Identifiable a, Identifiable b) {
		if (a == null || b == null) {
			return a == b;
		}
		return Objects.equal(a.getId(), b.getId());
	}

	/**
	 * Index of the first item with the same id, or -1 if there is none.
	 */
	public static int indexOf(List<? extends Identifiable> items, Identifiable item) {
		for (int i = 0; i < items.size(); i++) {
			if (equals(items.get(i), item)) {
				return i;
			}
		}
		return -1;
	}
}
