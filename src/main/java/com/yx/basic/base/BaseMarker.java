/*
 * Empty final class with no members, holding no state or behaviour.
 */
package com.yx.basic.base;

public final class BaseMarker {}
