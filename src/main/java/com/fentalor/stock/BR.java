package com.fentalor.stock;

/** The ids of the data-binding variables (DataBinderMapperImpl names them by these numbers). */
public class BR {
  public static final int _all = 0;

  public static final int chipData = 1;

  public static final int chipDetail = 2;

  public static final int quoteInfo = 6;

  public static final int stock = 7;
}
