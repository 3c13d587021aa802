package events

/** Posted by the smart order page after each load: how many smart orders the market has. */
class MarketCountEvent(val count: Int, val market: String?)
