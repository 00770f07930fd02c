package com.milavia.sdk.core

import com.milavia.sdk.utils.MilaviaLogger

/**
 * 애드체인 SDK 사용자 정보
 *
 * @property userId 사용자 식별자. 비어 있으면 경고 로그가 출력됩니다.
 *
 * @property gender 성별 (선택사항). Enum 값(MALE="M", FEMALE="F")을 가집니다.
 *
 * @property birthYear 출생년도 4자리 (선택사항). 1900..2100 범위 밖 값이면
 *   경고 로그가 출력됩니다. Builder를 통해 생성하면 범위 밖 값은 null 처리됩니다.
 *
 * @property customProperties 추가 사용자 속성 (선택사항). 향후 제거 예정 필드이며,
 *   Builder의 setCustomProperty는 사용을 권장하지 않습니다.
 */
data class MilaviaSdkUser(
    val userId: String,
    val gender: Gender? = null,
    val birthYear: Int? = null,
    @Deprecated(
        "현재 어디에도 전달되지 않습니다(무효과). 향후 제거 예정 — 사용하지 마세요.",
        level = DeprecationLevel.WARNING
    )
    val customProperties: Map<String, Any> = emptyMap()
) {
    /**
     * 성별 값
     *
     * @property value 성별 코드 ("M" 또는 "F")
     */
    enum class Gender(val value: String) {
        /**
         * 남성 (value: "M")
         */
        MALE("M"),

        /**
         * 여성 (value: "F")
         */
        FEMALE("F")
    }

    init {
        // An empty userId is still accepted; only a warning is logged.
        if (userId.isEmpty()) {
            MilaviaLogger.w(TAG, "userId is empty")
        }
        birthYear?.let {
            // Direct construction only warns: an out-of-range year such as 2150 is kept as given.
            if (it !in 1900..2100) {
                MilaviaLogger.w(TAG, "Birth year out of range (1900..2100): $it")
            }
        }
    }

    /**
     * MilaviaSdkUser Builder
     *
     * 메서드 체이닝을 통해 사용자 정보를 설정합니다.
     *
     * ## 사용 예시
     * ```kotlin
     * val user = MilaviaSdkUser.Builder("user123")
     *     .setGender(MilaviaSdkUser.Gender.MALE)
     *     .setBirthYear(1990)
     *     .build()
     * ```
     */
    class Builder(private val userId: String) {
        private var gender: Gender? = null
        private var birthYear: Int? = null
        private val customProperties: MutableMap<String, Any> = mutableMapOf()

        /**
         * 성별 설정 (선택사항)
         *
         * @param gender 성별 (MALE 또는 FEMALE)
         * @return Builder 인스턴스
         */
        fun setGender(gender: Gender): Builder {
            this.gender = gender
            return this
        }

        /**
         * 출생년도 설정 (선택사항)
         *
         * @param year 출생년도 (1900..2100 범위 밖 값은 build 시 제외되고 경고 로그가 출력됨)
         * @return Builder 인스턴스
         */
        fun setBirthYear(year: Int): Builder {
            // Stored unchecked; the range is applied in build.
            this.birthYear = year
            return this
        }

        /**
         * 커스텀 속성 추가 (선택사항)
         *
         * @param key 속성 키
         * @param value 속성 값
         * @return Builder 인스턴스
         */
        @Deprecated(
            "현재 어디에도 전달되지 않습니다(무효과). 향후 제거 예정 — 사용하지 마세요.",
            level = DeprecationLevel.WARNING
        )
        /**
         * Setting the same key twice keeps the last value.
         */
        fun setCustomProperty(key: String, value: Any): Builder {
            customProperties[key] = value
            return this
        }

        /**
         * MilaviaSdkUser 인스턴스 생성
         *
         * @return MilaviaSdkUser 인스턴스
         */
        fun build(): MilaviaSdkUser {
            // Out-of-range years are dropped here, so a Builder-made user never carries one; for
            // example, 1850 becomes null with a warning.
            val validatedBirthYear = birthYear?.takeIf { it in 1900..2100 }
            // Only a year that was set and then rejected warns; an unset year logs nothing.
            if (birthYear != null && validatedBirthYear == null) {
                MilaviaLogger.w(TAG, "Birth year out of range (1900..2100), dropped: $birthYear")
            }

            return MilaviaSdkUser(
                userId = userId,
                gender = gender,
                birthYear = validatedBirthYear,
                customProperties = customProperties.toMap()
            )
        }
    }

    companion object {
        private const val TAG = "MilaviaSdkUser"
    }
}
