/*
 * Checks parseMoreFunctionSection, which turns the JSON content string of a
 * SystemConfigOtherResponse into a section of grid functions. A one-item list keeps its item id,
 * link and browser flag. Empty or malformed content yields null rather than an exception.
 */
package com.fentalor.stock.module.trade.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MoreFunctionSectionTest {

    /**
     * Builds a response with only its content set, the one field the parser is fed in these tests.
     */
    private static SystemConfigOtherResponse config(String content) {
        SystemConfigOtherResponse response = new SystemConfigOtherResponse();
        response.setContent(content);
        return response;
    }

    @Test
    public void readsTheServerFunctionsOfTheGrid() {
        SystemConfigOtherResponse.MoreFunctionSection section = MoreFunctionSectionKtKt.parseMoreFunctionSection(config(
                "{\"list\":[{\"itemId\":\"ipo\",\"name\":\"IPO\",\"link\":\"https://h5/ipo\",\"isJumpBrowser\":true}]}"));
        SystemConfigOtherResponse.MoreFunction function = section.getList().get(0);
        assertEquals("ipo", function.getItemId());
        assertEquals("https://h5/ipo", function.getLink());
        assertTrue(function.isJumpBrowser());
    }

    @Test
    public void emptyOrMalformedContentGivesNoSection() {
        assertNull(MoreFunctionSectionKtKt.parseMoreFunctionSection(config("")));
        assertNull(MoreFunctionSectionKtKt.parseMoreFunctionSection(config("{not json")));
    }
}
