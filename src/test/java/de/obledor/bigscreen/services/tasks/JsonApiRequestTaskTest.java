/*
 * Checks how a JSON request task handles the API's envelope, using the search-categories task to
 * parse strings directly with no network call. The task needs initParser() before parseResponse().
 * The helper swaps single quotes for double quotes so the JSON can be written inline.
 */
package de.obledor.bigscreen.services.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import de.obledor.bigscreen.api.parser.ParseException;
import de.obledor.bigscreen.models.SearchCategory;
import de.obledor.bigscreen.services.ApiRequestException;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonApiRequestTaskTest {

    private static List<SearchCategory> parse(String json) throws Exception {
        // No callback is needed because only parsing is exercised, and initParser() must run
        // before parseResponse.
        SearchCategoriesRequestTask task = new SearchCategoriesRequestTask(null);
        task.initParser();
        return task.parseResponse(new JsonReader(new StringReader(json.replace('\'', '"'))));
    }

    @Test
    public void envelope() throws Exception {
        // The info object is skipped; the items come from result.searchCategories, and the first
        // one has only an id.
        List<SearchCategory> items = parse("{'info':{'x':[1]},'result':{'searchCategories':"
                + "[{'searchCategoryId':'c1'},{'searchCategoryId':'c2','searchCategoryName':'Kultur'}]},'status':'ok'}");
        assertEquals(2, items.size());
        assertEquals("Kultur", items.get(1).getHeadline());

        // With status ok and no result, the list is empty instead of an error.
        assertTrue(parse("{'status':'ok'}").isEmpty());
        // A status of error throws ApiRequestException even when a result is present.
        assertThrows(ApiRequestException.class, () -> parse("{'status':'error','result':{'x':[]}}"));
        // JSON cut off in the middle of an object throws ParseException.
        assertThrows(ParseException.class, () -> parse("{'status':'ok','result':{'x':[{'searchCategoryId'"));
    }
}
