package model;

/** The income statement: revenue, net income, net margin. */
public class IncomeStatementData extends StatementData {
}
