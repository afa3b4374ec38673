/*
 * Moves saved playback positions and durations from a SharedPreferences file into
 * PlaybackProgressStorage. Each key is a video id followed by "position" or "duration", and the
 * value is an int. Keys are parsed and merged into one PlaybackProgress per video, and incomplete
 * or inconsistent entries are dropped. The remaining entries are stored one by one, and then the
 * whole file is cleared. init must be called first, because settings() needs the context.
 */
package de.obledor.bigscreen.databases.migrators;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.obledor.bigscreen.models.Identifiable;
import de.obledor.bigscreen.videocontroller.PlaybackProgress;
import de.obledor.bigscreen.videocontroller.progress.storage.PlaybackProgressStorage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlackbackProgressSharedPreferencesMigrator extends BaseMigrator {
    private static final String TAG = PlackbackProgressSharedPreferencesMigrator.class.getSimpleName();

    private static final String STOREKEY = "latest_playback_positions";
    /**
     * Key suffixes. For example, video "abc" is stored under "abcposition" and "abcduration".
     */
    private static final String SUFFIX_POSITION = "position";
    private static final String SUFFIX_DURATION = "duration";

    private Context mContext;

    private String pos(Identifiable object) {
        return object.getId() + SUFFIX_POSITION;
    }

    private String dur(Identifiable object) {
        return object.getId() + SUFFIX_DURATION;
    }

    @Override
    public int getPriority() {
        return 1001; // runs after the latest interrupted video migrator
    }

    /**
     * A null map means the file was empty or no usable entry remained, and then nothing is
     * cleared. Otherwise clearing removes every key, including keys that parse or the filter
     * rejected.
     */
    @Override
    public void runIfNecessary() {
        Map<String, PlaybackProgress> results = fetchAllFromSharedPreferences();

        if (results == null) {
            Log.d(TAG, "No migratable playback progresses found");
        } else {
            migrate(results);
            this.clearSharedPreferences();
        }
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }

    private SharedPreferences settings() {
        return mContext.getSharedPreferences(STOREKEY, Context.MODE_PRIVATE);
    }

    /**
     * Every stored value must be an Integer, or the cast throws ClassCastException. A key that
     * does not parse is logged and skipped. Returns null for an empty file, or when nothing
     * survives filtering.
     */
    private Map<String, PlaybackProgress> fetchAllFromSharedPreferences() {
        SharedPreferences settings = settings();
        Map<String, PlaybackProgress> results = new HashMap<>();
        Map<String, ?> all = settings.getAll();

        if (all.isEmpty()) {
            results = null;
        } else {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                int value = (Integer) entry.getValue();
                ParseResult result = parse(key, value);
                if (result == null) {
                    Log.e(TAG, String.format("Key with invalid format found: %s", key));
                } else {
                    addProgressToMap(results, result);
                }
            }
            results = filterIncompleteProgresses(results);
        }

        return results;
    }

    /**
     * A progress starts at zero, so a duration of 0 means no duration key was found. For example,
     * a video with only "abcposition" = 30 is dropped, as is one with position 120 and duration
     * 100. Returns null instead of an empty map.
     */
    private Map<String, PlaybackProgress> filterIncompleteProgresses(Map<String, PlaybackProgress> results) {
        if (results == null || results.isEmpty()) {
            results = null;
        } else {
            Log.d(TAG, "Filtering invalid PlaybackProgresses...");

            Iterator<Map.Entry<String, PlaybackProgress>> iterator = results.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PlaybackProgress> e = iterator.next();
                PlaybackProgress result = e.getValue();

                // if duration is missing or smaller than position, remove that key
                if (result == null || result.getDuration() == 0 || result.getDuration() < result.getPosition()) {
                    Log.d(TAG, String.format("Omiting %s (duration: %d, position: %d)", e.getKey(), result.getDuration(), result.getPosition()));
                    iterator.remove();
                }
            }

            Log.d(TAG, String.format("Filtering done. %d progresses are left.", results.size()));
            if (results.isEmpty()) {
                results = null;
            }
        }

        return results;
    }

    /**
     * Both keys of one video land in the same PlaybackProgress. The first key creates it with
     * zeros, and each key then sets only its own field.
     */
    private void addProgressToMap(Map<String, PlaybackProgress> results, ParseResult result) {
        PlaybackProgress progress;

        if (results.containsKey(result.getVideoId())) {
            progress = results.get(result.getVideoId());
        } else {
            progress = new PlaybackProgress(0,0);
            results.put(result.getVideoId(), progress);
        }

        if (result.isDuration()) {
            progress.setDuration(result.getValue());
        } else {
            progress.setPosition(result.getValue());
        }
    }

    /**
     * find looks for the pattern anywhere in the key, so it does not need to match the whole key.
     * The greedy id group gives back characters until a suffix ends the key, so "abc-1duration"
     * yields id "abc-1". A leading part outside [\w\d-] is left out of the id: "x.abcposition"
     * yields "abc". Keys without either suffix return null.
     */
    private ParseResult parse(String key, int value) {
        ParseResult result = null;
        Pattern pattern = Pattern.compile(String.format("([\\w\\d-]+)(%s|%s)$", SUFFIX_DURATION, SUFFIX_POSITION));
        Matcher matcher = pattern.matcher(key);
        if (matcher.find()) {
            MatchResult mresult = matcher.toMatchResult();

            if (2 == mresult.groupCount()) {
                String id = mresult.group(1);

                // Group 2 can only be one of the two suffixes, so exactly one case applies.
                switch (mresult.group(2)) {
                    case SUFFIX_DURATION:
                        result = new ParseResult(id, true, value);
                        break;
                    case SUFFIX_POSITION:
                        result = new ParseResult(id, false, value);
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Writes each video's merged progress to the database, keyed by video id.
     */
    private void migrate(Map<String, PlaybackProgress> results) {
        Log.d(TAG, "Migrating...");
        PlaybackProgressStorage storage = new PlaybackProgressStorage(mContext);

        for (Map.Entry<String, PlaybackProgress> e: results.entrySet()) {
            Log.d(TAG, String.format("Migrating playback position for %s", e.getKey()));
            storage.set(e.getKey(), e.getValue());
        }
    }

    public void clearSharedPreferences() {
        settings().edit().clear().commit();
    }

    /**
     * Holds what parse read from one preferences entry: the video id, whether the value is a
     * duration or a position, and the value itself.
     */
    private class ParseResult {
        private boolean mIsDuration;
        private String mVideoId;
        private int mValue;

        public ParseResult(String videoId, boolean isDuration, int value) {
            mIsDuration = isDuration;
            mVideoId = videoId;
            mValue = value;
        }

        public boolean isDuration() {
            return mIsDuration;
        }

        public String getVideoId() {
            return mVideoId;
        }

        public int getValue() {
            return mValue;
        }
    }
}
