/*
 * Final class with no members, so it carries no data or behaviour.
 */
package com.fentalor.stock.bean.market;

public final class Placeholder {

}
