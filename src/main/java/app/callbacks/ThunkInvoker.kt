/*
 * Runs one of many unrelated deferred actions, picked by the integer kind fixed at construction,
 * against the single target object. Each branch casts target to the type that kind expects, so a
 * wrong pairing fails with ClassCastException at call time. The instance keeps no state beyond its
 * two fields, so every call runs the branch again and repeats its side effects, such as posting
 * bus events, cancelling jobs or showing dialogs. Branches either return a built value or Unit,
 * and a few exit invoke early from inside the when.
 */
package app.callbacks

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Xml
import android.view.ContextThemeWrapper
import android.view.View
import android.webkit.WebView
import android.widget.AbsListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import androidx.work.impl.WorkDatabase
import books.BookRepository
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.google.android.material.tabs.TabLayout
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.bridge.RNAppPushManagerModule
import com.jalvinor.books.viewer.bridge.RNConstantsModule
import com.jalvinor.books.viewer.bridge.RNLibraryManagerModule
import com.jalvinor.books.viewer.common.BoldTextStyler
import com.jalvinor.books.viewer.common.DependencyProvider
import com.jalvinor.books.viewer.common.activity.CashHistoryActivity
import com.jalvinor.books.viewer.common.activity.SignUpActivity
import com.jalvinor.books.viewer.common.fragment.WebViewFragment
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.common.util.SocialLoginHelper
import com.jalvinor.books.viewer.main.BooksUpdatedEvent
import com.jalvinor.books.viewer.main.fragment.HomeFragment
import com.jalvinor.books.viewer.main.fragment.LibraryCategoryShelfBooksFragment
import com.jalvinor.books.viewer.main.fragment.LibraryFilterFragment
import com.jalvinor.books.viewer.reader.ShowEvent
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem
import com.jalvinor.books.viewer.reader.view.AITTSDownloadTooltip
import com.jalvinor.books.viewer.reader.view.PageControlGuideView
import com.jalvinor.books.viewer.reader.view.TooltipState
import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel
import converters.ColorTypeHolder
import converters.TypeConverterRegistry
import descriptors.Descriptor
import serialization.schema.DescriptorHolder
import descriptors.ObjectKind
import descriptors.SealedKind
import expo.modules.kotlin.sharedobjects.SharedRef
import app.storage.ImageSetStore
import internals.DescriptorHashing
import internals.SerializerHolder
import lambdas.BoundLambda
import manifests.DescriptorHolderBase
import notes.ReadingNoteSelectionController
import notestate.NoteStateController
import notestate.RidiDialogNoteState
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import app.preference.delegate.SettingsPreference
import scheduling.JobSchedulerUtils
import scheduling.WorkJobSchedulers
import serialization.DescriptorBuilders
import serializers.AbstractSerialElementKey
import serializers.SealedElementsBuilder
import sharedobjects.SharedObjectHolder
import app.viewer.LiveDataObserverAdapter
import app.viewer.ShareSettingsHandler
import app.viewer.ShareViewModelHandler
import java.io.ByteArrayInputStream
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import kotlin.math.min
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

/**
 * Deferred action whose behaviour is chosen by [kind] and which runs against [target].
 */
class ThunkInvoker(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Any? {

    /**
     * Nothing is cached here: each invocation recomputes its result, and branches 13, 22 and 23
     * use return to leave invoke directly from inside a branch.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // requireContext throws IllegalStateException if the fragment is not attached, and
                // the same holds for the other fragment branches below.
                val safeContext = (target as ReadingNoteListFragment).requireContext()
                val view = View(safeContext)
                // The -1 width is MATCH_PARENT, so the view spans the full width with zero height;
                // the list-specific params class is needed for a child of an AbsListView.
                view.layoutParams = AbsListView.LayoutParams(-1, 0)
                view
            }
            1 -> {
                // getString yields null when the argument is missing, and that null is passed to
                // the repository unchanged.
                val book: Book? = BookRepository.getInstance()
                    .getBook((target as BookDetailFragment).requireArguments().getString("book_id"))
                // The non-null assertion turns a missing book into a NullPointerException, so
                // callers receive either a Book or an exception, never null.
                book!!
            }
            2 -> {
                val fragment: Fragment = target as TabHostFragment
                val xml: XmlPullParser = fragment.resources.getXml(2132213774)
                // Advance to the root element so the attributes can be read.
                var next = xml.next()
                while (next != XmlPullParser.START_TAG) {
                    next = xml.next()
                }
                val context = fragment.requireContext()
                val wrapper = ContextThemeWrapper(context, 2132083740)
                // asAttributeSet reads the attributes at the parser's current position, which is
                // why the loop above must first stop on the root START_TAG.
                val set: AttributeSet = Xml.asAttributeSet(xml)
                val layout = TabLayout(wrapper, set)
                layout.a(BoldTextStyler)
                layout
            }
            3 -> {
                val holder = target as SharedObjectHolder
                // If the type's classifier is not a class, for example a type parameter, the loop
                // never runs and the result is null.
                var current: KClass<*>? = holder.type.classifier as? KClass<*>
                var currentType: KType? = holder.type
                var innerType: KType? = null
                // Walk up the supertypes until SharedRef is reached and take its type argument.
                while (current != null) {
                    if (current == SharedRef::class) {
                        val firstArg = currentType?.arguments?.first()
                        // For a star projection the result stays null; any other argument must
                        // carry a type, otherwise the exception names the owner type.
                        if (firstArg != KTypeProjection.STAR) {
                            innerType = firstArg?.type
                                ?: throw IllegalArgumentException("The ${holder.ownerType} type should contain the type of the inner ref")
                        }
                        break
                    }
                    // Only the first supertype is followed at each step. Example: for Foo
                    // extending SharedRef<Bar>, the first pass moves from Foo to SharedRef<Bar>,
                    // and the second pass matches and yields Bar.
                    currentType = current.supertypes.firstOrNull()
                    current = currentType?.classifier as? KClass<*>
                }
                // The result is null when no SharedRef was reached along the first-supertype path
                // or when its argument was a star.
                innerType
            }
            4 -> {
                val holder = target as ColorTypeHolder
                val converter = holder.converter
                val type = holder.type
                // A converter set on the holder takes priority over the registry's default
                // converter.
                if (converter != null) converter.convert(type) else TypeConverterRegistry.defaultConverter.convert(type)
            }
            5 -> {
                val controller = target as ReadingNoteSelectionController
                val store = controller.imageSetStore as ImageSetStore
                var imageSet = store.imageSet
                // The fetched set is stored back so later calls reuse it instead of fetching
                // again.
                if (imageSet == null) {
                    imageSet = store.fetch()
                    store.imageSet = imageSet
                }
                // The array holds one flag per download-info entry and starts all false; for
                // example, three entries give [false, false, false].
                BooleanArray(imageSet!!.getDownloadInfo(store.downloadOption).size)
            }
            6 -> {
                val tooltip = target as AITTSDownloadTooltip
                tooltip.applyState(TooltipState.CANCEL)
                Unit
            }
            7 -> {
                (target as PageControlGuideView).visibility = View.GONE
                Unit
            }
            8 -> {
                val item = target as ReadingNoteItem
                // Every invocation posts a fresh event carrying the item's annotation.
                RxBus.post(ShowEvent(item.annotation, 12))
                Unit
            }
            9 -> {
                val holder = target as AbstractSerialElementKey
                // Builds a sealed-kind descriptor under that serial name with no type parameters,
                // leaving element setup to the builder bound to the holder.
                DescriptorBuilders.buildDescriptor(
                    "io.nutrient.data.models.AiAssistantEvents",
                    SealedKind,
                    arrayOf<Descriptor>(),
                    SealedElementsBuilder(holder, 0)
                )
            }
            10 -> {
                val holder = target as DescriptorHolderBase
                // The engine is looked up in a fixed order: android.jsEngine first, then top-level
                // jsEngine, then a guess from the SDK version.
                val manifest: JSONObject? = holder.getManifestJson()
                var jsEngine: String? = null
                if (manifest != null) {
                    val androidConfig: JSONObject? =
                        if (manifest.has("android")) manifest.getJSONObject("android") else null
                    if (androidConfig != null && androidConfig.has("jsEngine")) {
                        jsEngine = androidConfig.getString("jsEngine")
                    }
                }
                if (jsEngine == null) {
                    jsEngine = if (manifest != null && manifest.has("jsEngine")) manifest.getString("jsEngine") else null
                }
                if (jsEngine == null) {
                    // Without an explicit engine, older SDK versions use JSC and newer ones Hermes.
                    val parts = holder.getSdkVersion()?.split(".")
                    // Worked values: "47.0.0" gives 47 and jsc; "48.0.0" gives hermes; "47.0" has
                    // two parts, so 0 and hermes; a null version gives 0 and hermes; "abc.0.0"
                    // gives null and hermes.
                    val majorVersion = if (parts != null && parts.size == 3) parts[0].toIntOrNull() else 0
                    jsEngine = if (majorVersion != null && majorVersion in 1..47) "jsc" else "hermes"
                }
                jsEngine
            }
            11 -> {
                // The mediator merges five view-model states; MediatorLiveData observes its
                // sources only while it has active observers itself.
                val result = MediatorLiveData<Any?>()
                val vm = target as ShareViewModel
                // Each source gets its own adapter and handler instance; the same LiveData must
                // not be added twice with different observers, or addSource throws.
                result.addSource(vm.textState, LiveDataObserverAdapter(ShareViewModelHandler(result, vm, 0), 0))
                result.addSource(vm.styleState, LiveDataObserverAdapter(ShareSettingsHandler(result, 0), 0))
                result.addSource(vm.colorState, LiveDataObserverAdapter(ShareViewModelHandler(vm, result), 0))
                result.addSource(vm.fontState, LiveDataObserverAdapter(ShareViewModelHandler(result, vm, 2), 0))
                result.addSource(vm.backgroundState, LiveDataObserverAdapter(ShareViewModelHandler(result, vm, 3), 0))
                result
            }
            12 -> {
                val holder = target as DescriptorHolder
                // The hash combines the holder with its own type parameters.
                DescriptorHashing.hashCodeOf(holder, holder.typeParameters)
            }
            13 -> {
                val chain = target as com.google.crypto.tink.internal.x
                @Suppress("UNCHECKED_CAST")
                val encodedCertificates = chain.b as List<String>
                // An empty list is rejected here because first() and last() are used unguarded
                // later.
                if (encodedCertificates.isEmpty()) {
                    throw CertificateException("No code signing certificates provided")
                }
                val certificates = encodedCertificates.map {
                    val factory = CertificateFactory.getInstance("X.509")
                    // Each string is passed as certificate text; CertificateFactory accepts PEM or
                    // DER input.
                    val bytes = it.toByteArray(Charsets.UTF_8)
                    val certificate: Certificate = factory.generateCertificate(ByteArrayInputStream(bytes))
                    val x509Certificate = certificate as X509Certificate
                    // CertificateExpiredException and CertificateNotYetValidException both extend
                    // CertificateException, so an out-of-date certificate fails like the other
                    // chain errors.
                    x509Certificate.checkValidity()
                    x509Certificate
                }
                // Index 0 is the leaf and the last entry is the root. Each certificate must name
                // the next as issuer and verify with its public key; for three certificates the
                // pairs checked are (0,1) and (1,2).
                for (i in 0 until certificates.size - 1) {
                    if (certificates[i].issuerX500Principal != certificates[i + 1].subjectX500Principal) {
                        throw CertificateException("Certificates do not chain")
                    }
                    certificates[i].verify(certificates[i + 1].publicKey)
                }
                // The root must be its own issuer and must verify with its own key.
                if (certificates.last().issuerX500Principal != certificates.last().subjectX500Principal) {
                    throw CertificateException("Root certificate not self-signed")
                }
                certificates.last().verify(certificates.last().publicKey)
                // A one-certificate chain skips the authority, project-information and path-length
                // checks; only the self-signed and leaf-usage tests apply to it.
                if (certificates.size > 1) {
                    val rootCertificate = certificates.last()
                    if (!com.bumptech.glide.d_2.J(rootCertificate)) {
                        throw CertificateException("Root certificate subject must be a Certificate Authority")
                    }

                    // This variable carries the requirement from the nearest ancestor already
                    // checked, starting with the root.
                    var childExpoRequirements = com.bumptech.glide.d_2.C(rootCertificate)
                    // getBasicConstraints returns -1 for a non-authority certificate and
                    // Integer.MAX_VALUE when no path length limit is set.
                    var maxPathLen = rootCertificate.basicConstraints

                    // Visits only intermediates, from just below the root down to the one above
                    // the leaf; for two certificates the range is empty.
                    for (i in certificates.size - 2 downTo 1) {
                        if (!com.bumptech.glide.d_2.J(certificates[i])) {
                            throw CertificateException("Non-leaf certificate subject must be a Certificate Authority")
                        }

                        val certExpoRequirements = com.bumptech.glide.d_2.C(certificates[i])
                        // An ancestor with non-null information forces an exact match, while a
                        // null ancestor value imposes nothing.
                        if (childExpoRequirements != null && childExpoRequirements != certExpoRequirements) {
                            throw CertificateException("Expo project information must be a subset or equal of that of parent certificates")
                        }

                        if (maxPathLen <= 0) {
                            throw CertificateException("pathLenConstraint violated by intermediate certificate")
                        }
                        // Example with leaf, A, B and root, where the root has pathLen 1: at B the
                        // limit 1 passes and becomes min(B, 0) = 0, and at A the limit 0 throws.
                        maxPathLen = min(certificates[i].basicConstraints, maxPathLen - 1)
                        childExpoRequirements = certExpoRequirements
                    }
                    // The leaf is compared with the value left by the last intermediate, or by the
                    // root when there are no intermediates.
                    if (childExpoRequirements != null && childExpoRequirements != com.bumptech.glide.d_2.C(certificates.first())) {
                        throw CertificateException("Expo project information must be a subset of or equal to that of parent certificates")
                    }
                }

                val leafCertificate = certificates[0]
                if (leafCertificate.keyUsage != null) {
                    val keyUsage = leafCertificate.keyUsage
                    // Index 0 of getKeyUsage is digitalSignature. The extended key usage list must
                    // contain the code-signing purpose that the error message below names.
                    if (keyUsage.isNotEmpty() && leafCertificate.keyUsage[0] &&
                        leafCertificate.extendedKeyUsage != null &&
                        leafCertificate.extendedKeyUsage.contains("1.3.6.1.5.5.7.3.3")) {
                        // This return leaves invoke with the leaf certificate as the result.
                        return leafCertificate
                    }
                }
                // Reached when key usage is absent or empty, lacks digital signature, or the
                // extended usage is missing or lacks code signing.
                throw CertificateException("First certificate in chain is not a code signing certificate. Must have X509v3 Key Usage: Digital Signature and X509v3 Extended Key Usage: Code Signing")
            }
            14 -> {
                val holder = target as SerializerHolder
                // Builds an object-kind descriptor named kotlin.Unit with no type parameters, with
                // setup delegated to the lambda bound to the holder.
                DescriptorBuilders.buildDescriptor(
                    "kotlin.Unit",
                    ObjectKind,
                    arrayOf<Descriptor>(),
                    BoundLambda(holder, 2)
                )
            }
            15 -> {
                val operationState: NoteStateController = target as RidiDialogNoteState
                // These three calls run in this fixed order on the same controller.
                operationState.reset()
                operationState.setActive(false)
                operationState.refresh()
                Unit
            }
            16 -> {
                val preference = target as SettingsPreference
                // The default value must be a provider whose result is a Number; for example, an
                // Int 30 becomes 30L, and anything else throws ClassCastException.
                val default = preference.defaultValue as DependencyProvider
                (default.invoke() as Number).toLong()
            }
            17 -> {
                androidx.work.impl.utils.d_2.a(target as androidx.work.impl.l_2)
                Unit
            }
            18 -> {
                val workManager = target as androidx.work.impl.q_2
                val context: Context = workManager.c
                // Cancel every job still known to the platform before resetting and rescheduling work.
                if (Build.VERSION.SDK_INT >= 34) {
                    // This extra cancellation runs only on API 34 and above.
                    WorkJobSchedulers.getWorkScheduler(context).cancelAll()
                }
                // "jobscheduler" is the value of Context.JOB_SCHEDULER_SERVICE.
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
                val pendingJobs = JobSchedulerUtils.getPendingJobs(context, jobScheduler)
                // A null or empty result cancels nothing; otherwise each pending job is cancelled
                // by its id.
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    for (info: JobInfo in pendingJobs) {
                        JobSchedulerUtils.cancelJob(jobScheduler, info.id)
                    }
                }

                val database: WorkDatabase = workManager.e
                val workSpecDao = database.y()
                val roomDatabase = workSpecDao.a_4
                roomDatabase.b()
                val statement = workSpecDao.n
                val stmt = statement.a()
                // The nested finally blocks make sure k runs even if the update throws, and the
                // outer one hands stmt back through c on every path.
                try {
                    roomDatabase.c()
                    try {
                        stmt.executeUpdateDelete()
                        roomDatabase.q()
                    } finally {
                        roomDatabase.k()
                    }
                } finally {
                    statement.c(stmt)
                }
                // This runs only after the jobs were cancelled and the update committed without an
                // exception.
                androidx.work.impl.i.b(workManager.d, database, workManager.g)
                Unit
            }
            19 -> {
                val module = target as RNAppPushManagerModule
                RNAppPushManagerModule.lazyValue(module)
            }
            20 -> {
                val promise = target as Promise
                RNConstantsModule.resolveConstants(promise)
            }
            21 -> {
                val array = target as ReadableArray
                RNLibraryManagerModule.processArray(array)
            }
            22 -> {
                val activity = target as CashHistoryActivity
                // When back is not intercepted, the activity finishes at once.
                if (activity.interceptsBack) {
                    val webView: WebView = activity.getWebViewFragment().webView
                    val url = webView.url
                    if (url != null) {
                        val wvUrl = Uri.parse(url)
                        // Example: on "/order/history_cash" the activity finishes even with
                        // history; on any other page with history, the web view goes back instead.
                        // A null path is not in the array, so it counts as another page.
                        if (!arrayOf("/order/history_cash").contains(wvUrl.path) && webView.canGoBack()) {
                            webView.goBack()
                            return Unit
                        }
                    }
                }
                // Reached when not intercepting, when the url is null, when on the listed page, or
                // when there is no history.
                activity.finish()
                Unit
            }
            23 -> {
                val activity = target as SignUpActivity

                // 특정 단계를 벗어나 exit하려는 경우, 사용자에게 재확인 dialog를 띄워준다.
                if (activity.interceptsBack) {
                    val url = activity.getWebViewFragment().webView.url
                    if (url != null) {
                        val uri = Uri.parse(url)
                        // Only pages on that exact host can trigger the confirmation; other hosts
                        // fall through to logout.
                        if (uri.host == "store.example") {
                            var path = uri.path
                            if (path != null) {
                                // A trailing slash is dropped, so ".../form/" becomes ".../form"
                                // and "/" becomes "".
                                if (path.length > 0 && path.last() == '/') {
                                    path = path.take(path.length - 1)
                                }
                                // The prefix test also matches deeper paths under the form, such
                                // as ".../form/step2".
                                if (path.startsWith("/inapp/account/signup/form")) {
                                    val dialog = RidiDialog(activity)
                                    dialog.setTitle("회원가입 종료")
                                    dialog.setMessage("입력했던 정보가 초기화되고 회원가입이 종료됩니다.")
                                    dialog.addButton("취소", ButtonStyle.NORMAL)
                                    // Only the confirming button gets a listener; the cancel
                                    // button has none.
                                    dialog.addButton("종료", ButtonStyle.SUGGESTION, listener = BoundLambda(activity, 8))
                                    dialog.show()
                                    // Returning here leaves the activity open until the user
                                    // answers the dialog.
                                    return Unit
                                }
                            }
                        }
                    }
                }

                // Logout and finish run whenever no confirmation dialog was shown.
                SocialLoginHelper.logoutProvider(activity.socialProvider)
                activity.finish()
                Unit
            }
            24 -> {
                val fragment = target as WebViewFragment
                WebViewFragment.lazyValue(fragment)
            }
            25 -> {
                val app: RidibooksApp = ViewerUtils.getApp()
                val context = (target as HomeFragment).requireContext()
                app.navigate(context)
                Unit
            }
            26 -> {
                val list = target as ArrayList<*>
                // The list is posted as is.
                RxBus.post(BooksUpdatedEvent(list))
                Unit
            }
            27 -> {
                val dialog = target as RidiDialog
                dialog.dismiss()
                Unit
            }
            28 -> {
                val fragment = target as LibraryCategoryShelfBooksFragment
                LibraryCategoryShelfBooksFragment.lazyValue(fragment)
            }
            else -> {
                // Any kind not matched above, including negative values, lands here, so the target
                // must be a LibraryFilterFragment.
                val fragment = target as LibraryFilterFragment
                LibraryFilterFragment.lazyValue(fragment)
            }
        }
    }
}
