/*
 * Top toolbar of the shelf page with two panels: an edit panel with selected count, select-all and
 * finish buttons, and a search panel with a clearable text field, edit and cancel buttons. show
 * picks the panel and fades the bar in; hide fades it out and sets it to GONE once the animation
 * ends. Clicks and text changes go to an EditActionListener and a SearchListener. Each is optional
 * and set after construction.
 */
package com.solnovex.ridi.main.view.library;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.animation.AnimationEndListener;
import com.solnovex.ridi.common.animation.AnimationFactory;
import com.solnovex.ridi.common.helper.KeyboardHelper;
import com.solnovex.ridi.common.helper.ViewHelper;

import org.droidparts.widget.ClearableEditText;

public class ShelfTopToolBar extends FrameLayout implements TextWatcher, View.OnClickListener {
    /**
     * True from show until hide is called; hide clears it right away, before the fade-out ends.
     */
    private boolean active;
    private SearchListener searchListener;
    private EditActionListener editListener;
    private TextView selectedCountText;
    private TextView selectAllButton;
    private View completeEditButton;
    private View editToolContainer;
    private View searchToolContainer;
    private View editButton;
    private View searchCancelButton;
    private ClearableEditText searchEditText;

    public ShelfTopToolBar(final Context context) {
        this(context, null);
    }

    public ShelfTopToolBar(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public ShelfTopToolBar(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.active = false;
        this.setClickable(true);
        this.setBackgroundColor(ViewHelper.getColor((View) this, ViewHelper.resolveAttribute((View) this, R.attr.topToolBarBackground)));
        this.initViews();
    }

    public boolean isActive() {
        return this.active;
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.shelf_top_tool_bar, this);
        this.editToolContainer = this.findViewById(R.id.edit_tool_container);
        this.selectedCountText = (TextView) this.findViewById(R.id.text_book_selected_count);
        this.selectAllButton = (TextView) this.findViewById(R.id.btn_select_all);
        this.completeEditButton = this.findViewById(R.id.btn_complete_edit);
        this.searchToolContainer = this.findViewById(R.id.search_tool_container);
        this.searchEditText = (ClearableEditText) this.findViewById(R.id.search_edit_text);
        this.editButton = this.findViewById(R.id.btn_edit);
        this.searchCancelButton = this.findViewById(R.id.search_cancel_button);
        this.bindListeners();
    }

    private void bindListeners() {
        this.selectAllButton.setOnClickListener(this);
        this.completeEditButton.setOnClickListener(this);
        this.searchEditText.addTextChangedListener(this);
        // Any editor action hides the keyboard.
        this.searchEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> onEditorAction(textView, actionId, keyEvent));
        this.searchEditText.setListener(() -> hideSearchKeyboard());
        this.searchCancelButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
    }

    /**
     * Returning false leaves the editor action unconsumed, so the text field's default handling
     * still runs.
     */
    final boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        this.hideKeyboard();
        return false;
    }

    final void hideSearchKeyboard() {
        KeyboardHelper.showKeyboard(this.searchEditText);
    }

    public void setOnEditListener(final EditActionListener editListener) {
        this.editListener = editListener;
    }

    public void setOnSearchListener(final SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void show(final int n) {
        // Fades in only when the bar is not on screen. It starts from 0 if alpha is 1, otherwise
        // from the current alpha; for example 0.4 fades to 1 over 200 ms.
        if (!this.isShown()) {
            AnimationFactory.animateAlpha((View) this, (this.getAlpha() == 1.0f) ? 0.0f : this.getAlpha(), 1.0f, 200, false, null);
        }
        this.active = true;
        this.setVisibility(View.VISIBLE);
        // Mode 1 shows the edit panel and hides the keyboard. Any other value, such as the 2 used
        // when returning to search, shows the search panel and gives the text field focus and the
        // keyboard.
        final boolean b = n == 1;
        this.editToolContainer.setVisibility(b ? View.VISIBLE : View.GONE);
        this.searchToolContainer.setVisibility(b ? View.GONE : View.VISIBLE);
        if (!b) {
            this.searchEditText.requestFocus();
            KeyboardHelper.showKeyboard(this.searchEditText);
        } else {
            KeyboardHelper.hideSoftInput(this.searchEditText, 1);
        }
    }

    public void hide() {
        // Does nothing unless the bar is VISIBLE, so a second hide during the fade does not start
        // another animation.
        if (this.getVisibility() == View.VISIBLE) {
            this.active = false;
            this.hideKeyboard();
            // Visibility becomes GONE only when the fade ends, so the bar stays in the layout
            // until then.
            this.startAnimation(AnimationFactory.createAlphaAnimation(this.getAlpha(), 0.0f, 200, false, null, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    setVisibility(View.GONE);
                }
            }));
        }
    }

    public void hideKeyboard() {
        KeyboardHelper.hideKeyboard(this.searchEditText);
    }

    public void clearSearchText() {
        // Setting the text fires onTextChanged, so a set SearchListener receives the empty string.
        this.searchEditText.setText((CharSequence) "");
    }

    public void setSelectedCount(final int n, final boolean b) {
        this.selectedCountText.setText((CharSequence) String.valueOf(n));
        // The select-all button shows one of two labels, chosen by whether everything is selected.
        this.selectAllButton.setText((CharSequence) (b ? "\uc120\ud0dd \ud574\uc81c" : "\uc804\uccb4 \uc120\ud0dd"));
    }

    public void setEditEnabled(final boolean b) {
        this.editButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View view) {
        // Each listener is checked on its own, and a click reaches one only if it is set and the
        // view id is one of its two buttons.
        if (this.editListener != null) {
            switch (view.getId()) {
                case R.id.btn_select_all: {
                    this.editListener.onSelectAllClick();
                    break;
                }
                case R.id.btn_complete_edit: {
                    this.editListener.onCompleteEditClick();
                    break;
                }
            }
        }
        if (this.searchListener != null) {
            switch (view.getId()) {
                case R.id.search_cancel_button: {
                    this.searchListener.onCancelClick();
                    break;
                }
                case R.id.btn_edit: {
                    this.searchListener.onEditClick();
                    break;
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        // Forwards each change of the search text, typed or set in code, as a full string.
        if (this.searchListener != null) {
            this.searchListener.onSearchTextChanged(charSequence.toString());
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }
}
