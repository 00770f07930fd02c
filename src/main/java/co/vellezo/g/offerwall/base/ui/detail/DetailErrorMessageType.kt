package co.vellezo.g.offerwall.base.ui.detail

/*
 * 오퍼월 에러 메세지 타입
 */
enum class DetailErrorMessageType {
    /**
     * Each constant needs a matching branch in DetailActivity.showErrorMessage.
     */
    UNKNOWN_ERROR,
    ALREADY_DONE,
    EXPIRED,
    NOT_FOUND_PLAYSTORE,
    EXCEED_TIME_CAP,
    NOT_VISIBLE
}
