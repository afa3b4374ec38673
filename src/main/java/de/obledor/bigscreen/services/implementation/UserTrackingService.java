/*
 * Sends view-tracking events to two analytics libraries unless the user has opted out; the opt-out
 * flag is kept in TrackingOptOutStorage. track logs an INFOnline ViewAppeared event. It then
 * builds a comScore parameter map from the object's Trackable annotation, optional
 * IDynamicTrackable overrides and an optional ITrackablePayloadHolder payload, and hands it to
 * AppAnalytics. init must run before any other method, because each of them reads the storage it
 * creates. setOptOut also switches AppAnalytics tracking on or off to match.
 */
package de.obledor.bigscreen.services.implementation;

import android.util.Log;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import de.obledor.bigscreen.analytics.AppAnalytics;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.usertracking.ComScoreParameter;
import de.obledor.bigscreen.usertracking.ComScoreParameterMap;
import de.obledor.bigscreen.usertracking.IDynamicTrackable;
import de.obledor.bigscreen.usertracking.ITrackablePayloadHolder;
import de.obledor.bigscreen.usertracking.Trackable;
import de.obledor.bigscreen.usertracking.TrackingPayload;
import de.obledor.bigscreen.usertracking.storage.TrackingOptOutStorage;
import de.infonline.lib.IOLEventType;
import de.infonline.lib.IOLSession;

import java.nio.charset.Charset;

import org.joda.time.DateTime;

public class UserTrackingService implements IUserTrackingService {

    private final static String TAG = UserTrackingService.class.getSimpleName();
    private TrackingOptOutStorage mTrackingOptOutStorage;

    static String JSPAGEURL = "http://origin.example/?demo=1";

    @Override
    public void init(Application app) {
        mTrackingOptOutStorage = new TrackingOptOutStorage(app.getBaseContext());
    }

    @Override
    public void setOptOut(Boolean userDidOptOut) {
        Log.i(TAG, "Usertracking opt-out: " + userDidOptOut);
        // The flag is stored before analytics is toggled. userDidOptOut must not be null, because
        // it is unboxed for setTrackingEnabled.
        mTrackingOptOutStorage.set(userDidOptOut);
        AppAnalytics.setTrackingEnabled(!userDidOptOut);
    }

    @Override
    public boolean isOptOut() {
        return mTrackingOptOutStorage.get();
    }

    @Override
    public void track(Object object) {

        // The stored flag is read on every call, so an opt-out applies to the next track call
        // without reinitialising.
        if (!mTrackingOptOutStorage.get()) {
            trackINFOnline();
            trackComScore(object);
        }
    }

    private void trackINFOnline() {
        IOLSession.logEvent(IOLEventType.ViewAppeared);
    }

    private void trackComScore(Object object) {
        // Only classes annotated with Trackable are sent to comScore; other objects are logged and
        // skipped after the INFOnline event has already been logged. object must not be null.
        if (!object.getClass().isAnnotationPresent(Trackable.class)) {
            Log.e(TAG, "Skipped comscore tracking of object, since it isn't trackable.");
        } else {
            ComScoreParameterMap comScoreParameterMap = new ComScoreParameterMap();

            final Trackable annotation = object.getClass().getAnnotation(Trackable.class);

            String trackingNamespace = annotation.base();
            String trackingTitle = annotation.title();
            String trackingSuffix = annotation.suffix();

            // Values from the object replace the annotation's only when they are non-empty; a null
            // or empty result keeps the annotation value.
            if (object instanceof IDynamicTrackable) {
                String trackingSuffixFromObject = ((IDynamicTrackable) object).getTrackingSuffix();
                String trackingTitleFromObject = ((IDynamicTrackable) object).getTrackingTitle();

                // only override title or suffix if the object has any
                if (!Strings.isNullOrEmpty(trackingSuffixFromObject)) {
                    trackingSuffix = trackingSuffixFromObject;
                }
                if (!Strings.isNullOrEmpty(trackingTitleFromObject)) {
                    trackingTitle = trackingTitleFromObject;
                }
            }

            // The suffix is appended with no separator, so base "home" and suffix "Teaser" give
            // "homeTeaser". The title is sent only when it is non-empty.
            if (!Strings.isNullOrEmpty(trackingSuffix)) {
                trackingNamespace += trackingSuffix;
            }
            if (!Strings.isNullOrEmpty(trackingTitle)) {
                comScoreParameterMap.put(ComScoreParameter.TITLE, trackingTitle);
            }

            // The timestamp is milliseconds since the epoch at send time, and the charset is the
            // JVM default.
            comScoreParameterMap.put(ComScoreParameter.TIMESTAMP, String.valueOf(DateTime.now().getMillis()));
            comScoreParameterMap.put(ComScoreParameter.CHARSET, Charset.defaultCharset().name());
            comScoreParameterMap.put(ComScoreParameter.JSPAGEURL, JSPAGEURL);

            // Specify whether it's an androidtv or firetv
            String device = "androidtv";
            // device is fixed to "androidtv", so this adds ard_androidtv with value 1.
            if (device.contains("androidtv")) {
                comScoreParameterMap.put("ard_androidtv", "1");
            } else if (device.contains("firetv")) {
                comScoreParameterMap.put("ard_firetv", "1");
            }


            // Options given via the object
            if (object instanceof ITrackablePayloadHolder) {
                TrackingPayload payload = ((ITrackablePayloadHolder) object).getTrackingPayload();
                if (payload != null) {

                    // handle suffixext, if there is one
                    if (payload.containsKey("suffixext")) {
                        String suffixExtension = payload.get("suffixext");
                        String nameWithSuffix = trackingNamespace + "." + suffixExtension;
                        comScoreParameterMap.put("name", nameWithSuffix);
                        payload.remove("suffixext");
                    }

                    // Payload entries are added after the fixed parameters, so a payload can also
                    // supply its own "name".
                    comScoreParameterMap.putAll(payload);
                }
            }

            // The namespace is used as the name only when neither suffixext nor the payload has
            // already set one.
            if (!comScoreParameterMap.containsKey("name")) {
                comScoreParameterMap.put("name", trackingNamespace);
            }

            Log.d(TAG, "Sending tracking parameters to comScore: " + Joiner.on(", ").withKeyValueSeparator(": ").join(comScoreParameterMap));

            AppAnalytics.viewEvent(comScoreParameterMap);
        }
    }
}
