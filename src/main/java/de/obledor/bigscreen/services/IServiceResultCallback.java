package de.obledor.bigscreen.services;

import java.util.List;

/**
 * Interface for a listener interested in the result of a request to a responsible service.
 *
 * @param <TResultModel> Model providing the results of the request.
 */
public interface IServiceResultCallback<TResultModel> {

    /**
     * Callback called when the request completed successfully
     *
     * @param results
     */
    void onResult(List<TResultModel> results);


    /**
     * Callback called when the request failed with an error.
     *
     * @param e Exception caused by the request.
     */
    void onError(Exception e);
}
