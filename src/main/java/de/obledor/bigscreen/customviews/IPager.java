/*
 * Contract for a page indicator: set or add pages, check whether a position exists, and select or
 * deselect single pages or a range.
 */
package de.obledor.bigscreen.customviews;

public interface IPager
{
	public int getPageCount();

	public void setPageCount(final int count);

	public void addPage();

	public boolean hasPageAt(final int position);

	public void selectPage(int position);

	public void selectPagesInRange(int start, int end);

	public void deselectPage(int position);
}
