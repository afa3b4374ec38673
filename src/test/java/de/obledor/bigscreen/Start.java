package de.obledor.bigscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obledor.obledor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: with the stub server answering, Robolectric creates the manifest's Application
 * and launcher activity; once loading has ended this prints what the screen shows. Run it with
 * mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();

        idleUntil(() -> loadedImages(screen) > 0);
        System.out.println(screenText(screen));
    }

    /**
     * The number of item images shown, or -1 while a loading indicator shows or an item image
     * still waits for its picture.
     */
    private static int loadedImages(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        if (view.getId() == R.id.loading_indicator) {
            return -1;
        }
        if (view.getId() == R.id.image) {
            return ((ImageView) view).getDrawable() == null ? -1 : 1;
        }
        int images = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                int childImages = loadedImages(group.getChildAt(i));
                if (childImages < 0) {
                    return -1;
                }
                images += childImages;
            }
        }
        return images;
    }
}
