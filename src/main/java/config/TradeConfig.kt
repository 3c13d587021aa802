package config

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * What the order screen opens with (TradeOrderActivity's DATA_TRADE_CONFIG extra): the stock, the
 * order type code, quantity, time in force and expiry, and for a condition or smart order the
 * details of the order it starts from. It goes through the intent whole, as a serialized value.
 */
class TradeConfig : Parcelable, Serializable {
    var market: String? = null
    var code: String? = null
    var orderType: String = ""
    var quantity: Long = 0L
    var timeInForce: String? = null
    var expiry: String = ""
    var conditionDetail: ConditionDetail? = null
    var smartOrderItem: SmartOrderItem? = null

    /** The order being changed and its side ("B" buys); null for a new order. */
    var orderId: String? = null
    var side: String? = null

    /** The screen changes the order [orderId]. */
    val isModifyMode: Boolean get() = orderId != null

    /** The screen sets up a condition order from [conditionDetail]. */
    val isConditionMode: Boolean get() = conditionDetail != null

    /** The stock search is hidden and the stock fixed on the simple order page. */
    var isRestricted: Boolean = false

    /** A smart (trigger) order is being set up. */
    fun isSmart(): Boolean = smartOrderItem != null

    /**
     * A condition order: [stopPrice] is the trigger price, [price] the entrust price and
     * [limitPrice] the stop price of a two-way condition; [text] is the condition type code and
     * [triggerType] the price the trigger follows.
     */
    data class ConditionDetail(
        val orderId: String? = null,
        val text: String? = null,
        val side: String? = null,
        val stopPrice: Double = 0.0,
        val price: Double = 0.0,
        val limitPrice: Double = 0.0,
        val triggerType: String? = null
    ) : Serializable

    /**
     * A smart order: the trigger price type, "1" for a trigger by percent, the trigger value, the
     * limit price, the strategy id, the highest price a trailing stop started from and the market
     * price.
     */
    data class SmartOrderItem(
        val triggerCode: String? = null,
        val direction: String? = null,
        val triggerText: String? = null,
        val limitPrice: String? = null,
        val orderId: String? = null,
        val stopPriceText: String? = null,
        val marketPrice: String? = null
    ) : Serializable

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    companion object CREATOR : Parcelable.Creator<TradeConfig> {
        /** The config that opens the order screen on an existing order, to change it. */
        @JvmStatic
        fun forOrder(market: String?, code: String?, orderId: String?, side: String?, orderType: String?, quantity: String?): TradeConfig {
            val config = TradeConfig()
            config.side = side
            config.market = market
            config.code = code
            config.orderId = orderId
            config.orderType = orderType.orEmpty()
            config.quantity = quantity?.toDoubleOrNull()?.toLong() ?: 0L
            return config
        }


        override fun createFromParcel(source: Parcel): TradeConfig = source.readSerializable() as TradeConfig

        override fun newArray(size: Int): Array<TradeConfig?> = arrayOfNulls(size)
    }
}
