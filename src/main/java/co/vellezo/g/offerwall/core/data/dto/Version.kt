package co.vellezo.g.offerwall.core.data.dto

/** A dotted version such as "12.1.3"; missing parts count as 0 and non-numeric parts are dropped. */
class Version(version: String) : Comparable<Version> {
    private val parts = version.split('.').map { part -> part.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val diff = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (diff != 0) return diff
        }
        return 0
    }
}
