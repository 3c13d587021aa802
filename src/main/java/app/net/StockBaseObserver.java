/*
 * Abstract BaseRxObserver whose no-argument constructor always hands the same string resource to
 * the superclass.
 */
package app.net;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.rx.BaseRxObserver;

public abstract class StockBaseObserver<T> extends BaseRxObserver<T> {
    public StockBaseObserver() {
        super(ResourceUtils.getString(R.string.l2d));
    }
}
