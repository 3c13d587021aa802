/*
 * Adds sticky section headers to the search list by passing the activity and the shared row list
 * straight to StickyHeaderDecoration.
 */
package com.fentalor.stock.module.quote.search

import android.app.Activity
import com.fentalor.stock.module.quote.search.view.StickyHeaderDecoration
import ui.stick.StickTitleBase
import java.util.ArrayList

internal class StickyTileDecoration constructor(
    activity: Activity, data: ArrayList<StickTitleBase>
) :
    StickyHeaderDecoration(activity, data)
