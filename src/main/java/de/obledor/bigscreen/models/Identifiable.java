package de.obledor.bigscreen.models;

/**
 * Anything with an id; Identifiables compares by it.
 */
public interface Identifiable {
	String getId();
}
