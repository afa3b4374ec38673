/*
 * Shows the home teaser items, fetched from the home teaser list service, in a grid and opens the
 * matching screen when one is clicked. Videos go straight to the player, while serial programs and
 * video filters open their video lists, labelled with this class's Trackable title and suffix.
 * Clicks on items of any other type do nothing beyond clearing focus.
 */
package de.obledor.bigscreen.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.obledor.obledor.R;

import de.obledor.bigscreen.adapter.MediaItemAdapter;
import de.obledor.bigscreen.datatypes.ImageSize;
import de.obledor.bigscreen.models.MediaItem;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoFilter;
import de.obledor.bigscreen.models.VideoMediaItem;
import de.obledor.bigscreen.services.IHomeTeaserListService;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.usertracking.Trackable;

import java.util.List;

@Trackable(
		base = "androidtv.mediathek.",
		title = "Home",
		suffix = "home")
public class HomeFragment
	extends ServicebackedGridFragment<MediaItem>
	implements IHomeTeaserListService.Callback {
	
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_home;
	}
	
	@Override
	protected AsyncTask requestServiceData() {
		IHomeTeaserListService service =
			getApplication().getService(IHomeTeaserListService.class);
		return service.getCurrentHomeTeaserItems(this);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		IUserTrackingService service = getApplication()
			.getService(IUserTrackingService.class);
		// Registers the screen with the tracking service once its view exists.
		service.track(this);
	}
	
	@Override
	protected ListAdapter createAdapterForResult(List<MediaItem> result) {
		// Home items use the home grid layout with the HBBTV image size.
		return new MediaItemAdapter(
			getActivity(), R.layout.listitem_homegrid, ImageSize.HBBTV, result);
	}
	
	@Override
	public void onItemClick(MediaItem mediaItem) {
		forceClearFocus();
		// The checks run in order, so a VideoMediaItem is handled before the list targets are
		// considered.
		if(mediaItem instanceof VideoMediaItem) {
			navigateTo().videoPlayer((VideoMediaItem)mediaItem);
		}
		else if(
			mediaItem instanceof SerialProgram
			|| mediaItem instanceof VideoFilter) {
			// The annotation values are read only for the two list targets; for this class they
			// are "Home" and "home".
			Trackable annotation = getClass().getAnnotation(Trackable.class);
			String title = annotation.title();
			String navPath = annotation.suffix();
			
			if(mediaItem instanceof SerialProgram) {
				SerialProgram serialProgram = (SerialProgram)mediaItem;
				navigateTo().serialProgramVideos(
					serialProgram, navPath, title, false);
			}
			else if(mediaItem instanceof VideoFilter) {
				VideoFilter videoFilter = (VideoFilter)mediaItem;
				navigateTo().videoFilterVideos(
					videoFilter, navPath, title, false);
			}
		}
	}
}
