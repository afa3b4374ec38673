/*
 * Keeps several VideoControllerView instances, each keyed by listener and size, and sends the
 * single-view calls to whichever one is active. createInstance or setNeededSize chooses the active
 * instance. Each switch copies the outgoing instance's player state onto the new one, so the
 * controls stay in step. The timed-text and audio availability flags are cached here. They go to
 * every listed instance when set, and again to the active instance whenever it is anchored.
 */
package de.obledor.bigscreen.videocontroller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import de.obledor.bigscreen.customviews.IVideoControllerListener;
import de.obledor.bigscreen.datatypes.PlayerState;

import java.util.ArrayList;

public class VideoControllerViewProxy {
   private static final String TAG = "VideoControllerViewPrxy";

   private VideoControllerMode mMode;
   private final Context mContext;
   private final ArrayList<VideoControllerView> mInstances;
   /**
    * Cached so setAnchorView can reapply it to an instance created after the last
    * setTimedTextSourceAvailable call; the audio flag below is kept the same way.
    */
   private boolean mTimedTextSourceAvailable;
   private boolean mAudioSourceAvailable;

   /**
    * Target of the forwarding methods; null until createInstance or setNeededSize has run.
    */
   private VideoControllerView mActiveInstance;

   public VideoControllerViewProxy(Context context,
                                   VideoControllerMode controllerMode) {
      mContext = context;
      mMode = controllerMode;
      mInstances = new ArrayList<VideoControllerView>();
   }

   /**
    * Reuses a listed instance when both listener and size match by identity; otherwise builds and
    * lists a new one. Either way, the result becomes the active instance.
    */
   public void createInstance(IVideoControllerListener listener,
                              VideoControllerSize controllerSize) {
      VideoControllerView activeInstance = null;

      for (VideoControllerView instance : mInstances) {
         if (instance.getListener() == listener && instance.getSize()
               == controllerSize) {
            Log.d(TAG, "Instance with given settings already exists!");

            activeInstance = instance;
         }
      }

      if (activeInstance == null) {
         activeInstance = new VideoControllerView(mContext, listener,
               controllerSize, mMode);
         mInstances.add(activeInstance);
      }

      setActiveInstance(activeInstance);
   }

   /**
    * Only the list entry is dropped; the active-instance reference stays as it is.
    */
   public void releaseInstance(VideoControllerView instance) {
      mInstances.remove(instance);
   }

   /**
    * Activates the first listed instance of the given size, whatever its listener. Returns false
    * and leaves the active instance unchanged when no instance has that size.
    */
   public boolean setNeededSize(VideoControllerSize neededSize) {
      boolean hasInstanceBeenSet = false;

      for (VideoControllerView instance : mInstances) {
         if (instance.getSize() == neededSize) {
            setActiveInstance(instance);
            hasInstanceBeenSet = true;
            break;
         }
      }

      return hasInstanceBeenSet;
   }

   public void setActiveInstance(VideoControllerView instance) {
      // The first activation has no state to hand over; later ones copy the outgoing instance's
      // player state onto the incoming one.
      if (mActiveInstance != null) {
         instance.setPlayerState(mActiveInstance.getPlayerState());
      }
      mActiveInstance = instance;
   }

   public PlayerState getPlayerState() {
      // The assertion only fires when assertions are enabled; otherwise a null active instance
      // shows up as a NullPointerException on the next line. The same holds for each forwarding
      // method below.
      assert mActiveInstance != null : "No active instance given";

      return mActiveInstance.getPlayerState();
   }

   public void setPlayerState(PlayerState playerState) {
      assert mActiveInstance != null : "No active instance given";

      mActiveInstance.setPlayerState(playerState);
   }

   public ViewGroup getAnchorView() {
      assert mActiveInstance != null : "No active instance given";

      return mActiveInstance.getAnchorView();
   }

   public void setAnchorView(ViewGroup view) {
      assert mActiveInstance != null : "No active instance given";

      mActiveInstance.setAnchorView(view);
      // Reapply the cached flags, since an instance created after the last flag change would not
      // have received them.
      mActiveInstance.setTimedTextSourceAvailable(mTimedTextSourceAvailable);
      mActiveInstance.setAudioSourceAvailable(mAudioSourceAvailable);
   }

   public void setVisibility(int visibility) {
      assert mActiveInstance != null : "No active instance given";

      mActiveInstance.setVisibility(visibility);
   }

   public void show() {
      assert mActiveInstance != null : "No active instance given";

      mActiveInstance.show();
   }

   public void hide() {
      assert mActiveInstance != null : "No active instance given";

      mActiveInstance.hide();
   }

   public ViewPropertyAnimator animate() {
      assert mActiveInstance != null : "No active instance given";

      return mActiveInstance.animate();
   }

   public void setTranslationY(float value) {
      assert mActiveInstance != null : "No active instance given";

      mActiveInstance.setTranslationY(value);
   }

   public void requestFocus() {
      assert mActiveInstance != null : "No active instance given";

      mActiveInstance.focus();
   }

   public boolean isShown() {
      assert mActiveInstance != null : "No active instance given";

      return mActiveInstance.isShown();
   }

   public void setPlaybackInfo(PlaybackProgress playbackProgress) {
      assert mActiveInstance != null : "No active instance given";

      mActiveInstance.setPlaybackInfo(playbackProgress);
   }

   /**
    * Stored first so that a later anchored instance can get it through setAnchorView, then applied
    * to every listed instance, not only the active one.
    */
   public void setTimedTextSourceAvailable(boolean value) {
      mTimedTextSourceAvailable = value;

      for (VideoControllerView instance : mInstances) {
         instance.setTimedTextSourceAvailable(value);
      }
   }

   public void setAudioSourceAvailable(boolean value) {
      mAudioSourceAvailable = value;

      for (VideoControllerView instance : mInstances) {
         instance.setAudioSourceAvailable(value);
      }
   }

   /**
    * Goes to all listed instances, so inactive ones are already updated when they are activated.
    */
   public void updateAudioButton() {
      for (VideoControllerView instance : mInstances) {
         instance.updateAudioButton();
      }
   }

   public void updateTimedTextButton() {
      for (VideoControllerView instance : mInstances) {
         instance.updateTimedTextButton();
      }
   }
}
