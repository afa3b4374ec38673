package de.obledor.bigscreen.activities;

import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obledor.obledor.R;

import de.obledor.bigscreen.api.ConnectionInfo;
import de.obledor.bigscreen.app.NavigateTo;
import de.obledor.bigscreen.databases.ObleDorDatabaseHelper;
import de.obledor.bigscreen.listener.AcknowledgeExitListener;
import de.obledor.bigscreen.models.SerialProgram;
import de.obledor.bigscreen.models.VideoApiReference;
import de.obledor.bigscreen.selection.ISelectionManager;
import de.obledor.bigscreen.selection.SetSelectedViewSelectionManager;
import de.obledor.bigscreen.videocontroller.ResumeInterruptedVideoPlayback;
import de.obledor.bigscreen.videocontroller.progress.storage.LatestInterruptedVideoStorage;

/**
 * The main screen: a row of feature buttons above the container that shows the chosen feature.
 */
public class MainActivity extends BaseActivity {

    /**
     * Result codes of the player's playback-complete menu.
     */
    static final int RESULT_HOME = 42;
    static final int RESULT_SERIALPROGRAM = 43;

    private final ISelectionManager<View> mFeatureButtonSelection = new SetSelectedViewSelectionManager();
    private TextView mConnectionInfoLabel;
    private View mForcedFocus;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnectionInfoLabel = (TextView) findViewById(R.id.connectioninfolabel);
        mForcedFocus = findViewById(R.id.forcedfocus);

        if (savedInstanceState == null) {
            new ObleDorDatabaseHelper(this).cleanup();
            if (!openSystemSearchResult(getIntent())) {
                offerInterruptedVideo();
            }
        }
    }

    /**
     * A search submitted to the app, as its searchable activity, shows the results for its query.
     */
    @Override
    protected void requestInitialFragment() {
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            mFeatureButtonSelection.select(findViewById(R.id.button_search));
            new NavigateTo(this).searchTerm(getIntent().getStringExtra(SearchManager.QUERY), false);
        } else {
            requestFragmentFeature(findViewById(R.id.button_home));
        }
    }

    /**
     * Called by the feature buttons. A feature shown in the container starts afresh, so the screens
     * opened inside the previous one are dropped; an activity feature leaves them as they are.
     */
    public void requestFragmentFeature(View featureButton) {
        if (!isActivityFeature(featureButton)) {
            mFeatureButtonSelection.select(featureButton);
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        requestFragmentFeature(featureButton, null, false);
    }

    public void displayLatestConnectionInfo() {
        mConnectionInfoLabel.setText(ConnectionInfo.latestInfo());
    }

    /**
     * Moves the focus to an invisible view, so no view of the current screen keeps it.
     */
    public void forceClearFocus() {
        mForcedFocus.requestFocus();
    }

    /**
     * Back leaves a screen opened inside a feature; on a feature's first screen it asks before the
     * app is left.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            new AcknowledgeExitListener(this).showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_HOME) {
            requestFragmentFeature(findViewById(R.id.button_home));
        } else if (resultCode == RESULT_SERIALPROGRAM) {
            SerialProgram serialProgram = data.getParcelableExtra("serialProgram");
            new NavigateTo(this).serialProgramVideos(serialProgram, null, null, false);
        }
    }

    /**
     * A video whose playback was interrupted is offered once: its mark is removed when offered.
     */
    private void offerInterruptedVideo() {
        LatestInterruptedVideoStorage storage = new LatestInterruptedVideoStorage(this);
        if (storage.any()) {
            VideoApiReference video = storage.get();
            storage.remove();
            new ResumeInterruptedVideoPlayback(this).offerResume(video);
        }
    }

    /**
     * A result chosen in the system search starts the app with the video id as the intent's data.
     */
    private boolean openSystemSearchResult(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
            return false;
        }
        String videoId = intent.getData().getLastPathSegment();
        new ResumeInterruptedVideoPlayback(this).forceResume(new VideoApiReference(videoId, videoId));
        return true;
    }
}
