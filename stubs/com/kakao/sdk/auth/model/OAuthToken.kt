// Stand-in for the Kakao SDK's token: the tokens a Kakao sign-in gives.
package com.kakao.sdk.auth.model

data class OAuthToken(val accessToken: String, val refreshToken: String)
