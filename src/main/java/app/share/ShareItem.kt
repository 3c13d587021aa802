/*
 * Immutable share entry: a type key, a display name and an icon resource.
 */
package app.share

open class ShareItem(
    val shareType: String,
    val name: String,
    val iconRes: Int
) {
    companion object {}
}
