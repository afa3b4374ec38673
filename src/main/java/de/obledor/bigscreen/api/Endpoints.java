/*
 * Resolves endpoint identifiers to full API URLs. The value of each identifier constant equals the
 * name of a field in the nested Uris class, and uriForEndpointWithName finds that field by
 * reflection. Adding an endpoint therefore needs a matching name in both places.
 */
package de.obledor.bigscreen.api;

import java.lang.reflect.Field;

public final class Endpoints {
    private Endpoints() { }

    public final class Uris {
        public static final String TEST_API_BASE = "http://origin-test.tvstation.example/api/";
        public static final String API_BASE = "http://www.tvstation.example/api/";
        
        /**
         * Each endpoint URL is the API_BASE prefix followed by its own path.
         */
        public static final String VIDEO_LIST = API_BASE + "videosearch-100.jsp";
        public static final String NOW_ON_TV = API_BASE + "now-on-tv-100.json";
        public static final String HOME_TEASERLIST = API_BASE + "hbbtv/home/index~hbbtvteaserlist.json";
        public static final String RICHTEXT_SOURCE = API_BASE + "richtext-100.jsp";
        public static final String SEARCHCATEGORIES = API_BASE + "searchcategories-100.json";
        public static final String SERIALPROGRAM_SEARCH = API_BASE + "serialprogramsearch-100.jsp";
        public static final String SERIALPROGRAM_FULLLIST = API_BASE + "serialprogrambyvideosearch-100.jsp";
    }

    public static final String VIDEO_LIST = "VIDEO_LIST";
    public static final String NOW_ON_TV = "NOW_ON_TV";
    public static final String HOME_TEASERLIST = "HOME_TEASERLIST";
    public static final String RICHTEXT_SOURCE = "RICHTEXT_SOURCE";
    public static final String SEARCHCATEGORIES = "SEARCHCATEGORIES";
    public static final String SERIALPROGRAM_SEARCH = "SERIALPROGRAM_SEARCH";
    public static final String SERIALPROGRAM_FULLLIST = "SERIALPROGRAM_FULLLIST";
    
    public static String uriForEndpointWithName(String endpointID) {
        String uri = null;
        try {
            // getDeclaredField only sees fields declared on Uris itself. For example, "NOW_ON_TV"
            // yields API_BASE plus "now-on-tv-100.json".
            Field field = Uris.class.getDeclaredField(endpointID);
            // Passing null as the instance works because the Uris fields are static.
            uri = (String)field.get(null);
        } catch (NoSuchFieldException e) { /* do nothing */ }
          catch (IllegalAccessException e) { /* do nothing */ }
        // An unknown name falls through the empty catch blocks and returns null, so callers must
        // check for null.
        return uri;
    }
}
