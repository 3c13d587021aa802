/*
 * Response listing fund flow rows. Each FundFlowListBean wraps one AssetBean that holds a name and
 * a net inflow as a double. The In, Out and List subclasses share this shape unchanged, so a
 * change here affects all three.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;
import java.util.List;

public class FundFlowResponse implements Serializable {
    private List<FundFlowListBean> list;

    public List<FundFlowListBean> getList() {
        return list;
    }

    public static class FundFlowListBean implements Serializable {
        private AssetBean asset;

        public AssetBean getAsset() {
            return asset;
        }
    }

    /**
     * AssetBean is nested in the outer class, not inside FundFlowListBean, so other code refers to
     * it as FundFlowResponse.AssetBean.
     */
    public static class AssetBean implements Serializable {
        private String name;
        private double netInflow;

        public String getName() {
            return name;
        }

        public double getNetInflow() {
            return netInflow;
        }
    }
}
