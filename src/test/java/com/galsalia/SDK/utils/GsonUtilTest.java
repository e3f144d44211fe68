/*
 * Checks that GsonUtil.fromJson builds a generic list from a TypeToken type. It also checks that
 * malformed JSON, and JSON of the wrong shape, both come back as the checked SDException rather
 * than a runtime parse error.
 */
package com.galsalia.SDK.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galsalia.SDK.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.exception.SDException;

import org.junit.Test;

import java.util.ArrayList;

public class GsonUtilTest {

    static class Item {
        String title;
    }

    @Test
    public void parsesAListByTypeTokenAndReportsBadJsonAsSDException() throws SDException {
        // The anonymous TypeToken subclass keeps the ArrayList<Item> element type, so each element
        // is built as an Item with its title filled in.
        ArrayList<Item> list = GsonUtil.fromJson("[{\"title\":\"a\"},{\"title\":\"b\"}]",
                new TypeToken<ArrayList<Item>>() {}.getType());
        assertEquals("b", list.get(1).title);

        try {
            GsonUtil.fromJson("{\"title\":", Item.class);
            fail("truncated JSON must throw");
        } catch (SDException expected) {
        }
        try {
            GsonUtil.fromJson("{\"title\":\"a\"}", new TypeToken<ArrayList<Item>>() {}.getType());
            fail("an object where a list is expected must throw");
        } catch (SDException expected) {
        }
    }
}
