/*
 * Runs one of many unrelated actions, chosen by caseIndex, whenever this zero-argument function is
 * invoked, and returns that action's result or Unit. Each branch casts target to the type it
 * expects, so pairing a target with the wrong index fails with ClassCastException at invoke time,
 * not at construction. Any index outside 0 to 28 falls to the last branch, which treats target as
 * a BaseModule and returns an event emitter or null. Branches share no state apart from what their
 * targets hold.
 */
package com.jalvinor.books.viewer.main.fragment

import android.content.ContextWrapper
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcel
import android.os.Trace
import android.text.TextPaint
import android.util.Base64
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModelProvider
import com.braze.enums.inappmessage.ClickAction
import com.braze.reactbridge.BrazeReactBridgeImpl
import com.facebook.react.bridge.WritableNativeMap
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.AppProvider
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.AppStatus
import com.jalvinor.books.viewer.common.view.BookCoverView
import com.jalvinor.books.viewer.common.view.DotsProgressBar
import com.jalvinor.books.viewer.main.SnackBarEvent
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar
import com.jalvinor.books.viewer.main.view.library.LibraryEmptyStateView
import com.jalvinor.books.viewer.main.view.library.RecentBookBar
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookAdapter
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookCoverView
import com.jalvinor.books.viewer.main.viewModel.LibraryApiBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryShelfAddingBooksViewModel
import com.jalvinor.books.viewer.main.viewModel.LibraryShelfBooksViewModel
import com.jalvinor.books.viewer.reader.ViewUtils
import com.jalvinor.books.viewer.reader.bom.ContextHolder
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteAdapter
import eventemitter.ModuleEventEmitter
import eventservice.EventEmitterService
import expo.modules.kotlin.ExpoBridgeModule
import expo.modules.kotlin.jni.ExpectedType
import expo.modules.kotlin.jni.JavaScriptModuleObject
import expo.modules.kotlin.jni.decorators.JSDecoratorsBridgingObject
import jobs.QueuedJob
import jobs.QueuedJobRunnable
import modulecore.BaseModule
import recentbar.RecentBookBarAction
import tracing.TraceHelper
import updaterequest.RequestConfiguration
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Both values are fixed at construction, so an instance runs the same branch on every call.
 */
class DispatchFunction0(val target: Any, val caseIndex: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> LibraryInterestContentsFragment.provideViewModel(target as LibraryInterestContentsFragment)
            // The key matches ViewModelProvider's default-key format, and case 25 builds the
            // identical key, so both resolve to the same stored instance within one activity;
            // local or anonymous classes, which have no qualifiedName, are rejected first.
            1 -> run { val owner = (target as LibraryBaseFragment).requireActivity(); val kc: KClass<LibrarySharedViewModel> = LibrarySharedViewModel::class; val s = kc.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels"); ViewModelProvider(owner).get("androidx.lifecycle.ViewModelProvider.DefaultKey:$s", LibrarySharedViewModel::class.java) }
            2 -> LibraryPrimaryShelfBooksFragment.provideViewModel(target as LibraryPrimaryShelfBooksFragment)
            3 -> LibraryPurchasedBooksFragment.provideViewModel(target as LibraryPurchasedBooksFragment)
            4 -> LibraryRecentHomeFragment.provideViewModel(target as LibraryRecentHomeFragment)
            5 -> LibrarySearchedBooksFragment.provideViewModel(target as LibrarySearchedBooksFragment)
            6 -> LibraryShelfAddingBooksFragment.provideViewModel(target as LibraryShelfAddingBooksFragment)
            7 -> LibraryShelfBooksFragment.provideViewModel(target as LibraryShelfBooksFragment)
            // Flag 1 is the anti-alias flag, and color -1 is opaque white as an ARGB int; the size
            // is 8 dp converted to pixels.
            8 -> run { val view = target as LibraryBookCoverView; val paint = TextPaint(1); paint.setColor(-1); paint.setTextSize(ViewUtils.dpToPx(view, 8)); paint }
            // Throws instead of returning when supported is false, so callers must check it first.
            9 -> run { val model = target as LibraryApiBooksViewModel; if (!model.supported) throw UnsupportedOperationException(); model.supportedItems }
            10 -> run { val model = target as LibraryBooksViewModel; val adapter = LibraryBookAdapter(model); ObservableField(adapter) }
            // Clears both flags first, shows the tab unless the shared model keeps it hidden,
            // reloads items from the repository, then zeroes the selected count.
            11 -> run { val model = target as LibraryShelfAddingBooksViewModel; model.allSelected = false; model.selecting = false; val shared = model.sharedViewModel; if (!shared.keepTabHidden) { shared.tabVisible.j(true) }; model.updateItems(model.repository.items()); model.selectedCount.set(0); Unit }
            // The shelf is refreshed before the success snackbar event is posted.
            12 -> run { val model = target as LibraryShelfBooksViewModel; model.refreshShelf(); RxBus.post(SnackBarEvent("\ucc45\uc7a5 \uc774\ub984\uc744 \ubcc0\uacbd\ud588\uc2b5\ub2c8\ub2e4.", CustomSnackBar.Type.SUCCESS, 4)); Unit }
            // Walks from the last position down to 0 so removals never shift positions still to
            // visit; with a count of 3 it checks 2, 1, 0. An item goes only if its annotation is
            // checked and in checkedAnnotations, and one notification follows the whole pass.
            13 -> run { val adapter = target as ReadingNoteAdapter; var position = adapter.getCount() - 1; while (position >= 0) { val item = adapter.getItem(position); if (item != null) { val annotation = item.annotation; if (annotation != null && adapter.isChecked(annotation)) { val checked = adapter.checkedAnnotations; if (checked.contains(annotation)) { adapter.removeItem(item); checked.remove(annotation) } } }; position-- }; adapter.notifyItemsRemoved(); Unit }
            14 -> run { (target as io.reactivex.rxjava3.core.b_2).onComplete(); Unit }
            15 -> ExpoBridgeModule.a(target as ExpoBridgeModule)
            16 -> run {
                val holder = target as expo.modules.kotlin.i
                // Set before any work, so it stays true even if building the object throws.
                holder.c = true
                val module = holder.a
                val definition = holder.b
                val moduleName = definition.name
                // Closed by the outer finally on success or exception.
                TraceHelper.beginSection("[ExpoModulesCore] $moduleName.jsObject")
                try {
                    val appContext = module.appContext()
                    // The module must already be created; otherwise this call fails.
                    val runtimeContext = module.runtimeContext ?: throw IllegalArgumentException("The module wasn't created! You can't access the runtime context.")
                    val deallocator = runtimeContext.f
                    val decorator = JSDecoratorsBridgingObject(deallocator)
                    expo.modules.kotlin.i.a(holder, appContext, definition.objectDefinition, decorator, moduleName)
                    // Adds a property whose getter always returns moduleName.
                    decorator.registerProperty("__expo_module_name__", false, arrayOf<ExpectedType>(), { moduleName }, false, arrayOf<ExpectedType>(), null)
                    // View prototypes go on a separate decorator sharing the same deallocator and
                    // are attached under the name ViewPrototypes.
                    val prototypes = JSDecoratorsBridgingObject(deallocator)
                    val viewDefinitions = definition.viewDefinitions
                    val viewRegistration = expo.modules.fetch.h_2(deallocator, prototypes, holder, appContext)
                    viewDefinitions.forEach(expo.modules.kotlin.h_2(viewRegistration))
                    decorator.registerObject("ViewPrototypes", prototypes)
                    // Nested inside the outer section and closed by the inner finally, so the
                    // sections end in reverse order.
                    Trace.beginSection(TraceHelper.sectionName("[ExpoModulesCore] Attaching classes"))
                    try {
                        // Each class gets its own decorator, filled the same way as the module's,
                        // then registered on the module decorator with a wrapper around its
                        // constructor.
                        for (element in definition.classDefinitions) {
                            val classComponent = element as expo.modules.kotlin.classcomponent.c_2
                            val classDecorator = JSDecoratorsBridgingObject(deallocator)
                            val classObjectDefinition = classComponent.c
                            val className = classComponent.a
                            expo.modules.kotlin.i.a(holder, appContext, classObjectDefinition, classDecorator, className)
                            val constructor = classComponent.b
                            val ownerType = constructor.d
                            val classifier = ownerType?.classifier
                            // A missing owner type, or a classifier that is not a KClass, yields a
                            // null owner class.
                            val ownerClass = classifier as? KClass<*>
                            val ownerJavaClass = if (ownerClass != null) ownerClass.java else null
                            val registeredName = classComponent.a
                            val takesOwner = constructor.d()
                            val isShared = classComponent.d
                            val types = constructor.c().toTypedArray<ExpectedType>()
                            decorator.registerClass(registeredName, classDecorator, takesOwner, ownerJavaClass, isShared, types, expo.modules.kotlin.functions.c_2(constructor, className, appContext))
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // Created only after every property, view and class is registered on
                    // decorator.
                    val moduleObject = JavaScriptModuleObject(deallocator, moduleName)
                    moduleObject.decorate(decorator)
                    moduleObject
                } finally {
                    Trace.endSection()
                }
            }
            // Restores a Bundle stored as Base64 Parcel bytes only while the stored expire value
            // exceeds e(); otherwise an empty Bundle is returned. setDataPosition(0) rewinds the
            // parcel so readBundle reads from the start. The preferences are cleared in every
            // case, so a stored bundle is read at most once.
            17 -> run { val source = target as com.google.common.reflect.x; var bundle = Bundle(); val preferences = source.b as SharedPreferences; if (preferences.getLong("expire", 0L) > com.android.billingclient.api.a_2.e()) { val string = preferences.getString("bundle", null); if (string != null) { val bytes = Base64.decode(string, 0); val parcel = Parcel.obtain(); parcel.unmarshall(bytes, 0, bytes.size); parcel.setDataPosition(0); val restored = parcel.readBundle(null); parcel.recycle(); if (restored != null) bundle = restored } }; preferences.edit().clear().apply(); bundle }
            // Throws NullPointerException if the launcher is not set.
            18 -> run { val launcher = (target as expo.modules.updates.e_2).q.l; launcher!! }
            // Returns null when h is null; otherwise packs it with three other fields.
            19 -> run { val state = target as expo.modules.updates.r_2; val url = state.h; url?.let { RequestConfiguration(it, state.i, state.j_2, state.k) } }
            20 -> BrazeReactBridgeImpl.z(target as ClickAction)
            21 -> BrazeReactBridgeImpl.d0(target as WritableNativeMap)
            // Draws in bold at 13 dp, using a color resolved from a theme attribute of the view.
            22 -> run { val view = target as BookCoverView; val paint = TextPaint(1); paint.setTypeface(Typeface.DEFAULT_BOLD); paint.setColor(ViewUtils.getColor(ViewUtils.resolveAttribute(2130969279, view), view)); paint.setTextSize(ViewUtils.dpToPx(view, 13)); paint }
            // Creates exactly three dots, adds each to the bar in order and returns them as a
            // list.
            23 -> run { val bar = target as DotsProgressBar; (0 until 3).map { val dot = bar.createDot(); bar.addView(dot); dot } }
            // The first call generates and saves a random id, and later calls return that same id.
            // A stored value that is not a valid UUID string makes fromString throw.
            24 -> run { val holder = target as ContextHolder; val context = holder.context as ContextWrapper; val sharedPreferences = context.getSharedPreferences("dev.expo.EASSharedPreferences", 0); var string = sharedPreferences.getString("eas-client-id", null); if (string == null) { string = UUID.randomUUID().toString(); val editor = sharedPreferences.edit(); editor.putString("eas-client-id", string); editor.apply(); }; UUID.fromString(string) }
            25 -> run { val activity = target as LibraryGroupBooksActivity; val kc: KClass<LibrarySharedViewModel> = LibrarySharedViewModel::class; val s = kc.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels"); ViewModelProvider(activity).get("androidx.lifecycle.ViewModelProvider.DefaultKey:$s", LibrarySharedViewModel::class.java) }
            26 -> run { val view = target as LibraryEmptyStateView; val app = AppProvider.app(); val context = view.context; RidibooksApp.launch(app, context, null, 2); Unit }
            27 -> run { val bar = target as RecentBookBar; RecentBookBarAction(bar, 1) }
            // The job is scheduled only when the app status is enabled and its id is not in
            // skippedIds; otherwise nothing runs.
            28 -> run { val job = target as QueuedJob; if (AppStatus.current.isEnabled() && !QueuedJob.skippedIds.contains(job.id)) { io.reactivex.rxjava3.schedulers.e_2.c.scheduleDirect(QueuedJobRunnable(job, 0)) }; Unit }
            else -> run {
                val module = target as BaseModule
                val appContext = module.appContext()
                var service: Any? = null
                try {
                    // Any exception from the lookup is treated as a missing service, and the
                    // branch then returns null.
                    service = appContext.a.a.get(EventEmitterService::class.java)
                } catch (e: Exception) {
                    // a missing service means no emitter is created
                }
                val eventEmitterService = service as EventEmitterService?
                if (eventEmitterService != null) {
                    val runtimeContext = appContext.b
                    val registry = runtimeContext.c
                    var found: Any? = null
                    // Linear search for the holder wrapping this module; finding none throws
                    // instead of returning null.
                    for (candidate in registry.b.values) {
                        if ((candidate as expo.modules.kotlin.i).a == module) {
                            found = candidate
                            break
                        }
                    }
                    val holder = found as? expo.modules.kotlin.i ?: throw IllegalArgumentException("Cannot create an event emitter for the module that isn't present in the module registry.")
                    val runtimeReference = runtimeContext.a
                    ModuleEventEmitter(holder, eventEmitterService, runtimeReference)
                } else null
            }
        }
    }
}
