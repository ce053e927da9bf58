// Stand-in for the offerwall SDK (not served): the popup sheet's pager callback: shows which popup of how many is on screen.
package callbacks

import androidx.viewpager2.widget.ViewPager2
import co.vellezo.offerwall.ui.popup.VellezoOfwPopupBottomSheet

class PageChangeCallback(private val sheet: VellezoOfwPopupBottomSheet, kind: Int) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        val adapter = sheet.popupAdapter
        val count = adapter.differ.currentList.size
        if (count > 0) sheet.pageText.text = "${adapter.getRealPosition(position) + 1}/$count"
    }
}
