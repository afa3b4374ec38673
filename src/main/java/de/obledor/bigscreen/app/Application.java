/*
 * Builds the app-wide state when the process starts. It registers and initialises the services,
 * sets up image loading and the font, runs pending database migrations and applies the user's
 * tracking choice to analytics. Activities reach the services through getService, on the instance
 * held in a static field.
 */
package de.obledor.bigscreen.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.obledor.bigscreen.analytics.AppAnalytics;
import de.obledor.bigscreen.customviews.HelveticaFont;
import de.obledor.bigscreen.databases.MigrationManager;
import de.obledor.bigscreen.services.IService;
import de.obledor.bigscreen.services.IUserTrackingService;
import de.obledor.bigscreen.services.implementation.HomeTeaserListService;
import de.obledor.bigscreen.services.implementation.LiveTVService;
import de.obledor.bigscreen.services.implementation.ObleDorApiService;
import de.obledor.bigscreen.services.implementation.RichtextProviderService;
import de.obledor.bigscreen.services.implementation.SearchCategoriesService;
import de.obledor.bigscreen.services.implementation.SerialProgramService;
import de.obledor.bigscreen.services.implementation.TimedTextSourceService;
import de.obledor.bigscreen.services.implementation.UserTrackingService;
import de.obledor.bigscreen.services.implementation.VideoSearchService;
import de.obledor.bigscreen.util.Registry;

/**
 * Creates the services at start and hands them out by interface or implementation class.
 */
public class Application extends android.app.Application {

    /**
     * Null until onCreate runs; it is set before any service is created, so code in a service's
     * init can already reach it.
     */
    private static Application mInstance;

    /**
     * Holds the services registered in createServices.
     */
    private final Registry<IService> mServices = new Registry<IService>();

    public static Application getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        createServices();
        // Set up before any screen exists, since ImageLoader refuses to display images before it
        // has been initialised.
        initImageLoader();
        HelveticaFont.init(this);

        // Migrations run once per start, so the manager is dropped afterwards.
        MigrationManager migrationManager = MigrationManager.getInstance();
        migrationManager.runNecessaryMigrations();
        migrationManager.destroy();

        // Runs after createServices has registered and initialised the tracking service; analytics
        // follows the opt-out as it is stored at start.
        IUserTrackingService trackingService = getService(IUserTrackingService.class);
        AppAnalytics.setTrackingEnabled(!trackingService.isOptOut());
    }

    /**
     * All services are registered before any is initialised, because the api connected ones look
     * up the api service in their init.
     */
    private void createServices() {
        mServices.register(new ObleDorApiService());
        mServices.register(new HomeTeaserListService());
        mServices.register(new LiveTVService());
        mServices.register(new RichtextProviderService());
        mServices.register(new SearchCategoriesService());
        mServices.register(new SerialProgramService());
        mServices.register(new TimedTextSourceService());
        mServices.register(new UserTrackingService());
        mServices.register(new VideoSearchService());

        // Init runs only after all nine services have been registered above, so a lookup made from
        // one init can find any of the others.
        for (IService service : mServices.getAll()) {
            service.init(this);
        }
    }

    private void initImageLoader() {
        // Every image shown without its own options is kept in memory and on disk, so a revisited
        // image need not be downloaded again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Returns null when no registered service is of the given type.
     */
    public <T extends IService> T getService(Class<T> type) {
        return mServices.getInstanceImplementing(type);
    }
}
