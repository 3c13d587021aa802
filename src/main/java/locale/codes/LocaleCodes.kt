/*
 * Maps identifiers to short codes case-insensitively, checking the combined HGT and SGT pair in
 * either order before single ids.
 */
package locale.codes

object LocaleCodes {

    @JvmStatic
    fun toLocaleCode(hgtSgt: String?): String {
        if ("HGT,SGT".equals(hgtSgt, ignoreCase = true)
            || "SGT,HGT".equals(hgtSgt, ignoreCase = true)
        )
            return "hs"

        if ("HGT".equals(hgtSgt, ignoreCase = true))
            return "sh"

        if ("SGT".equals(hgtSgt, ignoreCase = true))
            return "sz"

        if ("OP".equals(hgtSgt, ignoreCase = true))
            return "usoption"

        if ("OSL".equals(hgtSgt, ignoreCase = true))
            return "cryptoosl"

        // Unmatched input is just lowercased, so "US" gives "us"; null gives "hk".
        return hgtSgt?.lowercase() ?: "hk"
    }


}
