package de.obledor.bigscreen.listener;

import de.obledor.bigscreen.fragments.SearchVideosByTermFragment;

/**
 * Defines a mechanism via which a fragment can inform an listener of a search performed event.
 */
public interface ISearchPerformedListener {

    /**
     * Gets called when the search in the given fragment was performed.
     *
     * @param fragment The fragment that performed the search
     * @param success  True if the search was successful, false if it was unsuccessful
     */
    void onSearchPerformed(SearchVideosByTermFragment fragment, boolean success);
}
