/*
 * Checks that SkuDetails reads productId from its JSON argument rather than its first argument,
 * gives an empty string when that key is missing, and throws JSONException for malformed JSON.
 */
package com.eldatra.statussaver.app.b;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.junit.Test;

public class SkuDetailsTest {

    @Test
    public void productIdComesFromTheJsonAndIsEmptyWhenMissing() throws JSONException {
        assertEquals("pro", new SkuDetails("other", "{\"productId\":\"pro\",\"price\":\"1\"}").getProductId());
        assertEquals("", new SkuDetails("pro", "{\"price\":\"1\"}").getProductId());
    }

    @Test(expected = JSONException.class)
    public void malformedJsonThrows() throws JSONException {
        new SkuDetails("pro", "{productId:");
    }
}
