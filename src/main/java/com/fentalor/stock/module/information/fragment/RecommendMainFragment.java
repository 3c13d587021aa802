package com.fentalor.stock.module.information.fragment;

import android.os.Bundle;

/**
 * The main "News" tab of NewsInformationFragment: the recommended news of tab 1001, ahead of the
 * US (1002) and CN (1003) tabs.
 */
public class RecommendMainFragment extends RecommendNewsFlash {

    /**
     * The row that heads the news list; scrolling back to the top after a refresh stops at it.
     */
    public static class HeaderItem {
    }

    public RecommendMainFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_tab_id", 1001);
        setArguments(bundle);
    }
}
