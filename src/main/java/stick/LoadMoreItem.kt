package stick

/**
 * The footer that ends a search result list once no more pages are to come.
 */
class LoadMoreItem : StickFooter()
