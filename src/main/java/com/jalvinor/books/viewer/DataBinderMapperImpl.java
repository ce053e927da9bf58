/*
 * Maps a layout resource id and its inflated root view to the data-binding object for that layout.
 * The static table turns each resource id into a small case code. b then checks the root view's
 * tag against one expected "layout/<name>_0" string and either builds the binding or throws. Most
 * multi-argument cases fetch child views into a slot array, pass chosen slots to the binding
 * constructor, set its dirty flags, clear tags, then either key the root with the binding or pass
 * the root to o, and call g last. c does the same for a layout given as several root views.
 */
package com.jalvinor.books.viewer;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ActivityStatsBindingImpl;
import app.databinding.AutoChargeBannerBinding;
import app.databinding.BookmarkItemBinding;
import app.databinding.BottomButtonBinding;
import app.databinding.CircularProgressBinding;
import app.databinding.DeviceItemBindingImpl;
import app.databinding.EditFormBinding;
import app.databinding.FragmentRecentBooksBinding;
import app.databinding.IapFooterBinding;
import app.databinding.IapProductListBinding;
import app.databinding.ItemAvatarBinding;
import app.databinding.ItemBookCountBinding;
import app.databinding.ItemCoverBindingImpl;
import app.databinding.ItemLibraryHeaderBinding;
import app.databinding.ItemSectionBinding;
import app.databinding.LastPageBinding;
import app.databinding.LibraryBarsBinding;
import app.databinding.LibraryBooksBinding;
import app.databinding.LibraryBooksBinding2;
import app.databinding.LibraryBooksBindingBase;
import app.databinding.LibraryBooksContainerBinding;
import app.databinding.LibraryBooksFragmentBinding;
import app.databinding.LibraryContentBinding;
import app.databinding.LibraryEditBinding;
import app.databinding.LibraryFilterBinding2;
import app.databinding.LibraryFilterBindingImpl;
import app.databinding.LibraryFooterBindingImpl;
import app.databinding.LibraryFragmentBinding;
import app.databinding.LibrarySearchBinding;
import app.databinding.LibrarySharedBinding;
import app.databinding.LibraryShelfPagerBindingImpl;
import app.databinding.LibraryShelvesBindingImpl;
import app.databinding.LibraryTopBarBinding;
import app.databinding.LibraryTopSubBarBinding;
import app.databinding.LibraryApiBooksBinding;
import app.databinding.ShelfSpacerBinding;
import app.databinding.ShelfAddBinding;
import app.databinding.ProductItemBinding;
import app.databinding.ReaderLastPageBinding;
import app.databinding.RecentBooksItemBinding;
import app.databinding.ReplaceDeviceBinding;
import app.databinding.RotatableTitleBinding;
import app.databinding.SearchBarBindingImpl;
import app.databinding.ShareFragmentBinding;
import app.databinding.SingleViewBinding;
import app.databinding.TextPairBinding;
import app.databinding.ToolbarCountBindingImpl;
import util.StyleStringUtils;
import listeners.BindingChangeListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;
import com.jalvinor.books.viewer.main.viewModel.BindingCallback;
import com.jalvinor.books.viewer.reader.lastpage.ControllableScrollView;
import com.jalvinor.books.viewer.reader.lastpage.view.CoverBadgeView;
import com.jalvinor.books.viewer.reader.lastpage.view.SetBeltView;
import com.jalvinor.books.viewer.reader.view.SwipeRatingView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Every lookup goes through layoutIdToCode, so a layout is handled here only after its resource id
 * is put into that table in the static block; a switch case on its own is never reached.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Case codes run densely from 1 to 45. Zero is never a code because SparseIntArray.get returns
     * 0 for a key it does not hold, and b and c treat any result not above zero as an unknown
     * layout.
     */
    private static final int LAYOUT_ACTIVITYIAP = 1;

    private static final int LAYOUT_ACTIVITYLIBRARYGROUPBOOKS = 2;

    private static final int LAYOUT_ACTIVITYRECENTBOOKS = 3;

    private static final int LAYOUT_ACTIVITYREPLACEDEVICE = 4;

    private static final int LAYOUT_ACTIVITYSHARE = 5;

    private static final int LAYOUT_CENTERLOADINGSPINNER = 6;

    private static final int LAYOUT_CUSTOMSNACKBAR = 7;

    private static final int LAYOUT_CUSTOMTOAST = 8;

    private static final int LAYOUT_DIALOGLIBRARYOVERFLOW = 9;

    private static final int LAYOUT_EDITRECENTBOOKSACTIONBAR = 10;

    private static final int LAYOUT_FILTERITEMLISTFOOTER = 11;

    private static final int LAYOUT_FRAGMENTLIBRARY = 12;

    private static final int LAYOUT_FRAGMENTLIBRARYAPIBOOKS = 13;

    private static final int LAYOUT_FRAGMENTLIBRARYDOWNLOADEDGROUPBOOKS = 14;

    private static final int LAYOUT_FRAGMENTLIBRARYFILTER = 15;

    private static final int LAYOUT_FRAGMENTLIBRARYSEARCHEDBOOKS = 16;

    private static final int LAYOUT_FRAGMENTLIBRARYSHELVES = 17;

    private static final int LAYOUT_FRAGMENTLOGIN = 18;

    private static final int LAYOUT_FRAGMENTRIDIDIALOG = 19;

    private static final int LAYOUT_FRAGMENTSHELFPAGER = 20;

    private static final int LAYOUT_HORIZONTALLISTITEM = 21;

    private static final int LAYOUT_IAPLISTFOOTER = 22;

    private static final int LAYOUT_IAPLISTHEADER = 23;

    private static final int LAYOUT_IAPLISTITEM = 24;

    private static final int LAYOUT_LIBRARYADDSHELFITEM = 25;

    private static final int LAYOUT_LIBRARYBOOKS = 26;

    private static final int LAYOUT_LIBRARYFOOTERSHELFITEM = 27;

    private static final int LAYOUT_LIBRARYGROUPSHELFITEM = 28;

    private static final int LAYOUT_LIBRARYLOGINREQUIREDSHELFITEM = 29;

    private static final int LAYOUT_LIBRARYOFFLINEMODEBANNER = 30;

    private static final int LAYOUT_LIBRARYSHELFITEM = 31;

    private static final int LAYOUT_LIBRARYTOPBAR = 32;

    private static final int LAYOUT_LIBRARYTOPSUBBAR = 33;

    private static final int LAYOUT_READERLASTPAGECOVERBADGEVIEW = 34;

    private static final int LAYOUT_READERLASTPAGERECOMMENDSECTIONVIEW = 35;

    private static final int LAYOUT_READERLASTPAGESETBELTVIEW = 36;

    private static final int LAYOUT_RECENTBOOKSBOTTOMBUTTON = 37;

    private static final int LAYOUT_REPLACEDEVICEITEM = 38;

    private static final int LAYOUT_REPLACEDEVICELISTHEADER = 39;

    private static final int LAYOUT_SHAREIMAGEBUTTONS = 40;

    private static final int LAYOUT_SNAPIMAGETUTORIALITEM = 41;

    private static final int LAYOUT_VIEWLASTPAGE = 42;

    private static final int LAYOUT_VIEWSEPARATEMESSAGE = 43;

    private static final int LAYOUT_VIEWTITLEAUTHORFIELD = 44;

    private static final int LAYOUT_LAYOUTLIBRARYEDIT = 45;

    /**
     * Keys are layout resource ids and values are the LAYOUT_ codes above. 44 is only the starting
     * capacity; SparseIntArray grows as further entries are put and keeps its keys sorted so get
     * can binary-search them.
     */
    public static final SparseIntArray layoutIdToCode = new SparseIntArray(44);

    static {
        // The first forty-four puts use literal int ids, one for each code from 1 to 44 in order;
        // b and c compare the caller's layoutId against these numbers exactly, so an id that
        // differs by any amount finds no entry.
        layoutIdToCode.put(2131558437, LAYOUT_ACTIVITYIAP);
        layoutIdToCode.put(2131558439, LAYOUT_ACTIVITYLIBRARYGROUPBOOKS);
        layoutIdToCode.put(2131558450, LAYOUT_ACTIVITYRECENTBOOKS);
        layoutIdToCode.put(2131558451, LAYOUT_ACTIVITYREPLACEDEVICE);
        layoutIdToCode.put(2131558454, LAYOUT_ACTIVITYSHARE);
        layoutIdToCode.put(2131558504, LAYOUT_CENTERLOADINGSPINNER);
        layoutIdToCode.put(2131558543, LAYOUT_CUSTOMSNACKBAR);
        layoutIdToCode.put(2131558545, LAYOUT_CUSTOMTOAST);
        layoutIdToCode.put(2131558563, LAYOUT_DIALOGLIBRARYOVERFLOW);
        layoutIdToCode.put(2131558570, LAYOUT_EDITRECENTBOOKSACTIONBAR);
        layoutIdToCode.put(2131558578, LAYOUT_FILTERITEMLISTFOOTER);
        layoutIdToCode.put(2131558587, LAYOUT_FRAGMENTLIBRARY);
        layoutIdToCode.put(2131558588, LAYOUT_FRAGMENTLIBRARYAPIBOOKS);
        layoutIdToCode.put(2131558589, LAYOUT_FRAGMENTLIBRARYDOWNLOADEDGROUPBOOKS);
        layoutIdToCode.put(2131558590, LAYOUT_FRAGMENTLIBRARYFILTER);
        layoutIdToCode.put(2131558591, LAYOUT_FRAGMENTLIBRARYSEARCHEDBOOKS);
        layoutIdToCode.put(2131558592, LAYOUT_FRAGMENTLIBRARYSHELVES);
        layoutIdToCode.put(2131558593, LAYOUT_FRAGMENTLOGIN);
        layoutIdToCode.put(2131558603, LAYOUT_FRAGMENTRIDIDIALOG);
        layoutIdToCode.put(2131558604, LAYOUT_FRAGMENTSHELFPAGER);
        layoutIdToCode.put(2131558611, LAYOUT_HORIZONTALLISTITEM);
        layoutIdToCode.put(2131558612, LAYOUT_IAPLISTFOOTER);
        layoutIdToCode.put(2131558613, LAYOUT_IAPLISTHEADER);
        layoutIdToCode.put(2131558614, LAYOUT_IAPLISTITEM);
        layoutIdToCode.put(2131558623, LAYOUT_LIBRARYADDSHELFITEM);
        layoutIdToCode.put(2131558626, LAYOUT_LIBRARYBOOKS);
        layoutIdToCode.put(2131558629, LAYOUT_LIBRARYFOOTERSHELFITEM);
        layoutIdToCode.put(2131558630, LAYOUT_LIBRARYGROUPSHELFITEM);
        layoutIdToCode.put(2131558631, LAYOUT_LIBRARYLOGINREQUIREDSHELFITEM);
        layoutIdToCode.put(2131558632, LAYOUT_LIBRARYOFFLINEMODEBANNER);
        layoutIdToCode.put(2131558635, LAYOUT_LIBRARYSHELFITEM);
        layoutIdToCode.put(2131558636, LAYOUT_LIBRARYTOPBAR);
        layoutIdToCode.put(2131558637, LAYOUT_LIBRARYTOPSUBBAR);
        layoutIdToCode.put(2131558863, LAYOUT_READERLASTPAGECOVERBADGEVIEW);
        layoutIdToCode.put(2131558864, LAYOUT_READERLASTPAGERECOMMENDSECTIONVIEW);
        layoutIdToCode.put(2131558865, LAYOUT_READERLASTPAGESETBELTVIEW);
        layoutIdToCode.put(2131558907, LAYOUT_RECENTBOOKSBOTTOMBUTTON);
        layoutIdToCode.put(2131558916, LAYOUT_REPLACEDEVICEITEM);
        layoutIdToCode.put(2131558917, LAYOUT_REPLACEDEVICELISTHEADER);
        layoutIdToCode.put(2131558929, LAYOUT_SHAREIMAGEBUTTONS);
        layoutIdToCode.put(2131558931, LAYOUT_SNAPIMAGETUTORIALITEM);
        layoutIdToCode.put(2131558954, LAYOUT_VIEWLASTPAGE);
        layoutIdToCode.put(2131558956, LAYOUT_VIEWSEPARATEMESSAGE);
        layoutIdToCode.put(2131558957, LAYOUT_VIEWTITLEAUTHORFIELD);
        // Code 45 is the only code whose own key comes from R.layout, the app's generated resource
        // class, rather than a literal.
        layoutIdToCode.put(R.layout.layout_library_edit, LAYOUT_LAYOUTLIBRARYEDIT);
        // These three puts give further resource ids a code that already has an entry, so a view
        // from library_footer, library_bookshelf or library_shelf_pager runs the same case as that
        // code and passes only if its root tag is the string checked there, e.g.
        // "layout/fragment_shelf_pager_0" for library_shelf_pager.
        layoutIdToCode.put(R.layout.library_footer, LAYOUT_EDITRECENTBOOKSACTIONBAR);
        layoutIdToCode.put(R.layout.library_bookshelf, LAYOUT_FRAGMENTLIBRARYSEARCHEDBOOKS);
        layoutIdToCode.put(R.layout.library_shelf_pager, LAYOUT_FRAGMENTSHELFPAGER);
    }

    /**
     * Returns two further mappers, the data-binding base-adapters mapper first and then the helper
     * module's mapper. A new list sized for exactly these two entries, and new mapper instances,
     * are built on each call.
     */
    @Override
    public final List collectDependencies() {
        ArrayList list = new ArrayList(2);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.jalvinor.books.helper.DataBinderMapperImpl());
        return list;
    }

    /**
     * Builds the binding for one inflated root. layoutId is mapped to a code, the root tag must be
     * non-null, and the case for that code compares the tag with its one expected string: a match
     * builds and returns the binding, a mismatch throws IllegalArgumentException naming the layout
     * and the tag received. Each case either returns or throws, so the final return null is
     * reached only when layoutId is absent from the table.
     */
    @Override
    public final ViewDataBinding b(int layoutId, View view) {
        // Example: layoutId 2131558437 yields 1 and selects the activity_iap case; an id never put
        // into the table yields 0 and skips straight to return null without reading the tag.
        int localizedLayoutId = layoutIdToCode.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read once here and compared in the chosen case.
            Object tag = view.getTag();
            if(tag == null) {
                // This check runs before any case, so a missing tag raises RuntimeException while
                // a wrong tag raises IllegalArgumentException from its case.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                // Cases that build from slots share one order: fetch child views, construct the
                // binding from chosen slots, set the flags, clear tags, key the root or call o,
                // and call g last before returning.
                case  LAYOUT_ACTIVITYIAP: {
                    // The literal is the receiver of equals, so a tag that is not a String, such
                    // as an Integer, simply fails the match and reaches the throw instead of
                    // raising ClassCastException.
                    if("layout/activity_iap_0".equals(tag)) {
                        // One slot is requested and slot 0 is cast to RecyclerView; if that slot
                        // holds another view type the cast throws ClassCastException before the
                        // binding exists.
                        Object[] bindings = ViewDataBinding.i(view, 1, null, null);
                        IapProductListBinding binding = new IapProductListBinding(null, view, (RecyclerView) bindings[0]);
                        // -1L has all 64 bits set, so every flag bit the binding later tests reads
                        // as set when g runs below.
                        binding.dirtyFlags = -1L;
                        binding.list.setTag(null);
                        // attach the binding to its root view
                        view.setTag(2131362326, binding);
                        // g runs only after the flags, the cleared tag and the root key are in
                        // place, and the binding is returned right after it.
                        binding.g();
                        return binding;
                    }
                    // The result is the message prefix followed by the received tag.
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for activity_iap is invalid. Received: ", tag));
                }
                case  LAYOUT_ACTIVITYLIBRARYGROUPBOOKS: {
                    if("layout/activity_library_group_books_0".equals(tag)) {
                        // One-argument constructors such as this one receive only the root; any
                        // slot lookup and tag handling for them happens inside that constructor,
                        // not in this mapper.
                        return new LibraryBarsBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for activity_library_group_books is invalid. Received: ", tag));
                }
                case  LAYOUT_ACTIVITYRECENTBOOKS: {
                    if("layout/activity_recent_books_0".equals(tag)) {
                        // Three slots with the includes table: slot 0 is the root RelativeLayout,
                        // slot 1 goes to the FragmentRecentBooksBinding parameter and slot 2 to
                        // the LibraryBooksBindingBase parameter, so the constructor takes them in
                        // reverse slot order.
                        Object[] bindings = ViewDataBinding.i(view, 3, LibraryContentBinding.includes, null);
                        LibraryContentBinding binding = new LibraryContentBinding(null, view, (LibraryBooksBindingBase) bindings[2], (FragmentRecentBooksBinding) bindings[1]);
                        binding.dirtyFlags = -1L;
                        // link the included bindings back to their container
                        ViewDataBinding libraryBooks = binding.recentBooksButton;
                        // Both included bindings are read back from fields of the new binding
                        // rather than from the slot array; each null check skips its link when the
                        // constructor left that field null.
                        if(libraryBooks != null) {
                            libraryBooks.i = binding;
                        }
                        ((RelativeLayout) bindings[0]).setTag(null);
                        ViewDataBinding recentBooks = binding.libraryBooks;
                        if(recentBooks != null) {
                            recentBooks.i = binding;
                        }
                        // o receives the root only after both links are made and the root tag is
                        // cleared; g follows as the final step.
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for activity_recent_books is invalid. Received: ", tag));
                }
                case  LAYOUT_ACTIVITYREPLACEDEVICE: {
                    if("layout/activity_replace_device_0".equals(tag)) {
                        return new ReplaceDeviceBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for activity_replace_device is invalid. Received: ", tag));
                }
                case  LAYOUT_ACTIVITYSHARE: {
                    if("layout/activity_share_0".equals(tag)) {
                        return new ShareFragmentBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for activity_share is invalid. Received: ", tag));
                }
                case  LAYOUT_CENTERLOADINGSPINNER: {
                    if("layout/center_loading_spinner_0".equals(tag)) {
                        Object[] bindings = ViewDataBinding.i(view, 1, null, null);
                        // Same shape as activity_iap: one slot, here cast to CircularProgressBar
                        // and stored as progressBar.
                        CircularProgressBinding binding = new CircularProgressBinding(null, view, (CircularProgressBar) bindings[0]);
                        binding.dirtyFlags = -1L;
                        binding.progressBar.setTag(null);
                        // In this method, the cases that pass slot 0 into the constructor key the
                        // root with the binding under this fixed id; the cases that only cast slot
                        // 0 locally pass the root to o instead.
                        view.setTag(2131362326, binding);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for center_loading_spinner is invalid. Received: ", tag));
                }
                case  LAYOUT_CUSTOMSNACKBAR: {
                    if("layout/custom_snack_bar_0".equals(tag)) {
                        // Four slots: the constructor takes slot 2 and then slot 1 as TextViews,
                        // and slot 0 is the LinearLayout root whose tag is cleared.
                        Object[] bindings = ViewDataBinding.i(view, 4, null, ItemLibraryHeaderBinding.viewIdMap);
                        ItemLibraryHeaderBinding binding = new ItemLibraryHeaderBinding(null, view, (TextView) bindings[2], (TextView) bindings[1]);
                        binding.dirtyFlags = -1L;
                        ((LinearLayout) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for custom_snack_bar is invalid. Received: ", tag));
                }
                case  LAYOUT_CUSTOMTOAST: {
                    if("layout/custom_toast_0".equals(tag)) {
                        Object[] bindings = ViewDataBinding.i(view, 4, null, ItemSectionBinding.viewIdMap);
                        // Slot 0 is stored as the FrameLayout field frame, so this case clears
                        // frame's tag and keys the root rather than calling o.
                        ItemSectionBinding binding = new ItemSectionBinding(null, view, (FrameLayout) bindings[0], (CardView) bindings[1], (TextView) bindings[3], (ConstraintLayout) bindings[2]);
                        binding.dirtyFlags = -1L;
                        binding.frame.setTag(null);
                        view.setTag(2131362326, binding);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for custom_toast is invalid. Received: ", tag));
                }
                case  LAYOUT_DIALOGLIBRARYOVERFLOW: {
                    if("layout/dialog_library_overflow_0".equals(tag)) {
                        // Twenty-eight slots: slot 0 is the root ScrollView and slots 1 through 27
                        // each go to exactly one constructor parameter, in an order set by the
                        // constructor's parameter list, not by slot number.
                        Object[] bindings = ViewDataBinding.i(view, 28, null, ActivityStatsBindingImpl.viewIdMap);
                        ActivityStatsBindingImpl binding = new ActivityStatsBindingImpl(null, view, (TextView) bindings[12], (TextView) bindings[22], (LinearLayout) bindings[21], (TextView) bindings[8], (TextView) bindings[13], (TextView) bindings[2], (LinearLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[15], (LinearLayout) bindings[7], (TextView) bindings[17], (TextView) bindings[9], (TextView) bindings[16], (LinearLayout) bindings[14], (TextView) bindings[23], (TextView) bindings[20], (TextView) bindings[19], (TextView) bindings[25], (LinearLayout) bindings[18], (TextView) bindings[26], (TextView) bindings[27], (TextView) bindings[10], (LinearLayout) bindings[24], (TextView) bindings[11], (TextView) bindings[5], (TextView) bindings[6], (LinearLayout) bindings[4]);
                        binding.dirtyFlags = -1L;
                        ((ScrollView) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for dialog_library_overflow is invalid. Received: ", tag));
                }
                case  LAYOUT_EDITRECENTBOOKSACTIONBAR: {
                    if("layout/edit_recent_books_action_bar_0".equals(tag)) {
                        // This case is also reached for the library_footer resource id mapped to
                        // the same code in the static block.
                        return new LibraryFooterBindingImpl(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for edit_recent_books_action_bar is invalid. Received: ", tag));
                }
                case  LAYOUT_FILTERITEMLISTFOOTER: {
                    if("layout/filter_item_list_footer_0".equals(tag)) {
                        // ItemAvatarBinding is built here from the root alone; the
                        // snap_image_tutorial_item case below uses its three-argument constructor
                        // with a slot array instead.
                        return new ItemAvatarBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for filter_item_list_footer is invalid. Received: ", tag));
                }
                case  LAYOUT_FRAGMENTLIBRARY: {
                    if("layout/fragment_library_0".equals(tag)) {
                        return new LibraryFragmentBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for fragment_library is invalid. Received: ", tag));
                }
                case  LAYOUT_FRAGMENTLIBRARYAPIBOOKS: {
                    if("layout/fragment_library_api_books_0".equals(tag)) {
                        return new LibraryBooksFragmentBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for fragment_library_api_books is invalid. Received: ", tag));
                }
                case  LAYOUT_FRAGMENTLIBRARYDOWNLOADEDGROUPBOOKS: {
                    if("layout/fragment_library_downloaded_group_books_0".equals(tag)) {
                        return new LibraryBooksContainerBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for fragment_library_downloaded_group_books is invalid. Received: ", tag));
                }
                case  LAYOUT_FRAGMENTLIBRARYFILTER: {
                    if("layout/fragment_library_filter_0".equals(tag)) {
                        return new LibraryFilterBinding2(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for fragment_library_filter is invalid. Received: ", tag));
                }
                // Also reached for the library_bookshelf resource id, which shares this code.
                case  LAYOUT_FRAGMENTLIBRARYSEARCHEDBOOKS: {
                    if("layout/fragment_library_searched_books_0".equals(tag)) {
                        // This layout has one include, LibraryApiBooksBinding at index 1, and the
                        // LibraryTopSubBar view at index 2. The include is linked back to the
                        // outer binding in the lines just below.
                        Object[] bindings = ViewDataBinding.i(view, 3, LibraryTopSubBarBinding.sIncludes, LibraryTopSubBarBinding.sViewsWithIds);
                        LibraryTopSubBarBinding binding = new LibraryTopSubBarBinding(null, view, (LibraryApiBooksBinding) bindings[1], (LibraryTopSubBar) bindings[2]);
                        // This binding class names its flag field mDirtyFlags, unlike the
                        // dirtyFlags of others here, so each case must use the field names its own
                        // class declares.
                        binding.mDirtyFlags = -1L;
                        // The null check skips the back-link when the constructor stored null in
                        // includedBar.
                        ViewDataBinding library = binding.includedBar;
                        if(library != null) {
                            library.i = binding;
                        }
                        ((LinearLayout) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for fragment_library_searched_books is invalid. Received: ", tag));
                }
                case  LAYOUT_FRAGMENTLIBRARYSHELVES: {
                    if("layout/fragment_library_shelves_0".equals(tag)) {
                        return new LibraryShelvesBindingImpl(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for fragment_library_shelves is invalid. Received: ", tag));
                }
                case  LAYOUT_FRAGMENTLOGIN: {
                    if("layout/fragment_login_0".equals(tag)) {
                        // Sixteen slots: slot 0 is the root ScrollView and slots 1 to 15 each feed
                        // one parameter; slots 1 and 2 are the EditText fields whose tags are
                        // cleared below.
                        Object[] bindings = ViewDataBinding.i(view, 16, null, SearchBarBindingImpl.sViewsWithIds);
                        SearchBarBindingImpl binding = new SearchBarBindingImpl(null, view, (View) bindings[3], (TextView) bindings[5], (TextView) bindings[6], (LinearLayout) bindings[9], (LinearLayout) bindings[8], (TextView) bindings[10], (TextView) bindings[11], (Button) bindings[4], (EditText) bindings[1], (EditText) bindings[2], (ImageButton) bindings[15], (ImageButton) bindings[14], (ImageButton) bindings[12], (ImageButton) bindings[13], (TextView) bindings[7]);
                        // The callback and the change listener each receive the binding and are
                        // stored before the flags are set, so both exist by the time o and g run.
                        binding.bindingCallback = new BindingCallback(binding, 12);
                        binding.changeListener = new BindingChangeListener(binding);
                        binding.mDirtyFlags = -1L;
                        binding.firstEditText.setTag(null);
                        binding.secondEditText.setTag(null);
                        ((ScrollView) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for fragment_login is invalid. Received: ", tag));
                }
                case  LAYOUT_FRAGMENTRIDIDIALOG: {
                    if("layout/fragment_ridi_dialog_0".equals(tag)) {
                        // Eighteen slots: slot 0 is the root ScrollView and slots 1 to 17 each
                        // feed one constructor parameter, including the RadioGroup at slot 8 and
                        // the EditText at slot 13.
                        Object[] bindings = ViewDataBinding.i(view, 18, null, LibraryFilterBindingImpl.sViewsWithIds);
                        LibraryFilterBindingImpl binding = new LibraryFilterBindingImpl(null, view, (CheckBox) bindings[11], (LinearLayout) bindings[10], (FrameLayout) bindings[9], (TextView) bindings[12], (FrameLayout) bindings[14], (LinearLayout) bindings[1], (View) bindings[16], (ImageView) bindings[3], (TextView) bindings[6], (ProgressBar) bindings[7], (TextView) bindings[5], (TextView) bindings[2], (EditText) bindings[13], (TextView) bindings[4], (LinearLayout) bindings[17], (RadioGroup) bindings[8], (LinearLayout) bindings[15]);
                        binding.mDirtyFlags = -1L;
                        ((ScrollView) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for fragment_ridi_dialog is invalid. Received: ", tag));
                }
                // Also reached for library_shelf_pager, which shares this code; a view from it
                // passes only with the fragment_shelf_pager tag.
                case  LAYOUT_FRAGMENTSHELFPAGER: {
                    if("layout/fragment_shelf_pager_0".equals(tag)) {
                        return new LibraryShelfPagerBindingImpl(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for fragment_shelf_pager is invalid. Received: ", tag));
                }
                case  LAYOUT_HORIZONTALLISTITEM: {
                    if("layout/horizontal_list_item_0".equals(tag)) {
                        // Thirteen slots: slot 0 is the LinearLayout root and slots 1 to 12 each
                        // feed one parameter, including CoverBadgeView at slot 6 and SetBeltView
                        // at slot 5; a slot holding another view type fails its cast.
                        Object[] bindings = ViewDataBinding.i(view, 13, null, LastPageBinding.viewIdToIndex);
                        LastPageBinding binding = new LastPageBinding(null, view, (ImageView) bindings[7], (ImageView) bindings[3], (TextView) bindings[9], (CoverBadgeView) bindings[6], (CardView) bindings[1], (ImageView) bindings[2], (TextView) bindings[12], (ImageView) bindings[4], (TextView) bindings[11], (SetBeltView) bindings[5], (ImageView) bindings[10], (TextView) bindings[8]);
                        binding.dirtyFlags = -1L;
                        ((LinearLayout) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for horizontal_list_item is invalid. Received: ", tag));
                }
                case  LAYOUT_IAPLISTFOOTER: {
                    if("layout/iap_list_footer_0".equals(tag)) {
                        return new IapFooterBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for iap_list_footer is invalid. Received: ", tag));
                }
                case  LAYOUT_IAPLISTHEADER: {
                    if("layout/iap_list_header_0".equals(tag)) {
                        return new AutoChargeBannerBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for iap_list_header is invalid. Received: ", tag));
                }
                case  LAYOUT_IAPLISTITEM: {
                    if("layout/iap_list_item_0".equals(tag)) {
                        // Five slots: the constructor takes slot 2 as the purchase Button and slot
                        // 1 as the title TextView.
                        Object[] bindings = ViewDataBinding.i(view, 5, null, ProductItemBinding.purchaseItemIds);
                        ProductItemBinding binding = new ProductItemBinding(null, view, (Button) bindings[2], (TextView) bindings[1]);
                        binding.mDirtyFlags = -1L;
                        ((ConstraintLayout) bindings[0]).setTag(null);
                        // Both constructor-held views have their tags cleared here, after the
                        // root's, and before o and g run.
                        binding.purchaseButton.setTag(null);
                        binding.titleText.setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for iap_list_item is invalid. Received: ", tag));
                }
                case  LAYOUT_LIBRARYADDSHELFITEM: {
                    if("layout/library_add_shelf_item_0".equals(tag)) {
                        // One slot is fetched so that slot 0, the LinearLayout root, can have its
                        // tag cleared; the constructor takes the root view directly together with
                        // 0 and null.
                        Object[] bindings = ViewDataBinding.i(view, 1, null, null);
                        ShelfAddBinding binding = new ShelfAddBinding(view, 0, null);
                        binding.dirtyFlags = -1L;
                        ((LinearLayout) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_add_shelf_item is invalid. Received: ", tag));
                }
                case  LAYOUT_LIBRARYBOOKS: {
                    if("layout/library_books_0".equals(tag)) {
                        return new LibraryBooksBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_books is invalid. Received: ", tag));
                }
                case  LAYOUT_LIBRARYFOOTERSHELFITEM: {
                    if("layout/library_footer_shelf_item_0".equals(tag)) {
                        return new SingleViewBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_footer_shelf_item is invalid. Received: ", tag));
                }
                case  LAYOUT_LIBRARYGROUPSHELFITEM: {
                    if("layout/library_group_shelf_item_0".equals(tag)) {
                        return new RotatableTitleBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_group_shelf_item is invalid. Received: ", tag));
                }
                case  LAYOUT_LIBRARYLOGINREQUIREDSHELFITEM: {
                    if("layout/library_login_required_shelf_item_0".equals(tag)) {
                        Object[] bindings = ViewDataBinding.i(view, 1, null, null);
                        // Same shape as the library_add_shelf_item case, built as
                        // ShelfSpacerBinding.
                        ShelfSpacerBinding binding = new ShelfSpacerBinding(view, 0, null);
                        binding.dirtyFlags = -1L;
                        ((LinearLayout) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_login_required_shelf_item is invalid. Received: ", tag));
                }
                case  LAYOUT_LIBRARYOFFLINEMODEBANNER: {
                    if("layout/library_offline_mode_banner_0".equals(tag)) {
                        return new LibrarySharedBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_offline_mode_banner is invalid. Received: ", tag));
                }
                case  LAYOUT_LIBRARYSHELFITEM: {
                    if("layout/library_shelf_item_0".equals(tag)) {
                        return new BookmarkItemBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_shelf_item is invalid. Received: ", tag));
                }
                case  LAYOUT_LIBRARYTOPBAR: {
                    if("layout/library_top_bar_0".equals(tag)) {
                        return new LibrarySearchBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_top_bar is invalid. Received: ", tag));
                }
                case  LAYOUT_LIBRARYTOPSUBBAR: {
                    if("layout/library_top_sub_bar_0".equals(tag)) {
                        // The single root is wrapped in a one-element array, so this case and the
                        // library_top_sub_bar case in c build LibraryTopBarBinding through the
                        // same constructor.
                        return new LibraryTopBarBinding(new View[]{view});
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_top_sub_bar is invalid. Received: ", tag));
                }
                case  LAYOUT_READERLASTPAGECOVERBADGEVIEW: {
                    if("layout/reader_last_page_cover_badge_view_0".equals(tag)) {
                        // Two slots: slot 0 is the CardView root and slot 1 is the LinearLayout
                        // passed to the constructor.
                        Object[] bindings = ViewDataBinding.i(view, 2, null, BottomButtonBinding.viewIdIndex);
                        BottomButtonBinding binding = new BottomButtonBinding(null, view, (LinearLayout) bindings[1]);
                        binding.dirtyFlags = -1L;
                        ((CardView) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for reader_last_page_cover_badge_view is invalid. Received: ", tag));
                }
                case  LAYOUT_READERLASTPAGERECOMMENDSECTIONVIEW: {
                    if("layout/reader_last_page_recommend_section_view_0".equals(tag)) {
                        // Three slots, all passed to the constructor: slot 2 as RecyclerView, slot
                        // 1 as TextView and slot 0, the root, as LinearLayout; because the root is
                        // held by the binding, this case keys the root instead of calling o.
                        Object[] bindings = ViewDataBinding.i(view, 3, null, LibraryBooksBinding2.viewIdIndex);
                        LibraryBooksBinding2 binding = new LibraryBooksBinding2(null, view, (RecyclerView) bindings[2], (TextView) bindings[1], (LinearLayout) bindings[0]);
                        binding.dirtyFlags = -1L;
                        binding.emptyView.setTag(null);
                        view.setTag(2131362326, binding);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for reader_last_page_recommend_section_view is invalid. Received: ", tag));
                }
                case  LAYOUT_READERLASTPAGESETBELTVIEW: {
                    if("layout/reader_last_page_set_belt_view_0".equals(tag)) {
                        // Two slots: slot 0 is the CardView root and slot 1 is the TextView passed
                        // in.
                        Object[] bindings = ViewDataBinding.i(view, 2, null, ItemBookCountBinding.viewIdMap);
                        ItemBookCountBinding binding = new ItemBookCountBinding(null, view, (TextView) bindings[1]);
                        binding.dirtyFlags = -1L;
                        ((CardView) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for reader_last_page_set_belt_view is invalid. Received: ", tag));
                }
                case  LAYOUT_RECENTBOOKSBOTTOMBUTTON: {
                    if("layout/recent_books_bottom_button_0".equals(tag)) {
                        return new RecentBooksItemBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for recent_books_bottom_button is invalid. Received: ", tag));
                }
                case  LAYOUT_REPLACEDEVICEITEM: {
                    if("layout/replace_device_item_0".equals(tag)) {
                        // Twelve slots are requested; the constructor receives slots 7, 1, 3, 8, 6
                        // and 10, and slot 0 is the ConstraintLayout root.
                        Object[] bindings = ViewDataBinding.i(view, 12, null, DeviceItemBindingImpl.viewIdMap);
                        DeviceItemBindingImpl binding = new DeviceItemBindingImpl(null, view, (View) bindings[7], (TextView) bindings[1], (ImageView) bindings[3], (TextView) bindings[8], (TextView) bindings[6], (RadioButton) bindings[10]);
                        binding.dirtyFlags = -1L;
                        // Slot 1 is stored as nameText, whose tag is cleared along with the
                        // root's.
                        binding.nameText.setTag(null);
                        ((ConstraintLayout) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for replace_device_item is invalid. Received: ", tag));
                }
                case  LAYOUT_REPLACEDEVICELISTHEADER: {
                    if("layout/replace_device_list_header_0".equals(tag)) {
                        return new ToolbarCountBindingImpl(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for replace_device_list_header is invalid. Received: ", tag));
                }
                case  LAYOUT_SHAREIMAGEBUTTONS: {
                    if("layout/share_image_buttons_0".equals(tag)) {
                        // Five slots passed in reverse order, 4 down to 1, with slot 0 the
                        // HorizontalScrollView root.
                        Object[] bindings = ViewDataBinding.i(view, 5, null, ItemCoverBindingImpl.viewIdMap);
                        ItemCoverBindingImpl binding = new ItemCoverBindingImpl(null, view, (LinearLayout) bindings[4], (RoundedImageView) bindings[3], (FrameLayout) bindings[2], (ImageView) bindings[1]);
                        binding.dirtyFlags = -1L;
                        ((HorizontalScrollView) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for share_image_buttons is invalid. Received: ", tag));
                }
                case  LAYOUT_SNAPIMAGETUTORIALITEM: {
                    if("layout/snap_image_tutorial_item_0".equals(tag)) {
                        Object[] bindings = ViewDataBinding.i(view, 1, null, null);
                        // Slot 0, the ImageView root itself, becomes avatarView, so its tag is
                        // cleared through that field and the root is keyed below.
                        ItemAvatarBinding binding = new ItemAvatarBinding(null, view, (ImageView) bindings[0]);
                        binding.dirtyFlags = -1L;
                        ((ImageView) binding.avatarView).setTag(null);
                        view.setTag(2131362326, binding);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for snap_image_tutorial_item is invalid. Received: ", tag));
                }
                case  LAYOUT_VIEWLASTPAGE: {
                    if("layout/view_last_page_0".equals(tag)) {
                        // Fifty-one slots: slot 0 is the root ControllableScrollView, stored as
                        // scrollView, and the constructor draws its other parameters from slots up
                        // to 50 in its own order. Each cast must match the view in its slot, such
                        // as SwipeRatingView at slot 4 and SwitchCompat at slot 38.
                        Object[] bindings = ViewDataBinding.i(view, 51, null, ReaderLastPageBinding.sViewsWithIds);
                        ReaderLastPageBinding binding = new ReaderLastPageBinding(null, view, (ImageView) bindings[26], (ImageView) bindings[25], (LinearLayout) bindings[16], (TextView) bindings[17], (LinearLayout) bindings[6], (ImageView) bindings[20], (ImageView) bindings[19], (FrameLayout) bindings[18], (TextView) bindings[7], (TextView) bindings[37], (SwitchCompat) bindings[38], (View) bindings[36], (LinearLayout) bindings[22], (CardView) bindings[23], (ImageView) bindings[24], (LinearLayout) bindings[27], (TextView) bindings[33], (TextView) bindings[34], (ImageView) bindings[30], (TextView) bindings[32], (ImageView) bindings[29], (ImageView) bindings[31], (ConstraintLayout) bindings[1], (TextView) bindings[42], (LinearLayout) bindings[39], (TextView) bindings[48], (ImageView) bindings[46], (TextView) bindings[47], (CardView) bindings[45], (ImageButton) bindings[5], (View) bindings[15], (ImageView) bindings[14], (LinearLayout) bindings[8], (ImageView) bindings[9], (TextView) bindings[10], (View) bindings[13], (LinearLayout) bindings[11], (ImageView) bindings[2], (View) bindings[50], (LinearLayout) bindings[21], (ImageView) bindings[41], (Button) bindings[35], (TextView) bindings[43], (SwipeRatingView) bindings[4], (LinearLayout) bindings[49], (ImageButton) bindings[44], (LinearLayout) bindings[3], (ControllableScrollView) bindings[0]);
                        binding.mDirtyFlags = -1L;
                        // The root is reached through scrollView because slot 0 went into the
                        // constructor.
                        binding.scrollView.setTag(null);
                        view.setTag(2131362326, binding);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for view_last_page is invalid. Received: ", tag));
                }
                case  LAYOUT_VIEWSEPARATEMESSAGE: {
                    if("layout/view_separate_message_0".equals(tag)) {
                        // Four slots: slot 0 is the LinearLayout root, then slots 3, 1 and 2 in
                        // constructor order.
                        Object[] bindings = ViewDataBinding.i(view, 4, null, TextPairBinding.sViewsWithIds);
                        TextPairBinding binding = new TextPairBinding(null, view, (TextView) bindings[3], (TextView) bindings[1], (View) bindings[2]);
                        binding.mDirtyFlags = -1L;
                        ((LinearLayout) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for view_separate_message is invalid. Received: ", tag));
                }
                // Code 45 is handled before code 44; case order has no effect because each code
                // appears once and every case ends in return or throw.
                case  LAYOUT_LAYOUTLIBRARYEDIT: {
                    if("layout/layout_library_edit_0".equals(tag)) {
                        return new LibraryEditBinding(view);
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for layout_library_edit is invalid. Received: ", tag));
                }
                case  LAYOUT_VIEWTITLEAUTHORFIELD: {
                    if("layout/view_title_author_field_0".equals(tag)) {
                        // Five slots: slot 0 is the LinearLayout root, slots 3 and 1 are TextViews
                        // and slots 4 and 2 are EditTexts, passed in the order 3, 4, 1, 2.
                        Object[] bindings = ViewDataBinding.i(view, 5, null, EditFormBinding.sViewsWithIds);
                        EditFormBinding binding = new EditFormBinding(null, view, (TextView) bindings[3], (EditText) bindings[4], (TextView) bindings[1], (EditText) bindings[2]);
                        binding.mDirtyFlags = -1L;
                        ((LinearLayout) bindings[0]).setTag(null);
                        binding.o(view);
                        binding.g();
                        return binding;
                    }
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for view_title_author_field is invalid. Received: ", tag));
                }
            }
        }
        // Reached only when layoutId is not a key of layoutIdToCode, so unknown layouts give null
        // rather than an exception.
        return null;
    }

    /**
     * Variant for a layout given as several root views. library_top_sub_bar is the only code with
     * a case here; any other mapped code leaves the switch and returns null, after the null-tag
     * check has passed.
     */
    @Override
    public final ViewDataBinding c(View[] views, int layoutId) {
        // Checked before views[0] is read, so an empty array returns null instead of raising
        // ArrayIndexOutOfBoundsException.
        if(views.length == 0) {
            return null;
        }
        // Example: an id mapped to code 33 with first tag "layout/library_top_sub_bar_0" builds
        // LibraryTopBarBinding from the whole array; an id mapped to code 1 with any non-null tag
        // finds no case and returns null.
        int localizedLayoutId = layoutIdToCode.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read; tags on the other views are never checked.
            Object tag = views[0].getTag();
            if(tag == null) {
                // Same null-tag rule as in b, applied to the first view.
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case LAYOUT_LIBRARYTOPSUBBAR: {
                    if("layout/library_top_sub_bar_0".equals(tag)) {
                        // The whole array goes to the constructor, where b wraps its single root
                        // in a one-element array.
                        return new LibraryTopBarBinding(views);
                    }
                    // A first tag that does not match throws, even when a later view in the array
                    // carries the expected tag.
                    throw new IllegalArgumentException(StyleStringUtils.concat("The tag for library_top_sub_bar is invalid. Received: ", tag));
                }
            }
        }
        return null;
    }
}
