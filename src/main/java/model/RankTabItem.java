package model;

/**
 * One sub-category tab above a rank list: its market, shown name and plate code, and whether it is
 * the chosen one.
 */
public class RankTabItem {
    private final String market;
    private final String name;
    private final String code;
    private boolean selected;

    public RankTabItem(String market, String name, String code) {
        this.market = market;
        this.name = name;
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
