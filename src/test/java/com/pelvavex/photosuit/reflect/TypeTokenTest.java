/*
 * Checks that an anonymous TypeToken subclass captures its full generic type for Gson, that tokens
 * of equal types are equal with equal hash codes, and that a raw subclass is rejected.
 */
package com.pelvavex.photosuit.reflect;

import com.android.objects.CategoryInfoClass;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

public class TypeTokenTest {

    @Test
    public void capturesTheTypeArgumentForGson() {
        TypeToken<ArrayList<CategoryInfoClass>> token = new TypeToken<ArrayList<CategoryInfoClass>>() {};
        assertEquals(ArrayList.class, token.getRawType());

        // Fields absent from the JSON, such as category and type, stay null; only the name and the
        // step images are checked.
        ArrayList<CategoryInfoClass> drawings = new Gson().fromJson("[{\"name\":\"1-fire_dragon\",\"steps\":{\"images\":[\"1.png\"]}}]", token.getType());
        assertEquals("1-fire_dragon", drawings.get(0).name);
        assertEquals(List.of("1.png"), drawings.get(0).steps.images);
    }

    @Test
    public void equalTypesGiveEqualTokens() {
        TypeToken<List<String>> a = new TypeToken<List<String>>() {};
        TypeToken<List<String>> b = new TypeToken<List<String>>() {};
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new TypeToken<List<Integer>>() {});
        // A token built from a plain class equals one that captures the same class by subclassing.
        assertEquals(TypeToken.fromClass(String.class), new TypeToken<String>() {});
    }

    @SuppressWarnings("rawtypes")
    @Test
    public void aSubclassWithoutTypeArgumentThrows() {
        try {
            // A raw anonymous subclass has no type argument to read, so construction throws.
            new TypeToken() {};
            fail();
        } catch (RuntimeException e) {
            assertEquals("Missing type parameter.", e.getMessage());
        }
    }
}
