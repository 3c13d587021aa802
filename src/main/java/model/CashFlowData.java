package model;

/** The cash-flow statement: operating, investing and financing cash flows. */
public class CashFlowData extends StatementData {
}
