/*
 * Lazily supplies one value per index for RecentBooksActivity: the back action, the shared library
 * view model, the recent-books view model, the list footer and an empty spacer view. The result is
 * typed Any, so callers cast it to what their index yields. Index 2 reads
 * activity.sharedViewModel, and index 3 reads activity.recentBooksViewModel, so those properties
 * must be usable by the time the matching index is invoked.
 */
package app.main

import android.view.View
import android.widget.AbsListView
import androidx.lifecycle.ViewModelProvider
import app.databinding.LibraryFooterBindingImpl
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.activity.RecentBooksActivity
import com.jalvinor.books.viewer.main.viewModel.ArgsViewModelFactory
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel
import com.jalvinor.books.viewer.main.viewModel.RecentBooksViewModel

class RecentBooksInitializer(
    private val activity: RecentBooksActivity,
    private val index: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        when (index) {
            0 -> {
                // 편집 모드면 편집 모드만 끝내고, 아니면 화면을 닫는다
                if (activity.recentBooksViewModel.isEditMode) {
                    activity.recentBooksViewModel.exitEditMode()
                } else {
                    activity.finish()
                }
                // The back action has no value, so Unit is returned.
                return Unit
            }

            1 -> {
                // The key uses the same DefaultKey prefix as ViewModelProvider.get(Class), so this
                // call returns the instance that a plain get on the same store would.
                val provider = ViewModelProvider(
                    activity.viewModelStore,
                    activity.defaultViewModelProviderFactory,
                    activity.defaultViewModelCreationExtras
                )
                val modelClass = LibrarySharedViewModel::class
                // qualifiedName is null only for local or anonymous classes.
                val canonicalName = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return provider.get(
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
                    modelClass.java
                )
            }

            2 -> {
                // ArgsViewModelFactory pairs the LibrarySharedViewModel class with the activity's
                // shared model as the argument. Once the store holds the model under the default
                // key, later calls return that instance and do not use the factory.
                val provider = ViewModelProvider(
                    activity.viewModelStore,
                    ArgsViewModelFactory(
                        listOf(LibrarySharedViewModel::class.java),
                        arrayOf<Any>(activity.sharedViewModel)
                    ),
                    activity.defaultViewModelCreationExtras
                )
                val modelClass = RecentBooksViewModel::class
                val canonicalName = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                return provider.get(
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
                    modelClass.java
                )
            }

            3 -> {
                // 목록 하단 푸터 뷰
                val inflate = androidx.databinding.DataBindingUtil.inflate<LibraryFooterBindingImpl>(
                    activity.layoutInflater, R.layout.library_footer, null, false
                )
                // The lifecycle owner lets LiveData bindings in the footer layout update.
                inflate.setLifecycleOwner(activity)
                inflate.setLibraryViewModel(activity.recentBooksViewModel)
                // selectedShelf is observed with the activity as owner, so the label is recomputed
                // on each change and observation stops when the activity is destroyed.
                val u = inflate.libraryViewModel!!
                // The toggle offers to unselect once everything is selected, otherwise to select all.
                u.selectedShelf.observe(activity) { inflate.emptyText.text = if (u.isAllSelected()) "선택 해제" else "전체 선택" }
                return inflate.root
            }

            else -> {
                // 높이가 0인 빈 뷰
                val view = View(activity)
                // A width of -1 is MATCH_PARENT.
                val layoutParams = AbsListView.LayoutParams(-1, 0)
                view.setLayoutParams(layoutParams)
                return view
            }
        }
    }
}
