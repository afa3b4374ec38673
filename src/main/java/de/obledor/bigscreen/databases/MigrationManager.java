/*
 * Finds migrator classes by reflection when the single instance is built, keeps an instance of
 * each concrete BaseMigrator subclass, and runs them in ascending priority order when
 * runNecessaryMigrations is called. getInstance builds the instance on first use with the
 * Application context. destroy empties the list and drops the instance, so the next getInstance
 * scans and instantiates again. Each migrator gets init with the stored context right before its
 * runIfNecessary, because the migrators read that context while running.
 */
package de.obledor.bigscreen.databases;

import android.content.Context;
import android.util.Log;

import de.obledor.bigscreen.Reflection;
import de.obledor.bigscreen.app.Application;
import de.obledor.bigscreen.databases.migrators.BaseMigrator;
import de.obledor.bigscreen.util.Registry;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MigrationManager extends Registry<BaseMigrator> {

    private static final String TAG = "MigrationManager";

    /**
     * Passed to Reflection.findClassNames as the class-name suffix to look for, together with the
     * migrators package.
     */
    private static final String MIGRATOR_SUFFIX    = "Migrator";

    private static MigrationManager mInstance;

    public static MigrationManager getInstance() {
        if (mInstance == null) {
            mInstance = new MigrationManager(Application.getInstance());
        }

        return mInstance;
    }

    public void destroy() {
        mMigrators.clear();
        mInstance = null;
    }

    /**
     * Context handed to every migrator's init; it is the Application context when built through
     * getInstance.
     */
    private final Context           mContext;
    private final List<BaseMigrator> mMigrators;

    /**
     * Reflection failures are only logged, so the manager can still be built with the migrators
     * created before the failing class, or with none.
     */
    protected MigrationManager(Context context) {
        mContext = context;
        mMigrators = new ArrayList<>();
        try {
            magicallyCreateMigrators();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Error while creating migrators!");
            e.printStackTrace();
        } catch (InstantiationException e) {
            Log.e(TAG, "Error while creating migrators!");
            e.printStackTrace();
        }
    }

    /**
     * A name that cannot be loaded is skipped, as are classes that are not BaseMigrator subclasses
     * or are abstract. For example, BaseMigrator itself is passed over as abstract.
     */
    private void magicallyCreateMigrators() throws IllegalAccessException, InstantiationException {
        List<String> classNames = Reflection.findClassNames(mContext.getPackageCodePath(),
                                                            Reflection.MIGRATORS_PACKAGE,
                                                            MIGRATOR_SUFFIX,
                                                            MigrationManager.class.getSimpleName());

        if (classNames.isEmpty()) {
            Log.d(TAG, "No migrators found. That's suspicious.");
        }

        for (String className : classNames) {
            Class<?> foundClass;

            try {
                foundClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                continue;
            }

            if (!BaseMigrator.class.isAssignableFrom(foundClass)) {
                Log.d(TAG, String.format("Class %s is not derived from BaseMigrator!", className));
                continue;
            }

            if (Modifier.isAbstract(foundClass.getModifiers())) {
                Log.d(TAG, String.format("Class %s is abstract, will ignore this!", className));
                continue;
            }

            Log.d(TAG, String.format("Initialzing Migrator: %s", foundClass));

            // newInstance needs an accessible no-argument constructor; if one is missing, the
            // exception leaves this loop, and migrators found later are never created.
            BaseMigrator instance = (BaseMigrator) foundClass.newInstance();
            mMigrators.add(instance);
        }
    }

    /**
     * Sorting uses BaseMigrator.compareTo, so priority 1000 runs before 1001. The method is
     * synchronized, so two callers cannot run the same migrators at the same time.
     */
    public synchronized void runNecessaryMigrations() {
        Collections.sort(mMigrators);

        for (BaseMigrator migrator : mMigrators) {
            migrator.init(mContext);
            migrator.runIfNecessary();
        }
    }
}
