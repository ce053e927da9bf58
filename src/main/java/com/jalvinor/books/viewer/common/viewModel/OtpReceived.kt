/*
 * View state carrying a one-time password from an OTP response.
 */
package com.jalvinor.books.viewer.common.viewModel

class OtpReceived(val otp: String) : ViewState()
