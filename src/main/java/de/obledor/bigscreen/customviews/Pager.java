/*
 * A horizontally scrolling strip of small indicator views in a grid, where an enabled item marks a
 * selected page. The constructor reads size, gap, background and row count from styled attributes,
 * and init then builds the grid and a layout template. Width, height and gap are copied into that
 * template only at that point, so setting them later does not change new items. Selection lives
 * both in mSelectedPages and in each item's enabled flag, which the select and deselect methods
 * change together. Every selection that goes through selectPage or selectPagesInRange ends by
 * scrolling the selected span into view.
 */
package de.obledor.bigscreen.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;

import com.obledor.obledor.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Pager extends HorizontalScrollView implements IPager
{
	/**
	 * Pixels the selected span must keep from either visible edge; if it comes closer,
	 * scrollRangeIntoView re-centres it.
	 */
	private int                    mScrollSelectionThreshold;
	private int                    mPagerWidth;
	private int                    mPagerHeight;
	private int                    mPagerGap;
	private int                    mPagerBackground;
	private int                    mNumRows;
	/**
	 * Template copied for each new item, holding its size and a right and bottom margin of one
	 * gap.
	 */
	private GridLayout.LayoutParams   mItemLayout;
	private GridLayout            mContainer;
	/**
	 * Pages that are currently enabled, used to find the span to scroll to and to clear a
	 * selection.
	 */
	private Set<PagerItem> mSelectedPages = new HashSet<PagerItem>();

	public Pager(Context context)
	{
		this(context, null);
	}

	public Pager(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.horizontalScrollViewStyle);
	}

	public Pager(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a;

		// Defaults are threshold 0, width and height 10px, gap 2px, white background and one row.
		a = context.obtainStyledAttributes(attrs, R.styleable.Pager, defStyle, 0);
		setScrollSelectionThreshold(a.getDimensionPixelOffset(R.styleable.Pager_scrollSelectionThreshold, 0));
		setPagerWidth(a.getDimensionPixelSize(R.styleable.Pager_pagerWidth, 10));
		setPagerHeight(a.getDimensionPixelSize(R.styleable.Pager_pagerHeight, 10));
		setPagerGap(a.getDimensionPixelSize(R.styleable.Pager_pagerGap, 2));
		setPagerBackground(a.getResourceId(R.styleable.Pager_pagerBackground, android.R.color.white));
		setNumRows(a.getInteger(R.styleable.Pager_rows, 1));
		a.recycle();

		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		// init reads the attribute values set above, so it must run after them.
		init();

	}

	private void init()
	{
		final int gap = getPagerGap();

		mItemLayout = new GridLayout.LayoutParams();
		mItemLayout.width = getPagerWidth();
		mItemLayout.height = getPagerHeight();
		mItemLayout.rightMargin = gap;
		mItemLayout.bottomMargin = gap;

		mContainer = new GridLayout(getContext());
		mContainer.setRowCount(getNumRows());
		// HorizontalScrollView takes a single direct child, so every page goes into this grid.
		addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	}

	public int getScrollSelectionThreshold()
	{
		return mScrollSelectionThreshold;
	}

	public void setScrollSelectionThreshold(int value)
	{
		mScrollSelectionThreshold = value;
	}

	public int getPagerWidth()
	{
		return mPagerWidth;
	}

	public void setPagerWidth(int value)
	{
		mPagerWidth = value;
	}

	public int getPagerHeight()
	{
		return mPagerHeight;
	}

	public void setPagerHeight(int value)
	{
		mPagerHeight = value;
	}

	public int getPagerGap()
	{
		return mPagerGap;
	}

	public void setPagerGap(int value)
	{
		mPagerGap = value;
	}

	public int getPagerBackground()
	{
		return mPagerBackground;
	}

	public void setPagerBackground(int value)
	{
		mPagerBackground = value;
	}

	public int getNumRows()
	{
		return mNumRows;
	}
	
	protected void setNumRows(int value)
	{
		mNumRows = value;
	}

	@Override
	public int getPageCount()
	{
		return mContainer.getChildCount();
	}

	@Override
	public void setPageCount(int count)
	{
		// Rebuilding from an empty grid recomputes every item's row and column from index 0.
		mContainer.removeAllViews();
		addPages(count);
	}

	@Override
	public void addPage()
	{
		PagerItem item = new PagerItem(getContext());
		item.setBackgroundResource(getPagerBackground());
		// New pages start disabled, that is, unselected.
		item.setEnabled(false);
		
		int count = mContainer.getChildCount();
		int rows  = getNumRows();
		
		// Pages fill the grid column by column
		GridLayout.LayoutParams itemLayout = new GridLayout.LayoutParams(mItemLayout);
		// For example, with 2 rows, count 4 goes to row 0, column 2, and count 5 goes to row 1,
		// column 2.
		itemLayout.rowSpec = GridLayout.spec(count % rows);
		itemLayout.columnSpec = GridLayout.spec(count / rows);
		
		mContainer.addView(item, itemLayout);
	}
	
	private void addPages(int count)
	{
		for(int i = 0; i < count; ++i)
		{
			addPage();
		}
	}

	@Override
	public boolean hasPageAt(int position)
	{
		// ViewGroup.getChildAt returns null for an index outside the children, so this only checks
		// range.
		return mContainer.getChildAt(position) != null;
	}
	
	public PagerItem getPageAt(int position)
	{
		PagerItem item = (PagerItem) mContainer.getChildAt(position);
		
		if(item == null)
		{
			// Asking past the end appends pages until the position exists: with 3 pages, position
			// 5 adds 5 - 3 + 1 = 3 pages.
			addPages(position - getPageCount() + 1);
			item = (PagerItem) mContainer.getChildAt(position);
			assert(item != null) : "Unable to find page after adding additional pages";
		}
		
		return item;
	}

	@Override
	public void selectPage(int position)
	{
		selectPage(getPageAt(position));
	}

	public void selectPage(PagerItem page)
	{
		// Other selected pages stay selected; the scroll covers all of them.
		doSelectPage(page);
		scrollSelectedPagesIntoView();
	}
	
	private void doSelectPage(PagerItem page)
	{
		page.setEnabled(true);
		mSelectedPages.add(page);
	}

	@Override
	public void selectPagesInRange(int start, int end)
	{
		// Earlier selections are cleared first. The loop includes end, so start 2 and end 4 select
		// three pages, each created if missing, and the scroll runs once after the loop.
		deselectAllPages();
		for(int i=start; i<=end; ++i)
		{
			doSelectPage(getPageAt(i));
		}
		scrollSelectedPagesIntoView();
	}

	@Override
	public void deselectPage(int position)
	{
		deselectPage(getPageAt(position));
	}

	public void deselectPage(PagerItem page)
	{
		page.setEnabled(false);
		mSelectedPages.remove(page);
	}
	
	private void deselectAllPages()
	{
		for(Iterator<PagerItem> i = mSelectedPages.iterator(); i.hasNext();)
		{
			PagerItem pageItem = i.next();
			pageItem.setEnabled(false);
			// Removing through the iterator avoids a concurrent modification while clearing the
			// set.
			i.remove();
		}
	}
	
	private void scrollSelectedPagesIntoView()
	{
		// min and max collect the leftmost left edge and rightmost right edge of all selected
		// items, in container coordinates; items at 24..36 and 60..72 give 24..72.
		int min = mContainer.getWidth();
		int max = 0;

		for(PagerItem page : mSelectedPages)
		{
			int start = page.getLeft();
			int end   = page.getRight();

			if(start < min)
			{
				min = start;
			}
			
			if(end > max)
			{
				max = end;
			}
		}
		
		scrollRangeIntoView(min, max);
	}

	private void scrollRangeIntoView(int start, int end)
	{
		int currentScrollPosition = this.getScrollX();
		int scrollViewWidth = this.getWidth();
		int threshold = this.getScrollSelectionThreshold();

		// Centre the range if it is closer than the threshold to either edge
		if (start - threshold < currentScrollPosition || end + threshold > currentScrollPosition + scrollViewWidth)
		{
			// For example, with a span of 400..500 and a view width of 300, the target is 400 +
			// (100 - 300) / 2 = 300, showing 300..600 with 100 px on each side of the span.
			int scrollTargetPosition = start + ((end - start - scrollViewWidth) / 2);
			this.smoothScrollTo(scrollTargetPosition, 0);
		}
	}
}
