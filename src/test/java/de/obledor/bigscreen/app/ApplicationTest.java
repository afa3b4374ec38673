/*
 * Checks service lookup on the Application that Robolectric creates, and the Registry behind such
 * lookups. A service is found both by its interface and by its implementation class, the same
 * instance comes back each time, and an interface nobody implements gives null. The registry test
 * covers creating a missing instance on demand, returning that same instance later, and the
 * failure for a class it cannot create.
 */
package de.obledor.bigscreen.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import de.obledor.bigscreen.services.IObleDorApiService;
import de.obledor.bigscreen.services.IService;
import de.obledor.bigscreen.services.IVideoSearchService;
import de.obledor.bigscreen.services.implementation.ObleDorApiService;
import de.obledor.bigscreen.services.implementation.VideoSearchService;
import de.obledor.bigscreen.util.Registry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /**
     * Extends IService, but nothing implements it, so the lookup has no match.
     */
    private interface IUnregisteredService extends IService { }

    @Test
    public void servicesAreFoundByInterfaceAndByImplementation() {
        Application app = (Application) RuntimeEnvironment.getApplication();

        assertSame(app, Application.getInstance());
        assertNotNull(app.getService(IObleDorApiService.class));
        assertSame(app.getService(IObleDorApiService.class), app.getService(ObleDorApiService.class));
        assertSame(app.getService(IVideoSearchService.class), app.getService(VideoSearchService.class));
        assertNull(app.getService(IUnregisteredService.class));
    }

    @Test
    public void registryCreatesAMissingInstanceOnce() throws Exception {
        Registry<Object> registry = new Registry<Object>();

        // StringBuilder has a public no-argument constructor, so the registry can create it; the
        // second call must return the stored object, not a new one.
        StringBuilder created = registry.getInstanceImplementingOrCreate(StringBuilder.class);
        assertSame(created, registry.getInstanceImplementingOrCreate(StringBuilder.class));
        // A stored instance is found by any type it implements, here CharSequence.
        assertSame(created, registry.getInstanceImplementing(CharSequence.class));
        // Integer has no no-argument constructor, so creating it fails with
        // InstantiationException.
        assertThrows(InstantiationException.class, () -> registry.getInstanceImplementingOrCreate(Integer.class));
    }
}
