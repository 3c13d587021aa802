/*
 * Empty open subclass of NaturalOrderComparisons that adds no members.
 */
package kotlin.comparisons

internal open class NaturalOrderComparisonsBase : NaturalOrderComparisons()
