package com.milavia.sdk.core

/**
 * Receives a login result; failures carry an ErrorType so callers can branch on the cause instead
 * of parsing messages.
 */
interface MilaviaSdkLoginListener {
    /**
     * 로그인 성공
     */
    fun onSuccess()

    /**
     * 로그인 실패
     *
     * @param errorType 에러 유형
     */
    fun onFailure(errorType: ErrorType)

    /**
     * 에러 유형
     */
    enum class ErrorType {
        /**
         * SDK가 초기화되지 않음
         */
        NOT_INITIALIZED,

        /**
         * 유효하지 않은 사용자 ID
         */
        INVALID_USER_ID,

        /**
         * 네트워크 에러
         */
        NETWORK_ERROR,

        /**
         * 인증 실패
         */
        AUTHENTICATION_FAILED,

        /**
         * 알 수 없는 예외
         */
        UNKNOWN
    }
}
