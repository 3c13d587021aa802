package bean

/** A category heading of the ETF overview: the category's market, name and code. */
class EtfTitleBean(val market: String?, val etfName: String, val etfCode: String)
