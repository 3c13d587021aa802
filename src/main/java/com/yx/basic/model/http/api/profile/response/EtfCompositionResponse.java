package com.yx.basic.model.http.api.profile.response;

import java.util.List;

/** One page of an ETF's constituents, heaviest first. */
public class EtfCompositionResponse {
    private List<UsEtfProfileResponse.ElementInfoBean> infoBeans;

    public List<UsEtfProfileResponse.ElementInfoBean> getInfoBeans() {
        return infoBeans;
    }
}
