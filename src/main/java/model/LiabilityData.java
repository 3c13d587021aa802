package model;

/** The balance sheet: total assets, total liabilities, liabilities ratio. */
public class LiabilityData extends StatementData {
}
