package model;

import com.fentalor.stock.module.quote.stockquote.api.bean.UnitInfo;

import java.util.List;

import app.chart.Dataset;

/**
 * One finance statement of a stock as the finance tab's charts show it: the latest report's date and
 * three headline figures, the unit the bars are scaled to, and three series over the report years
 * (labels) in chart order. hasData stays false when the answer held no rows.
 */
public abstract class StatementData {
    public boolean hasData;
    public String reportDate;
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public UnitInfo summary;
    public Dataset firstSet;
    public Dataset secondSet;
    public Dataset thirdSet;
    public List<String> labels;
}
