/*
 * Turns offerwall links and requests into Android intents and launches them, and keeps the current
 * user id and a server-adjusted clock. Links use the custom scheme: the offerwall host opens the
 * detail or list screen, and the inappbrowser host opens an in-app web page. Links in any other
 * scheme go to buildFallbackIntent, and createIntent is just another way into buildIntentForUri.
 * showOfferwall clears the ad repository and replaces VellezoInternal.workDao before it opens the
 * list, either directly or after an ad request for a placement. buildIntentForUri later reads
 * query parameters from that same workDao.
 */
package co.vellezo.offerwall

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.work.impl.model.h_2
import co.vellezo.offerwall.api.ApiClient
import co.vellezo.offerwall.networks.UrlPlaceholders
import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import com.jalvinor.books.viewer.reader.ViewUtils2
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import crypto.CryptoUtils

object OfwSdkUtils {
@JvmField
val cacheStore = SharedState.corePreferenceManager

@JvmField
val preferenceStore = SharedState.preferenceManager

@Volatile
@JvmField
var appPreferences: SharedPreferences? = null

/**
 * Cleared by setUserId whenever the stored user id changes.
 */
@Volatile
@JvmField
var userPreferences: SharedPreferences? = null

/**
 * Returns false for a null intent. Only ActivityNotFoundException is caught, so other failures of
 * the first launch propagate to the caller.
 */
fun startActivitySafely(context: Context, intent: Intent?): Boolean {
    intent ?: return false
    return try {
        context.startActivity(intent)
        true
    } catch (notFound: ActivityNotFoundException) {
        // The target app is missing: open its store page instead
        val packageName: String = intent.`package` ?: return false
        try {
            val url = "market://details?id=".plus(packageName)
            val intent2 = Intent("android.intent.action.VIEW", Uri.parse(url))
            // NEW_TASK is set only on the store intent, which lets a non-activity context start
            // it.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent2)
            true
        } catch (marketError: Exception) {
            false
        }
    }
}

/**
 * Adds the stored gap to the local clock. For example, a local time of 1000 and a stored gap of
 * 250 give 1250, and a negative gap moves the time back.
 */
fun currentServerTimeMillis(): Long {
    return System.currentTimeMillis() + preferenceStore.getLongPreference(PreferenceManager.Companion.Field.SERVER_TIME_GAP)
}

fun setUserId(userId: String?) {
    var userId = userId
    val instance = VellezoInternal.getInstance()
    // This is a no-op until the SDK instance and its params exist.
    if (instance != null && VellezoInternal.params != null) {
        // Blank input is turned into null, so "" and "  " both clear the id, and they count as the
        // same value as null in the change check below.
        if (userId == null || userId.isBlank()) {
            userId = null
        }
        // The resets run only on a real change, so setting the same id again keeps the caches and
        // preferences. Gender and birth year are reset, both ad caches are marked dirty and
        // userPreferences is emptied.
        if (VellezoInternal.getParams().userId != userId) {
            VellezoInternal.getParams().userId = userId
            VellezoInternal.setGender(Gender.UNKNOWN)
            VellezoInternal.setBirthYear(1800)
            VellezoInternal.adRepository
                .setCacheIsDirty(true)
            VellezoInternal.adRepository
                .setPlacementCacheIsDirty(true)
            userPreferences?.edit()?.clear()?.apply()
            // The prefs helper is told only when the new id is non-null, not when the id is
            // cleared.
            userId?.let {
                VellezoInternal.prefsHelper
                    ?.onUserIdChanged()
            }

            // Store the user id under its secret key when one is available
            with(PreferenceManager.Companion.Field.USER_ID) {
                val secretKey = CryptoUtils.encryptKey(name)
                // With no secret key the id is stored as plain text under the field itself. With a
                // key, it is encrypted and stored under that key, and the plain field is used only
                // if encryption returns null.
                if (secretKey == null) {
                    preferenceStore.putStringPreference(this, userId)
                } else {
                    if (userId == null) {
                        // When the secret key exists, clearing writes null under that key and does
                        // not touch the plain field.
                        preferenceStore.putRawStringPreference(secretKey, null)
                    } else {
                        val nonSecretValue = userId.toByteArray()
                        val secretValue = CryptoUtils.encrypt(nonSecretValue)

                        if (secretValue == null) {
                            preferenceStore.putStringPreference(
                                this,
                                userId
                            )
                        } else {
                            preferenceStore.putRawStringPreference(
                                secretKey,
                                secretValue
                            )
                        }
                    }
                }
            }
        }
    }
}


/**
 * Returns null when there is no SDK instance, and otherwise returns whatever the params hold.
 */
fun getUserId(): String? {
    var userId: String? = null
    val instance = VellezoInternal.getInstance()
    if (instance != null) {
        userId = VellezoInternal.getParams().userId
    }
    return userId
}

fun buildIntentForUri(context: Context, uri: Uri): Intent? {
    // The scheme and host checks ignore case. A vellezo link with any other host falls through to
    // the final return null.
    if ("vellezo".equals(uri.scheme, ignoreCase = true)) {
        if ("offerwall".equals(uri.host, ignoreCase = true)) {
            // matches() needs the whole path to fit. For example, "/ads/123" gives group 0
            // "/ads/123" and group 1 "123", so adId is 123, while "/ads/abc" passes the regex but
            // toIntOrNull makes the method return null.
            if (uri.path!!.matches(Regex("/ads/(\\w+)"))) {
                val getAdPathPattern: Pattern = Pattern.compile("/ads/(\\w+)")
                val matcher: Matcher = getAdPathPattern.matcher(uri.path!!)
                val matchList: MutableList<String> = ArrayList()
                if (matcher.find() && matcher.groupCount() >= 0) {
                    for (i in 0..matcher.groupCount()) {
                        val matchedGroup: String? = matcher.group(i)
                        if (matchedGroup != null) {
                            matchList.add(matchedGroup)
                        }
                    }
                }

                val adId = matchList[1].toIntOrNull() ?: return null

                val intent = Intent(context, OfwDetailActivity::class.java)
                intent.putExtra("AD_ID", adId)
                return intent
            } else if (uri.path!!.matches(Regex("/ads?(\\w+)"))) {
                val intent = Intent(context, OfwListActivity::class.java)

                var tabSlug: String? = uri.getQueryParameter("tab_slug")
                tabSlug = tabSlug ?: "all"
                intent.putExtra("EXTRA_TAB_SLUG", tabSlug)

                var tagSlug: String? = uri.getQueryParameter("tag_slug")
                tagSlug = tagSlug ?: "all"
                intent.putExtra("EXTRA_TAG_SLUG", tagSlug)

                intent.putExtra("IS_SPLASH_SHOWN", true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                return intent
            }
            return null
        }

        if ("inappbrowser".equals(uri.host, ignoreCase = true)) {
            // A missing url parameter leaves an empty string, which fails parsing and keeps the
            // url empty.
            var webUrl: String = uri.getQueryParameter("url") ?: ""

            // Append the placeholder and extra parameters; on failure the url stays as given
            try {
                val parsedUrl = webUrl.toHttpUrlOrNull()
                // An unparsable url makes parsedUrl null, and the !! throw is swallowed by the
                // catch below.
                val builder: HttpUrl.Builder = parsedUrl?.newBuilder()!!

                val placeholders = UrlPlaceholders.buildPlaceholders()
                for (entry in placeholders.entries) {
                    var key = entry.key
                    // Placeholder keys lose their braces and are lowercased with the default
                    // locale, so "{Foo}" becomes the parameter "foo".
                    key = key.replace("{", "").replace("}", "").lowercase(Locale.getDefault())
                    val value = entry.value
                    builder.addQueryParameter(key, value)
                }

                val temp = VellezoInternal.workDao.R()

                for (entry in temp.entries) {
                    // Entries with a null value are skipped rather than added as empty parameters.
                    if (entry.value != null) {
                        builder.addQueryParameter(entry.key, entry.value)
                    }
                }
                webUrl = builder.build().toString()

            } catch (e: Exception) {
            }

            var title: String? = uri.getQueryParameter("title")
            // Only urls under the SDK's web base url open in the support activity, with
            // cacheHelper's class taking priority when it is set. All other urls go to ViewUtils2
            // with a non-null title.
            return if (webUrl.startsWith(VellezoInternal.urlInfo.webBaseUrl)) {
                val activityClass = VellezoInternal.cacheHelper?.supportActivityClass
                    ?: VellezoInternal.supportActivityClass

                val intent = Intent(context, activityClass)
                intent.putExtra("url", webUrl)
                intent.putExtra("title", title)
                intent
            } else {
                title = title ?: ""
                ViewUtils2.createWebIntent(
                    context,
                    webUrl,
                    title
                )
            }
        }

    } else {
        return buildFallbackIntent(uri)
    }

    return null
}

/**
 * Unlike buildIntentForUri, this match on the scheme is case-sensitive. A null scheme falls to the
 * else branch and yields a plain VIEW intent.
 */
fun buildFallbackIntent(uri: Uri): Intent {
    return when (uri.scheme) {
        "intent" -> Intent.parseUri(uri.toString(), 1).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            component = null
            selector = null
        }

        "mailto" -> Intent("android.intent.action.SENDTO", uri)
        "market" -> Intent("android.intent.action.VIEW", uri)
        "tel" -> Intent("android.intent.action.DIAL", uri)
        else -> {
            val builder = uri.buildUpon()
            Intent("android.intent.action.VIEW", builder.build())
        }
    }
}


fun showOfferwall(
    placementId: Int?,
    callLandingPage: Boolean,
    tabSlug: String?,
    tagSlug: String?
) {
    VellezoInternal.getInstance() ?: return

    // The repository is cleared before the instance check passes on to the context lookup. A
    // missing application context therefore still leaves the repository cleared and workDao
    // replaced.
    VellezoInternal.adRepository.clearAll()

    val LOG_TAG2 = "Display current info\n" +
            "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n" +
            "user:\n" +
            "  user_id: ${VellezoInternal.getParams().userId}\n"

    val LOG_TAG3 = LOG_TAG2 + "  gender: ${VellezoInternal.getParams().gender}\n"
    val LOG_TAG4 = LOG_TAG3 + "  birth_year: ${VellezoInternal.getParams().birthYear}\n"

    val LOG_TAG5 = LOG_TAG4 + "device:\n" + "  google_ad_id: ${VellezoInternal.getParams().advertisingId}\n"

    // buildIntentForUri reads this new workDao when it adds query parameters to in-app browser
    // urls.
    VellezoInternal.workDao = h_2(6)

    val context = VellezoInternal.getApplicationContext() ?: return
    val intent = Intent(context, OfwListActivity::class.java)
    // NEW_TASK is set because the launch uses the application context rather than an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    // Unlike deep links, missing slugs are left out here instead of defaulting to "all".
    if (tabSlug != null) {
        intent.putExtra("EXTRA_TAB_SLUG", tabSlug)
    }
    if (tagSlug != null) {
        intent.putExtra("EXTRA_TAG_SLUG", tagSlug)
    }

    if (placementId != null) {
        // The success and error handlers receive the same intent, context and landing-page flag.
        // The empty action means completion does nothing.
        val singleAdInfo = OnSuccessHandler(intent, context, null, callLandingPage)
        val errorHandler = OnErrorHandler(callLandingPage, intent, context, null)

        ApiClient.getAd(placementId, "deeplink")
            .subscribe(
                FunctionConsumer(singleAdInfo),
                FunctionConsumer(errorHandler),
                io.reactivex.internal.functions.Functions.EMPTY_ACTION
            )
    } else {
        // Without a placement, no ad request is made and the list opens through
        // startActivityOrQueue.
        VellezoInternal.adRepository.clearAll()
        VellezoInternal.startActivityOrQueue(context, intent, null)
    }
}


fun createIntent(
    context: Context,
    uri: Uri
): Intent? {
    return buildIntentForUri(context, uri)
}
}
