/*
 * Hosts one PurchasedFragment whose class and arguments arrive as intent extras, inside a
 * FrameLayout container whose id is saved so the fragment can be found again after recreation.
 * While the activity's lifecycle lasts, it listens on the event bus: a library refresh or finish
 * event closes the screen, and error events are shown as a toast and marked consumed. It tells the
 * password flow about the lock state twice: once with UNLOCK on the first resume when AppConfig
 * asks for it, and once with LOCK when the screen finishes while the fragment is locked. The title
 * and the download-all menu item follow the fragment's lock type and its book list.
 */
package com.jalvinor.books.viewer.main.activity

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.solnovex.ridi.R
import com.jalvinor.books.rxbus.RxBus as EventBus
import com.jalvinor.books.viewer.common.ActionBarHelper
import com.jalvinor.books.viewer.common.AppConfig
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.main.ThemeHelper
import com.jalvinor.books.viewer.main.event.ActivityFinishEvent
import com.jalvinor.books.viewer.main.event.PasswordCheckEvent
import com.jalvinor.books.viewer.main.fragment.PurchasedFragment
import com.jalvinor.books.viewer.main.view.MainNotiToast
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class PurchasedGroupActivity : FragmentActivity() {
    companion object {
        /**
         * The id is worked out once per process. Below API 17 it is fixed at 1.
         */
        private val fragmentContainerId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View.generateViewId()
        } else {
            1
        }
    }

    private val notiToast by lazy { MainNotiToast(this) }
    private val container by lazy { FrameLayout(this) }
    private lateinit var purchasedFragment: PurchasedFragment
    private var pendingUnlock = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeHelper.getThemeResId(this))
        // The saved id is restored because a newly generated id may differ after the process
        // restarts. The lookup in the else branch needs the same id the fragment was added under.
        container.id = savedInstanceState?.getInt("fragment_container_id", fragmentContainerId) ?: fragmentContainerId
        setContentView(container)
        if (savedInstanceState == null) {
            @Suppress("UNCHECKED_CAST")
            val fragmentClass = intent.getSerializableExtra("fragment_class") as Class<out PurchasedFragment>
            // This needs a public no-argument constructor. If the "fragment_class" extra is
            // missing, the cast above throws before this line runs.
            purchasedFragment = fragmentClass.newInstance()
            purchasedFragment.arguments = intent.getBundleExtra("fragment_arguments")
            supportFragmentManager.a()
                .a(container.id, purchasedFragment)
                .c()

            // This is only set on a fresh start, never on recreation. The UNLOCK event is deferred
            // to onResume.
            if (AppConfig.Flags.needsUnlock()) {
                pendingUnlock = true
            }
        } else {
            purchasedFragment = supportFragmentManager.findFragmentById(container.id) as PurchasedFragment
        }

        EventBus.observe(Events.LibraryRefreshEvent::class.java)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe { finish() }

        // This passes the highest Int priority. Setting consumed marks the error as already
        // handled by this screen.
        EventBus.observe(Events.ErrorEvent::class.java, priority = Int.MAX_VALUE)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                notiToast.show(it.title, it.message, it.thumbnail, it.priority)
                it.consumed = true
            }

        EventBus.observe(ActivityFinishEvent::class.java, true)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe {
                finish()
            }
    }

    override fun onPause() {
        // The isFinishing check skips plain pauses, such as another activity covering this one. A
        // LOCK check is posted only when a locked screen is actually closing.
        if (isFinishing && purchasedFragment.lockType == PurchasedFragment.PurchasedLockType.LOCK) {
            EventBus.post(PasswordCheckEvent(PurchasedFragment.PurchasedLockType.LOCK))
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("fragment_container_id", container.id)
    }

    override fun onDestroy() {
        // Reading notiToast here creates the lazy toast if it was never shown.
        notiToast.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (pendingUnlock) {
            EventBus.post(PasswordCheckEvent(PurchasedFragment.PurchasedLockType.UNLOCK))
            // The flag is cleared so later resumes do not post UNLOCK again.
            pendingUnlock = false
        }
        // When the fragment is locked, the title from the intent is passed through
        // Book.lockedTitle.
        var title = intent.getStringExtra("title")
        if (purchasedFragment.lockType == PurchasedFragment.PurchasedLockType.LOCK) {
            title = Book.lockedTitle(title)
        }

        ActionBarHelper.setTitle(this, title)
        // This reruns onCreateOptionsMenu so the download-all state follows the current books and
        // lock type.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_purchased_group, menu)

        val downloadAllMenu = menu.findItem(R.id.download_all)
        // When the list is empty or locked, the item is dimmed to half opacity. With an action
        // view, only its alpha changes and no click listener is attached. Otherwise the item is
        // disabled and the icon alpha becomes 127, from 255 * 0.5 = 127.5 truncated.
        if (purchasedFragment.books.isEmpty() || purchasedFragment.lockType == PurchasedFragment.PurchasedLockType.LOCK) {
            val actionView = downloadAllMenu.actionView
            if (actionView != null) {
                actionView.alpha = 0.5f
            } else {
                downloadAllMenu.isEnabled = false
                downloadAllMenu.icon.alpha = (255 * 0.5f).toInt()
            }
        } else {
            val actionView = downloadAllMenu.actionView
            if (actionView != null) {
                actionView.setOnClickListener { purchasedFragment.showDownloadDialog() }
            } else {
                // This restores full icon opacity after an earlier dimmed pass.
                downloadAllMenu.icon.alpha = 255
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.download_all -> {
                purchasedFragment.showDownloadDialog()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
