/*
 * Response of two country lists and an int version; each country entry holds area, name and index
 * name strings, all read-only.
 */
package com.yx.basic.model.http.api.user.response;

import java.util.ArrayList;
import java.util.List;

public class CountryAreaResponse {
    public static class CountryArea {
        private String area;
        public String getArea() { return area; }
        private String countryName;
        public String getCountryName() { return countryName; }
        private String indexName;
        public String getIndexName() { return indexName; }
    }
    /**
     * Both lists start as empty ArrayLists, so an instance whose lists were never replaced returns
     * empty lists rather than null.
     */
    private List<CountryArea> commonCountry = new ArrayList<>();
    public List<CountryArea> getCommonCountry() { return commonCountry; }
    private List<CountryArea> othersCountry = new ArrayList<>();
    public List<CountryArea> getOthersCountry() { return othersCountry; }
    private int version;
    public int getVersion() { return version; }
}
