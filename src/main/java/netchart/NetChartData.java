package netchart;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.stream.EvviNorStream;

import capflow.ChartData;

/** The net inflow line of one stock's day, from its net-inflow stream. */
public class NetChartData extends ChartData {

    public NetChartData(EvviNorStream stream) {
        super(toStock(stream.getSingleSecuID()), stream.getDatas());
    }

    private static Stock toStock(SecuID id) {
        return id == null ? null : Stock.newStock(id.getMarket(), id.getCode());
    }
}
