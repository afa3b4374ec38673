package de.obledor.bigscreen.usertracking;

import java.util.HashMap;

/**
 * The labels of one comScore view event, keyed by label name.
 */
public class ComScoreParameterMap extends HashMap<String, String> {

    public String put(ComScoreParameter parameter, String value) {
        return put(parameter.getLabel(), value);
    }
}
