package com.jalvinor.books.viewer.common.iap

/**
 * @property VERIFY_FAIL 영수증 검증 실패
 * @property CONSUME_FAIL Consume 작업 실패
 */
enum class Reason {
    /**
     * Receipt verification of a purchase failed.
     */
    VERIFY_FAIL,
    CONSUME_FAIL
}
