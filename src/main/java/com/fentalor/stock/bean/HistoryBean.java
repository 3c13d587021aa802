package com.fentalor.stock.bean;

/**
 * The search-history row of the search page; its stocks are the page's own history list.
 */
public class HistoryBean {
}
