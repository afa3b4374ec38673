/*
 * String constants naming sort fields: serial program ID, serial program name and reference date.
 */
package de.obledor.bigscreen.api;

public final class SortField {
    public static final String SERIALPROGRAM_ID = "serialProgramId";
    public static final String SERIALPROGRAM_NAME = "serialProgramNameStr";
    public static final String REFERENCEDATE = "referenceDate";

    private SortField() { /* util only */ }
}
