/*
 * Wraps each screen change of the app in one method. The player starts as an activity whose result
 * comes back to the calling activity. The list and search screens instead replace the fragment in
 * that activity's container, with a bundle of arguments. The serial program and video filter
 * screens also pass tracking values built by one shared helper.
 */
package de.obledor.bigscreen.app;

import android.content.Intent;
import android.os.Bundle;

import de.obledor.bigscreen.activities.BaseActivity;
import de.obledor.bigscreen.activities.VideoPlayerActivity;
import de.obledor.bigscreen.fragments.SearchCategorySerialProgramsFragment;
import de.obledor.bigscreen.fragments.SearchVideosByTermFragment;
import de.obledor.bigscreen.fragments.SerialProgramVideosFragment;
import de.obledor.bigscreen.fragments.VideoFilterFragment;
import de.obledor.bigscreen.models.SearchCategory;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoFilter;
import de.obledor.bigscreen.models.VideoMediaItem;

/**
 * Opens the app's screens from the given activity, with the arguments and extras that they read.
 */
public class NavigateTo {

    /**
     * Request code of the player; MainActivity chooses its reaction by the result code alone.
     */
    public static final int REQUEST_VIDEOPLAYER = 1;

    private final BaseActivity mActivity;

    public NavigateTo(BaseActivity activity) {
        mActivity = activity;
    }

    public void videoPlayer(VideoMediaItem video) {
        videoPlayer(video, false);
    }

    /**
     * The player answers through the activity's result: 42 for home, 43 for the videos of the
     * returned serial program.
     */
    public void videoPlayer(VideoMediaItem video, boolean restorePosition) {
        Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
        intent.putExtra("videoMediaItem", video);
        intent.putExtra("restorePosition", restorePosition);
        mActivity.startActivityForResult(intent, REQUEST_VIDEOPLAYER);
    }

    /**
     * Always added to the back stack, so Back in MainActivity returns to the screen it was opened
     * from.
     */
    public void serialProgramVideos(SerialProgram serialProgram, String trackingSuffix, String trackingTitle, boolean pleaseDoNotTrack) {
        Bundle args = trackingArguments(trackingSuffix, trackingTitle, pleaseDoNotTrack);
        args.putParcelable("serialProgram", serialProgram);
        mActivity.switchToFragment(new SerialProgramVideosFragment(), args, true);
    }

    public void videoFilterVideos(VideoFilter videoFilter, String trackingSuffix, String trackingTitle, boolean pleaseDoNotTrack) {
        Bundle args = trackingArguments(trackingSuffix, trackingTitle, pleaseDoNotTrack);
        args.putParcelable("videoFilter", videoFilter);
        mActivity.switchToFragment(new VideoFilterFragment(), args, true);
    }

    /**
     * Needs no tracking values, unlike the two screens above.
     */
    public void searchCategorySerialPrograms(SearchCategory searchCategory) {
        Bundle args = new Bundle();
        args.putParcelable("searchCategory", searchCategory);
        mActivity.switchToFragment(new SearchCategorySerialProgramsFragment(), args, true);
    }

    /**
     * The key "seachTerm" is the one SearchVideosByTermFragment reads.
     */
    public void searchTerm(String searchTerm, boolean addToBackStack) {
        Bundle args = new Bundle();
        args.putString("seachTerm", searchTerm);
        // The caller chooses the back stack; MainActivity opens a search that came from the system
        // without one, as the first screen of its feature.
        mActivity.switchToFragment(new SearchVideosByTermFragment(), args, addToBackStack);
    }

    /**
     * A null suffix or title is stored as null; all three keys are set even when tracking is off.
     */
    private static Bundle trackingArguments(String trackingSuffix, String trackingTitle, boolean pleaseDoNotTrack) {
        Bundle args = new Bundle();
        args.putString("tracking_suffix", trackingSuffix);
        args.putString("tracking_title", trackingTitle);
        args.putBoolean("tracking_please_do_not_track", pleaseDoNotTrack);
        return args;
    }
}
