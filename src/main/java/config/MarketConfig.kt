package config

/**
 * The broker builds this code base serves, each with its app type. Code that differs between
 * brokers compares a broker's code with this app's type, 55 (the appType of the navigation
 * config); no broker listed here has it, so every such branch keeps the common behaviour.
 */
enum class MarketConfig(val code: Int) {
    SHIFU(11),
    FUCHANG(12),
    YINGKONG(13),
    CAITONG(14),
    FUCE(15),
    BETA(16),
    YUANYU(17),
    HUAYING(18);

    val marketCode: Int get() = code

    fun code(): Int = code

    fun getId(): Int = code

    fun getValue(): Int = code

    fun getMarketId(): Int = code
}
