package event;

/** A news item starred or unstarred (the starred-news list puts it back or drops it). */
public class StockDetail {
    private final String newsId;
    private final boolean starred;

    public StockDetail(String newsId, boolean starred) {
        this.newsId = newsId;
        this.starred = starred;
    }

    public String getNewsId() {
        return newsId;
    }

    public boolean isStarred() {
        return starred;
    }
}
