// Stand-in for the Kakao SDK's wrapper of an error thrown inside a call.
package com.kakao.sdk.network

class ExceptionWrapper(val origin: Throwable) : RuntimeException(origin)
