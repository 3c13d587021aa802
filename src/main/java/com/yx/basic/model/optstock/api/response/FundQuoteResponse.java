package com.yx.basic.model.optstock.api.response;

import java.util.List;

public class FundQuoteResponse {
    public static class ListDTO {
    }
    public List<ListDTO> list;
}
