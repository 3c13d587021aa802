/*
 * Saves one empty NewsBean as the recommended news with language type 2, then checks that the type
 * reads back as 2 while the industry list, never saved in this test, reads as null.
 */
package com.fentalor.stock.model.storage.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.fentalor.stock.module.information.api.bean.NewsBean;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsCacheTest {

    @Test
    public void theRecommendedNewsKeepTheirLanguageAndNoIndustryListIsCachedYet() {
        NewsCache.saveRecommendNews(Collections.singletonList(new NewsBean()), 2);

        assertEquals(2, NewsCache.getRecommendLangType());
        assertNull(NewsCache.getIndustryList());
    }
}
