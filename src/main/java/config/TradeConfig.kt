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

    /** The quantity as the quantity inputs take it. */
    val count: Double get() = quantity.toDouble()

    /**
     * Switches set by whoever opens the screen (all off by default): the modify-range row is
     * shown, iceberg orders, the simple page, the order type and price entry dropdowns locked,
     * the prices of a condition order locked, the quote tabs collapse away.
     */
    var isEnabled: Boolean = false
    var isIcebergMode: Boolean = false
    var isSimpleMode: Boolean = false
    var isOrderTypeLocked: Boolean = false
    var isPriceEntryLocked: Boolean = false
    var conditional: Boolean = false
    var isCollapsible: Boolean = false

    /** The stock can't be ordered here; pre/after-hours time and night trading apply. */
    var unsupported: Boolean = false
    var supportTime: Boolean = false
    var nightTrading: Boolean = false
    fun isUnsupported(): Boolean = unsupported
    fun isSupportTime(): Boolean = supportTime
    fun isNightTrading(): Boolean = nightTrading

    /** The pre/after-hours choice of the order being changed. */
    @JvmField var preAfter: PreAfterSetting? = null
    fun preAfterSetting(): PreAfterSetting? = preAfter

    /** The order being changed and the position it comes from. */
    @JvmField var orderDetail: OrderDetail? = null
    @JvmField var positionInfo: OrderDetail? = null
    fun getOrderDetail(): OrderDetail? = orderDetail
    fun getOrderInfo(): OrderDetail? = orderDetail
    fun getPositionInfo(): OrderDetail? = positionInfo
    fun getConditionOrderDetail(): ConditionDetail? = conditionDetail

    /** An order's side ("B" buys), entrust price and whether it closes a short position. */
    class OrderDetail(
        private val side: String? = null,
        private val entrustPrice: Double? = null,
        private val closeShort: Boolean = false
    ) : Serializable {
        fun getSide(): String? = side
        fun getEntrustPrice(): Double? = entrustPrice
        fun isCloseShort(): Boolean = closeShort
    }

    class PreAfterSetting(private val allowed: Boolean) : Serializable {
        fun isAllowed(): Boolean = allowed
    }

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
    ) : Serializable {
        fun getEntrustPrice(): Double = price
    }

    /**
     * A smart order: the trigger price type, "1" for a trigger by percent, the trigger value, the
     * limit price, the strategy id, the highest price a trailing stop started from, the market
     * price, the trigger quantity, and the text and key of the cost price shown.
     */
    data class SmartOrderItem(
        val triggerCode: String? = null,
        val direction: String? = null,
        val triggerText: String? = null,
        val limitPrice: String? = null,
        val orderId: String? = null,
        val stopPriceText: String? = null,
        val marketPrice: String? = null,
        val quantityText: String? = null,
        private val displayText: String? = null,
        private val key: String? = null
    ) : Serializable {
        val stopText: String? get() = stopPriceText
        fun getDisplayText(): String? = displayText
        fun getKey(): String? = key
    }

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
