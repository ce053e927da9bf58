/*
 * Top toolbar for the library shelf that switches between three tool rows (edit, search and
 * filter) by an integer mode and fades itself in and out. Callers pick a mode with applyShowMode
 * or showFilterMode and hide the bar with hideToolBar, which resets the mode to 0 and the filter
 * type to NONE. Clicks on its buttons and edits to the search field are forwarded to whichever
 * edit, search and filter listeners have been registered. It also shows and hides the soft
 * keyboard for the search field to match the current mode.
 */
package com.jalvinor.books.viewer.main.view.library;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.jalvinor.books.helper.view.InputMethodUtils;
import com.jalvinor.books.helper.view.ViewHelper;
import com.jalvinor.books.viewer.main.view.library.ShelfPageView.ReadingStateFilterType;
import com.jalvinor.books.viewer.settings.AppSettings;

import java.util.Locale;

import org.droidparts.widget.ClearableEditText;

public class ShelfTopToolBar extends FrameLayout implements TextWatcher, View.OnClickListener {
    /**
     * Evaluated once when the class loads, so later changes to the animation setting do not affect
     * bars that are already running; 0 makes every fade finish immediately.
     */
    private static final int animationDuration = AppSettings.isAnimationEnabled() ? 200 : 0;

    private View editToolContainer;
    private TextView selectedCountText;
    private TextView selectAllButton;
    private View completeEditButton;
    
    private View searchToolContainer;
    private ClearableEditText searchEditText;
    private View searchCancelButton;
    private View editButton;

    private View filterToolContainer;
    private TextView filteredStateText;
    private TextView filteredCountText;
    private TextView completeFilterButton;
    
    private ShelfTopToolBar.EditListener editListener;
    private ShelfTopToolBar.SearchListener searchListener;
    private FilterListener filterListener;

    /**
     * Chooses the label shown by updateFilterInfo; it is set by showFilterMode and put back to
     * NONE by hideToolBar.
     */
    private ReadingStateFilterType filterType = ReadingStateFilterType.NONE;
    /**
     * 0 while hidden; 1, 2 and 3 select the edit, search and filter rows in applyShowMode.
     */
    private int showMode;

    public interface EditListener {
        void onSelectAll();
        void onCompleteEdit();
    }

    public interface SearchListener {
        void onSearchOpen();
        void onQueryChanged(String query);
        void onSearchClose();
    }

    public interface FilterListener {
        void onFilterComplete();
    }

    public ShelfTopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);
        setBackgroundColor(ViewHelper.getColor(this,
                ViewHelper.resolveAttributeResourceId(this, R.attr.topToolBarBackground)));
        initViews();
    }
    
    public int getShowMode() {
        return showMode;
    }

    public void setSearchViewOnKeyListener(OnKeyListener listener) {
        searchEditText.setOnKeyListener(listener);
    }

    private void initViews() {
        // Inflates the layout into this FrameLayout, so every findViewById below depends on those
        // ids being in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.shelf_top_tool_bar, this);
        editToolContainer = findViewById(R.id.edit_tool_container);
        selectedCountText = findViewById(R.id.text_book_selected_count);
        selectAllButton = findViewById(R.id.btn_select_all);
        completeEditButton = findViewById(R.id.btn_complete_edit);
        searchToolContainer = findViewById(R.id.search_tool_container);
        searchEditText = findViewById(R.id.search_edit_text);
        editButton = findViewById(R.id.btn_edit);
        searchCancelButton = findViewById(R.id.search_cancel_button);
        filterToolContainer = findViewById(R.id.filter_tool_container);
        filteredStateText = findViewById(R.id.text_book_filtered_state);
        filteredCountText = findViewById(R.id.text_book_filtered_count);
        completeFilterButton = findViewById(R.id.btn_complete_filter);
        setListeners();
    }
    
    private void setListeners() {
        selectAllButton.setOnClickListener(this);
        completeEditButton.setOnClickListener(this);
        completeFilterButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        // Tapping the clearable field reopens the keyboard through this callback.
        searchEditText.setListener(this::showSearchKeyboard);
        searchCancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    /**
     * Returns false so the editor action is not consumed and its default handling still runs after
     * the keyboard is hidden.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        hideSearchKeyboard();
        return false;
    }
    
    private void showSearchKeyboard() {
        InputMethodUtils.showKeyboard(searchEditText);
    }

    public void setOnEditListener(EditListener listener) {
        editListener = listener;
    }

    public void setOnSearchListener(ShelfTopToolBar.SearchListener listener) {
        searchListener = listener;
    }

    public void setFilterModeClickListener(FilterListener listener) {
        filterListener = listener;
    }

    /**
     * Stores the type before switching modes so that a later updateFilterInfo call describes the
     * new filter.
     */
    public void showFilterMode(int mode, ReadingStateFilterType type) {
        filterType = type;
        applyShowMode(mode);
    }

    public void applyShowMode(int mode) {
        showMode = mode;
        // Fades in when the bar is not on screen or is partly faded; alpha is reset to 0 first only
        // if it is fully opaque, so a cancelled fade-out fades back in from its current alpha.
        animate().cancel();
        if (!isShown() || getAlpha() < 1F) {
            if (getAlpha() == 1F) {
                setAlpha(0F);
            }
            animate().alpha(1F).setDuration(animationDuration);
        }
        setVisibility(View.VISIBLE);
        // A mode other than 1, 2 or 3 makes the bar visible but leaves every tool row as it was.
        switch (mode) {
            case 1: {
                editToolContainer.setVisibility(VISIBLE);
                searchToolContainer.setVisibility(GONE);
                filterToolContainer.setVisibility(GONE);
                // HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it
                // explicitly.
                InputMethodUtils.hideKeyboard(searchEditText, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
            }
            case 2: {
                editToolContainer.setVisibility(GONE);
                searchToolContainer.setVisibility(VISIBLE);
                filterToolContainer.setVisibility(GONE);
                searchEditText.requestFocus();
                InputMethodUtils.showKeyboard(searchEditText);
                break;
            }
            case 3: {
                editToolContainer.setVisibility(GONE);
                searchToolContainer.setVisibility(GONE);
                filterToolContainer.setVisibility(VISIBLE);
                InputMethodUtils.hideKeyboard(searchEditText, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
            }
        }
    }

    public void hideToolBar() {
        // A bar that is already hidden or invisible keeps its current mode and filter type.
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        showMode = 0;
        filterType = ReadingStateFilterType.NONE;
        hideSearchKeyboard();
        // The view becomes GONE only after the fade to alpha 0 completes; applyShowMode can cancel
        // this before it does.
        animate().alpha(0F).setDuration(animationDuration).withEndAction(this::hideView);
    }

    private void hideView() {
        setVisibility(GONE);
    }

    public void hideSearchKeyboard() {
        InputMethodUtils.hideKeyboard(searchEditText);
    }

    public void clearSearchText() {
        searchEditText.setText("");
    }

    public void setSelectedCount(int count, boolean isSelectedAll) {
        selectedCountText.setText(String.valueOf(count));
        // Picks one of two fixed labels so the same button reads as select-all or as deselect,
        // depending on isSelectedAll.
        selectAllButton.setText(isSelectedAll ? "선택 해제" : "전체 선택");
    }

    public void updateFilterInfo(int bookCount) {
        // Only READ gets the first label; every other type, NONE included, gets the second.
        String type = filterType == ReadingStateFilterType.READ ? "읽음" : "읽지 않음";
        filteredStateText.setText(String.format(Locale.getDefault(), "\"%s\" 상태", type));
        filteredCountText.setText(String.format(Locale.getDefault(), "%d", bookCount));
    }

    public void setEditEnabled(boolean enabled) {
        editButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        if (editListener != null) {
            switch (view.getId()) {
                case R.id.btn_select_all: {
                    editListener.onSelectAll();
                    break;
                }
                case R.id.btn_complete_edit: {
                    editListener.onCompleteEdit();
                    break;
                }
            }
        }

        if (searchListener != null) {
            switch (view.getId()) {
                case R.id.search_cancel_button:
                    searchListener.onSearchClose();
                    break;
                case R.id.btn_edit:
                    searchListener.onSearchOpen();
                    break;
            }
        }

        if (filterListener != null) {
            switch (view.getId()) {
                case R.id.btn_complete_filter:
                    filterListener.onFilterComplete();
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every text change, clearSearchText included, and passes the whole current text
        // rather than the changed range.
        if (searchListener != null) {
            searchListener.onQueryChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
