/*
 * Holds opt-out texts whose getters fall back to built-in defaults when unset.
 */
package co.vellezo.offerwall.data

class OptOutOption {
    var title: String? = null
        get() {
            // The default title embeds actionText, so it reflects that getter's own fallback.
            return field
                ?: "이미 ${actionText}한 적이 있나요?\n새로운 미션으로 바꿀 수 있어요"
        }
    var actionText: String? = null
        get() {
            return field ?: "참여"
        }
    var message: String? = null
        get() {
            return field ?: "미션 바꾸기를 누르면 다른 미션으로 바뀌고, 이 미션은 다시 나오지 않아요."
        }
    var startButtonText: String? = null
    var actionButtonText: String? = null
        get() {
            // Falls back first to startButtonText, then to a fixed default.
            return field ?: startButtonText ?: "처음이 아니에요"
        }
    var positiveButtonText: String? = null
        get() {
            return field ?: "미션 바꾸기"
        }
    var negativeButtonText: String? = null
        get() {
            return field ?: "안 바꿀래요"
        }
}
