package de.obledor.bigscreen.selection;

/**
 * Encapsulates behavior how an object of type T can be selected or deselected in the ui.
 */
public interface ISelectionManager<T> {

    /**
     * Select the provided ui-element.
     *
     * @param view Element which needs to be selected,
     */
    void select(T view);

    /**
     * Deselect the currently selected ui-element.
     */
    void deselect();

    /**
     * Deselect the provided ui-element.
     *
     * @param view element which shall be deselected.
     */
    void deselect(T view);
}
