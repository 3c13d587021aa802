/*
 * Declares an empty final class with no members.
 */
package com.fentalor.stock.utils;

public final class PlaceholderUtils {}
