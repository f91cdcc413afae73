/*
 * Checks the committed R class against the packaged resources. It reflects over each nested class
 * of R and reads each public field's int value. For each id it asks Resources for the type and
 * entry name, which must equal the nested class's simple name and the field's name.
 */
package com.renralia.g.sryoko.en;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** Each id of the committed R.java names the resource of the same type and name in the packaged resources. */
    @Test
    public void everyRFieldNamesItsPackagedResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getFields()) {
                // The R fields are static, so no instance is passed.
                int id = f.getInt(null);
                // Names the field in any failure message, for example "drawable.button_check".
                String where = type.getSimpleName() + "." + f.getName();
                assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(where, f.getName(), res.getResourceEntryName(id));
                count++;
            }
        }
        // The total pins the number of fields at 514, so adding or removing a resource needs this
        // count changed too.
        assertEquals(514, count);
    }
}
