package com.jalvinor.books.viewer.common

import android.net.Uri
import com.jalvinor.books.viewer.RidibooksApp

/** Addresses of the app's web pages and hosts, and the app's own link scheme. */
object ViewerUrls {
    /** The scheme of the app's own links ("books://signup"). */
    const val APP_SCHEME = "books"

    const val webHost = "books.example"
    const val ACCOUNT_HOST = "account.books.example"
    const val IMAGE_CDN_HOST = "img.books.example"

    const val SSO_LOGIN_URL = "https://$ACCOUNT_HOST/ott/commit"
    const val FIND_ID_PATH = "https://$ACCOUNT_HOST/account/find-id"
    const val FIND_PASSWORD_PATH = "https://$ACCOUNT_HOST/account/find-password"
    const val confirmPasswordUrl = "https://$ACCOUNT_HOST/account/confirm-password"
    const val CHECKOUT_URL = "${RidibooksApp.baseUrl}/payment/checkout"
    const val CASH_CHECKOUT_URL = "${RidibooksApp.baseUrl}/payment/cash"
    const val AUTO_CHARGE_URL = "${RidibooksApp.baseUrl}/payment/auto-charge"
    const val REVIEW_VIEW_PATH = "${RidibooksApp.baseUrl}/review"
    const val playServicesGuideUrl = "${RidibooksApp.baseUrl}/support/play-services"

    private const val SIGN_UP = "signup"
    private const val SIGN_IN = "login"
    private const val TRY_PURCHASE = "try-purchase"

    const val PUSH_REDIRECT_URL = "${RidibooksApp.baseUrl}/push/redirect"
    const val IN_APP_SEARCH_PAGE = "${RidibooksApp.baseUrl}/inapp/search"

    fun storeUrl(path: String): String = RidibooksApp.baseUrl + path

    /** The store's page of the book: "/books/<id>", or "/inapp/books/<id>" inside the app. */
    fun getBookDetailsUrl(bookId: String, inApp: Boolean): String =
        storeUrl((if (inApp) "/inapp" else "") + "/books/" + bookId)

    fun getUrl(bookId: String): String = getBookDetailsUrl(bookId, false)

    fun isBookDetailsUrl(uri: Uri?, inApp: Boolean): Boolean =
        uri?.host == webHost && Regex((if (inApp) "/inapp" else "") + "/books/[^/]+/?").matches(uri.path.orEmpty())

    /** A book's preview page: "/books/<id>/preview". */
    fun isPreviewUrl(uri: Uri?): Boolean = uri?.host == webHost && Regex("(/inapp)?/books/[^/]+/preview/?").matches(uri.path.orEmpty())

    /** The dictionary search page of the language ("KO", "EN") or of the encyclopedia ("WIKI"). */
    fun buildDictionaryUrl(type: String, keyword: String): String =
        "${RidibooksApp.baseUrl}/dictionary?type=$type&q=${Uri.encode(keyword)}"

    private fun isAppLink(uri: Uri?, host: String): Boolean = uri?.scheme == APP_SCHEME && uri.host == host

    fun isSignUpUri(uri: Uri?): Boolean = isAppLink(uri, SIGN_UP)

    fun isSignInUri(uri: Uri?): Boolean = isAppLink(uri, SIGN_IN)

    fun isTryPurchaseUri(uri: Uri?): Boolean = isAppLink(uri, TRY_PURCHASE)

    fun isSignUpUrl(url: String?): Boolean = isSignUpUri(url?.let(Uri::parse))

    fun isLoginUrl(url: String?): Boolean = isSignInUri(url?.let(Uri::parse))

    /** A web address of the app's pages that stands for an app link: "https://books.example/app/<link>". */
    fun isAppSchemeUrl(url: String?): Boolean {
        val uri = url?.let(Uri::parse) ?: return false
        return (uri.scheme == "https" || uri.scheme == "http") && uri.host == webHost &&
            uri.pathSegments.firstOrNull() == "app" && uri.pathSegments.size > 1
    }

    /** "https://books.example/app/signup?x=1" -> "books://signup?x=1". */
    fun toAppSchemeUrl(url: String): String {
        val uri = Uri.parse(url)
        val rest = uri.encodedPath!!.removePrefix("/app/")
        return "$APP_SCHEME://$rest" + (uri.encodedQuery?.let { "?$it" } ?: "")
    }
}

/** An app link that downloads books into the library ("books://download?payload={"b_ids":[...]}"). */
fun Uri.isDownloadUri(): Boolean = scheme == ViewerUrls.APP_SCHEME && host == "download"

/** An app link that opens the library's cloud tab ("books://show-cloud"). */
fun Uri.isShowCloudUri(): Boolean = scheme == ViewerUrls.APP_SCHEME && host == "show-cloud"

/** The service's web address as a Uri. */
object ServiceUrls {
    @JvmStatic
    val baseUri: Uri get() = Uri.parse(RidibooksApp.baseUrl)
}

typealias AppUrls = ViewerUrls

typealias InAppUrls = ViewerUrls
