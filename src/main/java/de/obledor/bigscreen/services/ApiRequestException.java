/*
 * A checked exception type that carries only a message string.
 */
package de.obledor.bigscreen.services;

public class ApiRequestException extends Exception {

    public ApiRequestException(String message) {
        super(message);
    }
}
