package de.obledor.bigscreen.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.obledor.obledor.R;

import de.obledor.bigscreen.analytics.AppAnalytics;

/**
 * Base of the app's activities: shows the layout of the subclass, hosts its fragments in the view
 * with id container and opens the features that its buttons stand for.
 */
public abstract class BaseActivity extends Activity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected abstract int getLayoutResourceId();

    /**
     * Shows the fragment of a fresh start. A recreated activity gets its fragments back from the
     * fragment manager instead.
     */
    protected abstract void requestInitialFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        if (savedInstanceState == null && !isFinishing()) {
            requestInitialFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppAnalytics.enterForeground();
    }

    @Override
    protected void onPause() {
        AppAnalytics.exitForeground();
        super.onPause();
    }

    public void switchToFragment(Fragment fragment, Bundle args, boolean addToBackStack) {
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Whether the button's feature is an activity, which is started instead of shown in the
     * container.
     */
    protected static boolean isActivityFeature(View featureButton) {
        try {
            return Activity.class.isAssignableFrom(Class.forName((String) featureButton.getTag()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * A feature button names its feature in its tag: the class name of a fragment, which is shown
     * in the container, or of an activity, which is started.
     */
    public void requestFragmentFeature(View featureButton, Bundle args, boolean addToBackStack) {
        String feature = (String) featureButton.getTag();
        try {
            Class<?> featureClass = Class.forName(feature);
            if (Activity.class.isAssignableFrom(featureClass)) {
                Intent intent = new Intent(this, featureClass);
                if (args != null) {
                    intent.putExtras(args);
                }
                startActivity(intent);
            } else {
                switchToFragment((Fragment) featureClass.newInstance(), args, addToBackStack);
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Unable to open the feature " + feature, e);
        }
    }
}
