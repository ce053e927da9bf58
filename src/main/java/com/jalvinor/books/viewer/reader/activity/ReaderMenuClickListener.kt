package com.jalvinor.books.viewer.reader.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.reader.ViewUtils2
import app.callbacks.TocListFragment
import app.callbacks.TypoSettingsFragment
import permission.PermissionHelper

// Handles the reader menu buttons; actionId selects which action runs.
class ReaderMenuClickListener(@JvmField val activity: BaseReaderActivity, @JvmField val actionId: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> activity.exitReader()
            1 -> {
                // FLAG_SECURE is cleared before the contents overlay opens, so the window no
                // longer blocks screenshots.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                activity.openOverlayFragment(TocListFragment::class.java, activity.intentExtras, true)
            }
            2 -> {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

                // defaultFragmentClass must be set before this click; a null value throws
                // NullPointerException.
                val defaultFragmentClass = activity.defaultFragmentClass!!
                activity.openOverlayFragment(defaultFragmentClass, activity.launchArguments, true)
            }
            3 -> {
                activity.openTitledOverlay(
                    TypoSettingsFragment::class.java,
                    "보기 설정",
                    activity.menuRes,
                    ViewUtils2.resolveAttr(R.attr.ic_typo_settings, activity)
                )

                val baseUrl = RidibooksApp.BASE_URL

                // The toolbar is hidden with mode 2 only on devices that ViewerUtils does not
                // report as tablets.
                if (!ViewerUtils.isTablet(activity)) {
                    BaseReaderActivity.hideToolbarWithMode(activity, 2)
                }
            }

            4 -> {
                // The settings are posted sticky before the launch, so they stay on the bus for a
                // subscriber in the new activity after it starts.
                if (Activity::class.java.isAssignableFrom(ReaderSettingsActivity::class.java)) {
                    RxBus.postSticky(activity.settings)
                    activity.startActivity(
                        Intent(activity, ReaderSettingsActivity::class.java)
                            .putExtra("layout_res_id", activity.readerLayoutRes)
                            .putExtra("book_id", activity.book.bookId)
                    )
                } else {
                    BaseReaderActivity.hideToolbarWithMode(activity, 3)
                    activity.openTitledOverlay(
                        ReaderSettingsActivity::class.java,
                        "뷰어 설정",
                        activity.readerLayoutRes,
                        ViewUtils2.resolveAttr(R.attr.ic_reader_settings, activity)
                    )
                }
            }
            5 -> {
                activity.pageController.goBack()
            }
            6 -> {
                ReaderNavigation.openSerialComments(activity)
            }
            7 -> {
                activity.closeOverlayFragment()
            }
            8 -> {
                ReaderNavigation.openReviews(activity)
            }
            else -> if (Build.VERSION.SDK_INT < 29 &&
                !PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                // Below API 29, WRITE_EXTERNAL_STORAGE is needed, so it is requested with request
                // code 1, and the notice is not shown on this click.
                PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)
            } else {
                RidiDialog(activity).apply {
                    setTitle("저작권 법적 고지")
                    setMessage("작품이 캡쳐된 스크린샷을 온라인, 오프라인\n상에 유포 또는 공유할 경우 법적인 제재를\n받을 수 있습니다.")
                    setCancelable(false)
                    addButton("확인", ButtonStyle.SUGGESTION, false, ReaderCallback(activity, 4))
                }.show()
            }
        }
    }
}
