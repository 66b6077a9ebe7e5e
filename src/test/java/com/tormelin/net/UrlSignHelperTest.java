/*
 * Checks getParamsHash: query parameters are sorted by name, sign and nickname are dropped, each
 * pair is written as "name=value, ", and the String hashCode of that text is returned in decimal.
 */
package com.tormelin.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlSignHelperTest {

    @Test
    public void hashesSortedParamsWithoutSignAndNickname() {
        String expected = String.valueOf("a=1, b=2, ".hashCode());
        assertEquals(expected, UrlSignHelper.getParamsHash("http://h/x?b=2&sign=zz&a=1&nickname=n"));
        assertEquals(expected, UrlSignHelper.getParamsHash("http://h/x?a=1&b=2"));
    }

    @Test
    public void noParamsGivesNull() {
        // A URL without a query and an empty string both give null.
        assertNull(UrlSignHelper.getParamsHash("http://h/x"));
        assertNull(UrlSignHelper.getParamsHash(""));
    }
}
