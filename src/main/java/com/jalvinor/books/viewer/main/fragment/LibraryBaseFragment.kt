/*
 * Base fragment for library pages that shows or hides a recent-book bar with short animations and
 * shows a blocking dialog for work in progress. The shared view model is scoped to the activity,
 * while each subclass supplies its own view model and may supply the bar. In onViewCreated the
 * fragment publishes whether the bar may show into sharedViewModel.recentBookBarShowRequest and
 * refreshes it when the selection changes; that request only moves the bar once
 * observeRecentBookBarShowRequest is called. The dialog lives only while the fragment is resumed:
 * onPause dismisses it and onResume rebuilds it from the current message.
 */
package com.jalvinor.books.viewer.main.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import autodispose2.AutoDispose.autoDisposable
import com.jalvinor.books.viewer.common.util.AppDialog
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.main.view.library.RecentBookBar
import com.jalvinor.books.viewer.main.viewModel.ArgsViewModelFactory
import com.jalvinor.books.viewer.main.viewModel.LibraryBaseViewModel
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

abstract class LibraryBaseFragment : Fragment() {

    /**
     * Scoped to the activity, so every fragment in that activity gets the same instance; the first
     * access needs an attached fragment, since requireActivity throws otherwise.
     */
    val sharedViewModel: LibrarySharedViewModel by lazy {
        ViewModelProvider(requireActivity())[LibrarySharedViewModel::class.java]
    }

    abstract val viewModel: LibraryBaseViewModel

    /**
     * When this stays null, bar wiring in onViewCreated and doOnResume is skipped; the show and
     * hide methods use !!, so call them only when a subclass supplies a bar.
     */
    open val recentBookBar: RecentBookBar? = null
    open val isRecentBookListButtonToBeShown: Boolean = true

    private var workInProgressDialog: AppDialog? = null

    open fun hideRecentBookBar() {
        // The early return keeps the animation from replaying when the bar is already hidden.
        if (recentBookBar!!.visibility == View.GONE) return
        val bar = recentBookBar!!
        bar.visibility = View.GONE
        val animation = AnimationUtils.loadAnimation(bar.context, 2130772029)
        animation.duration = 150
        animation.interpolator = DecelerateInterpolator()
        bar.startAnimation(animation)
    }

    open fun showRecentBookBar() {
        if (isRecentBookBarCouldBeVisible()) {
            if (recentBookBar!!.visibility != View.VISIBLE) {
                val bar = recentBookBar!!
                bar.visibility = View.VISIBLE
                val animation = AnimationUtils.loadAnimation(bar.context, 2130772028)
                animation.duration = 150
                animation.interpolator = DecelerateInterpolator()
                bar.startAnimation(animation)
            }
        }
    }

    /**
     * For example, with the preference on but a non-null selectionChanged value, this returns
     * false and the bar stays hidden.
     */
    open fun isRecentBookBarCouldBeVisible() = LibraryPreferences.isRecentBookShowing && sharedViewModel.selectionChanged.value == null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // consume touches so they are not passed on to the views underneath
        view.setOnTouchListener { _, _ -> true }
        // keep descendants of the page from taking focus
        (view as ViewGroup).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        recentBookBar?.let { recentBookBar ->
            sharedViewModel.recentBookBarShowRequest.value = isRecentBookBarCouldBeVisible()

            // Only the show path rechecks isRecentBookBarCouldBeVisible; a false value always
            // hides.
            viewModel.recentBookBarVisibility.observe(viewLifecycleOwner) {
                if (it) {
                    showRecentBookBar()
                } else {
                    hideRecentBookBar()
                }
            }

            // Recomputed on every selectionChanged emission, so selecting or clearing a selection
            // updates the shared request.
            sharedViewModel.selectionChanged.observe(viewLifecycleOwner) {
                sharedViewModel.recentBookBarShowRequest.value = isRecentBookBarCouldBeVisible()
            }
        }

        // show or clear the work-in-progress dialog
        viewModel.workInProgressMessage.observe(viewLifecycleOwner) {
            showWorkInProgressDialog(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // onPause dismissed the dialog, and observer calls made while paused return early, so the
        // dialog is rebuilt here from the latest message.
        showWorkInProgressDialog(viewModel.workInProgressMessage.value)
        doOnResume()
    }

    /**
     * Hook for subclasses, run after the dialog is restored.
     */
    open fun doOnResume() {
        recentBookBar?.let {
            sharedViewModel.recentBookBarShowRequest.value = isRecentBookBarCouldBeVisible()
        }
    }

    override fun onPause() {
        // The dialog is tied to the resumed state and is rebuilt from the current message on resume.
        workInProgressDialog?.dismiss()
        workInProgressDialog = null
        super.onPause()
    }

    /**
     * Uses viewLifecycleOwner, so it must be called after the view exists; the base class never
     * calls it.
     */
    fun observeRecentBookBarShowRequest() {
        sharedViewModel.recentBookBarShowRequest.observe(viewLifecycleOwner) {
            // Here, the value can be null
            val show = it ?: false

            if (show) {
                showRecentBookBar()
            } else {
                hideRecentBookBar()
            }
        }
    }

    // 현재 진행중인 작업을 안내하는 다이얼로그를 띄운다. null 일 경우 띄운 다이얼로그를 제거한다.
    private fun showWorkInProgressDialog(message: String?) {
        if (!isResumed) return
        // Any old dialog is dismissed first, so at most one is shown and a null message only
        // clears.
        workInProgressDialog?.dismiss()
        workInProgressDialog = null
        if (message != null) {
            workInProgressDialog = AppDialog(requireContext()).apply {
                setMessage(message)
                setCancelable(false)
                show()

                // The container starts invisible; the default dim is captured before being zeroed
                // and falls back to 0f when the window or attributes are missing.
                val dialogContainer = binding.dialogContainer
                dialogContainer.visibility = View.INVISIBLE
                val dimAmount = alertDialog.window?.attributes?.dimAmount ?: 0f // 기본 dim 값을 얻어온다.
                alertDialog.window?.setDimAmount(0f) // dim 을 없앤다.
                // The timer runs on the computation scheduler, the window call is delivered on the
                // main thread, and the subscription is bound to the dialog's closeSubject through
                // AutoDispose.
                Observable.timer(100, TimeUnit.MILLISECONDS) // 0.1초 후,
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .to(autoDisposable(closeSubject))
                        .subscribe { // dim 값을 복원한다.
                            alertDialog.window?.setDimAmount(dimAmount)
                        }
            }
        }
    }

    /**
     * sharedViewModel is always prepended: parameterTypes listOf(String::class.java) with "id"
     * gives types [LibrarySharedViewModel, String] and args [sharedViewModel, "id"], so types and
     * parameters must match in order.
     */
    open fun <T : LibraryBaseViewModel> getViewModel(viewModelClass: Class<T>, owner: ViewModelStoreOwner = this, parameterTypes: List<Class<*>> = listOf(), vararg parameters: Any?): T {
        val newArgTypes = listOf(LibrarySharedViewModel::class.java) + parameterTypes
        val newArgs = mutableListOf<Any?>().apply {
            add(sharedViewModel)
            addAll(parameters)
        }
        val argsViewModelFactory = ArgsViewModelFactory(newArgTypes, newArgs.toTypedArray())
        val viewModelProvider = ViewModelProvider(owner.viewModelStore, argsViewModelFactory, if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty)
        // If the owner's store already holds this class, the stored instance is returned and the
        // factory's arguments go unused.
        return viewModelProvider[viewModelClass]
    }
}
