package co.vellezo.offerwall.common

/** Where a log call was made. */
data class CodePosition(
    val className: String,
    val methodName: String,
    val fileName: String?,
    val lineNumber: Int,
)
