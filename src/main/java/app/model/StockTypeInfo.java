package app.model;

/**
 * The three type codes and the name of a watchlist stock, kept per symbol in a group.
 */
public class StockTypeInfo {
    private final int type1;
    private final int type2;
    private final int type3;
    private final String name;

    public StockTypeInfo(int type1, int type2, int type3, String name) {
        this.type1 = type1;
        this.type2 = type2;
        this.type3 = type3;
        this.name = name;
    }

    public int getType1() {
        return type1;
    }

    public int getType2() {
        return type2;
    }

    public int getType3() {
        return type3;
    }

    public String getName() {
        return name;
    }
}
