// Stand-in for the Kakao SDK's access token information.
package com.kakao.sdk.user.model

data class AccessTokenInfo(val id: Long?, val expiresIn: Long)
