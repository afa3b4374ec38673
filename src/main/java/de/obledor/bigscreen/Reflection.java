package de.obledor.bigscreen;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the app's classes by package and name, as the class loader that loaded the app sees them:
 * class files in a directory or entries of a jar.
 */
public final class Reflection {
    private static final String TAG = "Reflection";
    private static final String CLASS_SUFFIX = ".class";

    public static final String MIGRATORS_PACKAGE = "de.obledor.bigscreen.databases.migrators";

    private Reflection() { }

    /**
     * Returns the sorted full names of the top-level classes in the package whose simple name ends
     * with the suffix and differs from the excluded name. The code path only names the app's
     * package file in the log; the classes are looked up through the class loader.
     */
    public static List<String> findClassNames(String packageCodePath, String packageName, String suffix, String excludedSimpleName) {
        List<String> result = new ArrayList<String>();
        String path = packageName.replace('.', '/');
        try {
            Enumeration<URL> locations = Reflection.class.getClassLoader().getResources(path);
            while (locations.hasMoreElements()) {
                for (String fileName : listFileNames(locations.nextElement(), path)) {
                    if (!fileName.endsWith(CLASS_SUFFIX) || fileName.contains("$")) {
                        continue;
                    }
                    String simpleName = fileName.substring(0, fileName.length() - CLASS_SUFFIX.length());
                    String className = packageName + "." + simpleName;
                    if (simpleName.endsWith(suffix) && !simpleName.equals(excludedSimpleName) && !result.contains(className)) {
                        result.add(className);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to list the classes of " + packageName + " in " + packageCodePath, e);
        }
        Collections.sort(result);
        return result;
    }

    private static List<String> listFileNames(URL location, String path) throws IOException {
        List<String> names = new ArrayList<String>();
        if ("file".equals(location.getProtocol())) {
            String[] files = new File(URLDecoder.decode(location.getPath(), "UTF-8")).list();
            if (files != null) {
                Collections.addAll(names, files);
            }
        } else if ("jar".equals(location.getProtocol())) {
            JarFile jar = ((JarURLConnection) location.openConnection()).getJarFile();
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String entry = entries.nextElement().getName();
                if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
                    names.add(entry.substring(path.length() + 1));
                }
            }
        }
        return names;
    }
}
