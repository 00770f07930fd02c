package co.vellezo.g.offerwall.model.ext

import java.text.DecimalFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.ceil

private val commaFormatter = DecimalFormat("#,###")

/**
 *  천 단위마다 쉼표를 추가하여 표시하기위한 String 형식으로 변환합니다.
 */
fun Int.commaSeparated(decimalFormat: DecimalFormat = commaFormatter): String =
    decimalFormat.format(this)

/**
 *  현재 날짜로 부터 날수 차이를 계산합니다.
 */
fun Date.daysLeft(): Int {
    val today = Date()
    // Positive for future dates, e.g. a time tomorrow gives 1.
    return this.daysSince1970() - today.daysSince1970()
}

/**
 * 로컬 시간 기준 1970년 1월 1일 00시 00분 00.000초 에서 몇일이 경과하였는지 올림하여 계산합니다.
 */
private fun Date.daysSince1970(): Int {
    val offset = TimeZone.getDefault().rawOffset
    // rawOffset excludes daylight saving; ceil makes 1.5 days into 2.
    return (ceil((this.time + offset) / 86400000.0)).toInt()
}

fun Map<String, String>.replaceMap(input: String): String {
    var output = input
    // Replacements run in map order, so later keys also match earlier output.
    for ((oldValue, newValue) in this) {
        output = output.replace(oldValue, newValue)
    }
    return output
}
