/*
 * Finds the last element of an integer progression by moving the end bound back to the nearest
 * value reachable from start in whole steps.
 */
package progression

object ProgressionUtils {

    // Last value reachable from start towards end with the given step.
    fun adjustLast(start: Int, end: Int, step: Int): Int {
        if (step > 0) {
            if (start >= end) return end
            // With start 1, end 9 and step 3, the difference is 2, so the last value is 7.
            val difference = differenceModulo(end, start, step)
            return end - difference
        }
        if (step >= 0) {
            throw IllegalArgumentException("Step is zero.")
        }
        if (start <= end) return end
        val difference = differenceModulo(start, end, -step)
        return end + difference
    }

    private fun differenceModulo(a: Int, b: Int, c: Int): Int {
        return modulo(modulo(a, c) - modulo(b, c), c)
    }

    private fun modulo(a: Int, b: Int): Int {
        val mod = a % b
        return if (mod < 0) mod + b else mod
    }
}
