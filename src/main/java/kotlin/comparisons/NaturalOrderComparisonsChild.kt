/*
 * Empty open subclass of NaturalOrderComparisonsBase that adds no members.
 */
package kotlin.comparisons

internal open class NaturalOrderComparisonsChild : NaturalOrderComparisonsBase()
