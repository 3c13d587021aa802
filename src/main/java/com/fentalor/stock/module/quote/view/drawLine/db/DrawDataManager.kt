/*
 * Stores chart drawings in a greenDAO table and rebuilds them. toDb flattens a Shape into a DrawDb
 * row, with its config and points as Gson JSON and the current user's id; toShape maps the stored
 * drawType number back to a shape class. saveShape picks insert or update from the shape's add
 * flag. loadShapes reads up to 100 rows per code, market and kline type, and the delete methods
 * remove rows by key or by the same uncapped query. Errors from DAO calls are caught and logged
 * rather than thrown, and callers use the companion instance.
 */
package com.fentalor.stock.module.quote.view.drawLine.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.greendao.gen.DrawDbDao
import com.zaldavex.draw.DrawConfig
import com.zaldavex.draw.DrawPoint
import com.zaldavex.draw.shape.CircleShape
import com.zaldavex.draw.shape.MarkArrowShape
import com.zaldavex.draw.shape.ParallelogramShape
import com.zaldavex.draw.shape.PeriodLinesShape
import com.zaldavex.draw.shape.PolylineShape
import com.zaldavex.draw.shape.StraightLineShape
import com.zaldavex.draw.shape.ClearShape
import com.zaldavex.draw.shape.EllipseShape
import com.zaldavex.draw.shape.PenShape
import com.zaldavex.draw.shape.PitchForkShape
import com.zaldavex.draw.shape.PolygonShape
import com.zaldavex.draw.shape.RayLineShape
import com.zaldavex.draw.shape.Shape
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger
import com.zaldavex.draw.shape.F12Shape
import com.zaldavex.draw.shape.F23Shape
import com.zaldavex.draw.shape.AttachTextShape
import com.zaldavex.draw.shape.PriceSectionShape
import com.zaldavex.draw.shape.TimeSectionShape
import com.zaldavex.draw.shape.ArrowShape
import com.zaldavex.draw.shape.FibonacciShape
import app.draw.shape.HorizontalLineShape
import com.zaldavex.draw.shape.ParallelLineShape
import com.zaldavex.draw.shape.PriceLabelShape
import com.zaldavex.draw.shape.RectShape
import com.zaldavex.draw.shape.TextShape
import com.zaldavex.draw.shape.TrendLineShape
import com.zaldavex.draw.shape.VerticalLineShape
import app.stockdb.DbManager

/**
 * 绘图数据
 */
class DrawDataManager {
    /*****     Gson 类型，用于shape对象和数据库实体类的转换   */
    private class DrawConfigTypeToken : TypeToken<DrawConfig>()
    /**
     * Subclassing TypeToken keeps the generic argument at runtime, so Gson builds a list of
     * DrawPoint rather than a list of generic maps.
     */
    private class DrawPointListTypeToken : TypeToken<MutableList<DrawPoint>>()

    /**
     * Fetched once when the instance is created, so DbManager must be ready before instance is
     * first used.
     */
    private val dao: DrawDbDao = DbManager.getInstance().drawDbDao
    private val gson: Gson = SingleManager.getGson()
    /**
     * Catches its own errors, so saveShape still goes on to clear the add flag.
     */
    private fun insertShape(shape: Shape?) {
        if (null == shape) {
            return
        }
        try {
            dao.insert(toDb(shape))
        } catch (e: Exception) {
            Logger.e("DrawDataManager", "add   " + e.message)
        }
    }

    /**
     * Has no catch of its own and relies on the try in saveShape; the row is matched by shape.id.
     */
    private fun updateShape(shape: Shape) {
        dao.update(toDb(shape))
    }

    /**
     * 根据code market查询db数据
     *
     * @param limit 是否加上100条限制
     * @return 数据库实体组，未做任何处理
     */
    private fun queryDb(
        code: String,
        market: String,
        klineType: Int,
        limit: Boolean
    ): List<DrawDb> {
        // Any failure yields an empty list, so callers see no shapes rather than an error.
        return try {
            val builder = dao.queryBuilder()
            builder.where(DrawDbDao.Properties.Code.eq(code))
                .where(DrawDbDao.Properties.Market.eq(market))
                .where(DrawDbDao.Properties.Uuid.eq(SingleManager.getUserInfo().xUid.toString()))
            // Types 100 and 101 share drawings: a query for either one matches rows stored under
            // both.
            if (klineType == 100 || klineType == 101) {
                builder.whereOr(
                    DrawDbDao.Properties.KLineType.eq(100),
                    DrawDbDao.Properties.KLineType.eq(101)
                )
            } else {
                builder.where(DrawDbDao.Properties.KLineType.eq(klineType))
            }
            // loadShapes passes true and deleteShapes passes false.
            if (limit) {
                builder.limit(100)
            }
            builder.build().list()
        } catch (e: Exception) {
            Logger.e("DrawDataManager", "queryDb $e")
            ArrayList()
        }
    }

    /**
     * 把数据库实体转换成绘图类
     *
     * @param db 数据库实体
     * @return 绘图shape对象
     */
    private fun toShape(db: DrawDb): Shape? {
        var shape: Shape? = null
        // Each stored number maps to one shape class; an unknown number leaves shape null, and
        // loadShapes skips that row.
        when (db.drawType) {
            1 -> {
                shape = TrendLineShape()
            }
            2 -> {
                shape = RectShape()
            }
            3 -> {
                shape = FibonacciShape()
            }
            4 -> {
                shape = ParallelLineShape()
            }
            5 -> {
                shape = EllipseShape()
            }
            6 -> {
                shape = PitchForkShape()
            }
            7 -> {
                shape = PolygonShape()
            }
            8 -> {
                shape = RayLineShape()
            }
            9 -> {
                shape = PenShape()
            }
            10 -> {
                shape = ClearShape()
            }
            11 -> {
                shape = AttachTextShape()
            }
            12 -> {
                shape = ArrowShape()
            }
            13 -> {
                shape = VerticalLineShape()
            }
            14 -> {
                shape = HorizontalLineShape()
            }
            15 -> {
                shape = TextShape()
            }
            16 -> {
                shape = PriceLabelShape()
            }
            17 -> {
                shape = F12Shape()
            }
            18 -> {
                shape = F23Shape()
            }
            19 -> {
                shape = PriceSectionShape()
            }
            20 -> {
                shape = TimeSectionShape()
            }
            21 -> {
                shape = CircleShape()
            }
            22, 23 -> {
                // 22 gives PolylineShape(4) and 23 gives PolylineShape(6).
                shape = PolylineShape(if (db.drawType == 22) 4 else 6)
            }
            24 -> {
                shape = StraightLineShape()
            }
            25 -> {
                shape = ParallelogramShape()
            }
            26, 27 -> {
                // 26 passes true and 27 passes false.
                shape = MarkArrowShape(db.drawType == 26)
            }
            28 -> {
                shape = PeriodLinesShape()
            }
            else -> {
            }
        }
        if (shape != null) {
            shape.id = db.id
            shape.code = db.code
            shape.market = db.market
            shape.kLineType = db.kLineType
            shape.drawConfig = gson.fromJson(
                db.drawConfigJson, DrawConfigTypeToken().type
            )
            shape.points = gson.fromJson(db.pointJson, DrawPointListTypeToken().type)
            // The shapes that write a text (EllipseShape, RectShape, AttachTextShape, the text tool's TextShape) get it back.
            if (shape is EllipseShape || shape is RectShape || shape is AttachTextShape || shape is TextShape) {
                shape.setDrawText(db.drawText)
            }
        }
        return shape
    }

    /**
     * drawType comes from the shape itself and must match a number in toShape, or the row cannot
     * be read back.
     */
    fun toDb(shape: Shape): DrawDb {
        val db = DrawDb()
        db.id = shape.id
        db.code = shape.code
        db.market = shape.market
        db.kLineType = shape.kLineType
        db.drawType = shape.drawType
        db.drawConfigJson = gson.toJson(shape.drawConfig)
        db.pointJson = gson.toJson(shape.points)
        db.drawText = shape.drawText
        // Ties the row to the logged-in user, so another uid's queries never return it.
        db.uuid = SingleManager.getUserInfo().xUid.toString()
        return db
    }

    /***************************  以下为调用方法  */
    fun saveShape(shape: Shape?) {
        if (null == shape) return
        try {
            if (shape.isAdd()) {
                insertShape(shape)
            } else {
                updateShape(shape)
            }
        } catch (e: Exception) {
            Logger.e("DrawDataManager", "save   " + e.message)
        }
        // Reached even if the insert or update failed, so the next save of this shape goes to
        // update.
        shape.setAdd(false)
    }

    fun loadShapes(code: String, market: String, klineType: Int): List<Shape> {
        // true caps the result at 100 rows.
        val dbs = queryDb(code, market, klineType, true)
        val list: MutableList<Shape> = ArrayList()
        for (db in dbs) {
            val shape = toShape(db)
            if (null != shape) {
                list.add(shape)
            }
        }
        return list
    }

    /**
     * 根据code和market删除对应所有的绘图数据
     */
    fun deleteShapes(code: String, market: String, klineType: Int) {
        try {
            // No limit here, so every matching row is removed, including both the 100 and 101
            // rows.
            val dbs = queryDb(code, market, klineType, false)
            dao.deleteInTx(dbs)
        } catch (e: Exception) {
            Logger.e("DrawDataManager", e.message)
        }
    }

    fun deleteShape(shape: Shape?) {
        if (null == shape) return
        try {
            // Deletes by id alone, not scoped by user, code or market.
            dao.deleteByKey(shape.id)
        } catch (e: Exception) {
            Logger.e("DrawDataManager", e.message)
        }
    }

    companion object {
        @JvmStatic
        val instance = DrawDataManager()
    }
}
