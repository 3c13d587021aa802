package events

/** Posted on the RxBus when the chart settings were reset to their defaults. */
class TradeConfig
