package de.obledor.bigscreen.listener.universalimageloader;

import com.jess.ui.TwoWayAbsListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while a grid scrolls, so scrolling stays smooth, and resumes it when the
 * grid comes to rest.
 */
public class PauseImageLoaderOnScrollListener implements TwoWayAbsListView.OnScrollListener {

    private final ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    public void onScrollStateChanged(TwoWayAbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            mImageLoader.resume();
        } else {
            mImageLoader.pause();
        }
    }

    @Override
    public void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
