/*
 * Builds a row of popup items from a caller-chosen list of Action values and shows it in an
 * ActionPopup anchored to anchorView, just below the selection rectangle. Most item clicks post an
 * event to the EventBus and then close the popup through postEvent. The underline and change-color
 * items instead close the row and open a second popup of color items built by showColorPicker. The
 * popup field is the single shared state: showPopup refuses to open while one is showing, so every
 * switch between popups must call dismissPopup first.
 */
package com.solnovex.ridi.reader;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.EventBus;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.reader.annotations.HighlightManager;
import com.solnovex.ridi.reader.annotations.models.Annotation;
import com.solnovex.ridi.reader.view.popup.ActionItem;
import com.solnovex.ridi.reader.view.popup.ActionPopup;
import com.solnovex.ridi.reader.view.popup.ColorActionItem;
import com.solnovex.ridi.reader.view.popup.IconActionItem;
import com.solnovex.ridi.reader.view.popup.TextActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds popup window from actions
 */
public class SelectionPopupController {

    /**
     * Item order follows the order of this list. MORE adds no item of its own; it flags the item
     * added just before it.
     */
    public enum Action {
        HIGHLIGHT, MEMO, TTS, SEARCH, SHARE, REMOVE_HIGHLIGHT, CHANGE_HIGHLIGHT_COLOR, CONTINUE_SELECTION, CONTINUE_AUTO_HIGHLIGHT, MORE
    }

    /**
     * Used both as the popup anchor and as the view from which underline drawables are resolved.
     */
    protected final View anchorView;
    /**
     * Current popup, or null. It is set by showPopup and cleared only by dismissPopup.
     */
    private ActionPopup popup;

    public SelectionPopupController(View anchorView) {
        this.anchorView = anchorView;
    }


    private ActionItem createHighlightItem() {
        // The stored color index selects a HighlightManager.Color. The label is chosen by the
        // color's alpha: a nonzero alpha gives the first label, and zero alpha gives the second.
        HighlightManager.Color color = HighlightManager.Color.values()[HighlightColorStore.getHighlightColorIndex()];
        TextActionItem highlightItem = new TextActionItem();
        highlightItem.setText(Color.alpha(color.value) > 0 ? "형광펜" : "밑줄");
        highlightItem.setOnClickListener(this::onHighlightClicked);
        return highlightItem;
    }

    /**
     * Passes true to getUnderlineIcon to get the large icon variant for the action row. Color
     * picker items get the small variant instead.
     */
    private ActionItem createIconItem(int color, View.OnClickListener onclick) {
        IconActionItem iconActionItem = new IconActionItem();
        iconActionItem.setIcon(getUnderlineIcon(color, true));
        iconActionItem.setOnClickListener(onclick);
        return iconActionItem;
    }

    /**
     * Opens the color picker with no annotation, so a color chosen there is posted as a
     * HighlightEvent.
     */
    private ActionItem createUnderlineItem(RectF selection, int color) {
        return createIconItem(color, view -> onUnderlineClicked(selection, view));
    }

    /**
     * The icon shows the annotation's current color. A click opens the picker bound to that
     * annotation, so the chosen color goes out as a HighlightAddEvent.
     */
    private ActionItem createChangeColorItem(RectF selection, Annotation annotation) {
        return createIconItem(annotation.getColor(), view -> onChangeColorClicked(selection, annotation, view));
    }

    /**
     * Which event a click posts depends on whether an annotation is given. With one, it posts
     * HighlightAddEvent for that annotation; without one, it posts HighlightEvent with only the
     * color.
     */
    protected ActionItem createColorItem(Annotation annotation, HighlightManager.Color color) {
        ColorActionItem colorActionItem = new ColorActionItem();
        colorActionItem.setIcon(getUnderlineIcon(color.value, false));
        if (annotation != null) {
            colorActionItem.setOnClickListener(view -> onColorSelected(annotation, color, view));
        } else {
            colorActionItem.setOnClickListener(view -> onNewColorSelected(color, view));
        }
        return colorActionItem;
    }

    /**
     * Here annotation is null when the popup came from the color overload of showActions. It is
     * passed into the event unchanged.
     */
    private ActionItem createMemoItem(Annotation annotation) {
        TextActionItem memoActionItem = new TextActionItem();
        memoActionItem.setText("메모");
        memoActionItem.setOnClickListener(view -> onMemoClicked(annotation, view));
        return memoActionItem;
    }

    private ActionItem createSearchItem() {
        TextActionItem searchActionItem = new TextActionItem();
        searchActionItem.setText("검색");
        searchActionItem.setOnClickListener(this::onSearchClicked);
        return searchActionItem;
    }

    private ActionItem createShareItem(Annotation annotation) {
        TextActionItem shareActionItem = new TextActionItem();
        shareActionItem.setText("공유");
        shareActionItem.setOnClickListener(view -> onShareClicked(annotation, view));
        return shareActionItem;
    }

    private ActionItem createRemoveItem(Annotation annotation) {
        TextActionItem removeActionItem = new TextActionItem();
        removeActionItem.setText("삭제");
        removeActionItem.setOnClickListener(view -> onRemoveHighlightClicked(annotation, view));
        return removeActionItem;
    }

    private ActionItem createTtsItem() {
        TextActionItem ttsActionItem = new TextActionItem();
        ttsActionItem.setText("듣기");
        ttsActionItem.setOnClickListener(this::onTtsClicked);
        return ttsActionItem;
    }

    private ActionItem createContinueSelectionItem() {
        TextActionItem continueSelectionItem = new TextActionItem();
        continueSelectionItem.setText("문장 이어서 선택하기");
        continueSelectionItem.setOnClickListener(this::onContinueSelectionClicked);
        return continueSelectionItem;
    }

    private ActionItem createContinueAutoHighlightItem() {
        TextActionItem continueAutoHighlightItem = new TextActionItem();
        continueAutoHighlightItem.setText("형광펜 이어서 남기기");
        continueAutoHighlightItem.setOnClickListener(this::onContinueAutoHighlightClicked);
        return continueAutoHighlightItem;
    }

    /**
     * For a selection with no annotation. Items that take an annotation, such as memo, share and
     * remove, receive null.
     */
    public void showActions(List<Action> actions, RectF selection, int color) {
        buildActions(actions, selection, null, color);
    }

    /**
     * The annotation must be non-null, because its color is read here to draw the underline icon.
     */
    public void showActions(List<Action> actions, RectF selection, Annotation annotation) {
        buildActions(actions, selection, annotation, annotation.getColor());
    }

    /**
     * HIGHLIGHT adds two items, a text item and an underline icon. Example: [HIGHLIGHT, MEMO,
     * MORE] yields three items, and the memo item is marked show-more.
     */
    private void buildActions(List<Action> actions, RectF selection, Annotation annotation, int color) {
        List<ActionItem> originalItems = new ArrayList<ActionItem>();
        for (Action action : actions) {
            switch (action) {
                case HIGHLIGHT:
                    originalItems.add(createHighlightItem());
                    originalItems.add(createUnderlineItem(selection, color));
                    break;
                case MEMO:
                    originalItems.add(createMemoItem(annotation));
                    break;
                case TTS:
                    originalItems.add(createTtsItem());
                    break;
                case SEARCH:
                    originalItems.add(createSearchItem());
                    break;
                case SHARE:
                    originalItems.add(createShareItem(annotation));
                    break;
                case REMOVE_HIGHLIGHT:
                    originalItems.add(createRemoveItem(annotation));
                    break;
                case CHANGE_HIGHLIGHT_COLOR:
                    originalItems.add(createChangeColorItem(selection, annotation));
                    break;
                case CONTINUE_SELECTION:
                    originalItems.add(createContinueSelectionItem());
                    break;
                case CONTINUE_AUTO_HIGHLIGHT:
                    originalItems.add(createContinueAutoHighlightItem());
                    break;
                case MORE:
                    // MORE must follow at least one other action. If it comes first, the list is
                    // empty and get(-1) throws IndexOutOfBoundsException.
                    originalItems.get(originalItems.size() - 1).setShowMore(true);
                    break;
            }
        }
        showPopup(selection, originalItems);
    }

    private void showColorPicker(RectF selection, Annotation annotation) {
        List<ActionItem> originalItems = new ArrayList<ActionItem>();
        // Builds one small color item per color from HighlightColorFactory. The annotation
        // argument decides which event those items post.
        for (HighlightManager.Color color : HighlightColorFactory.getColors(this)) {
            originalItems.add(createColorItem(annotation, color));
        }
        showPopup(selection, originalItems);
    }

    /**
     * Does nothing while a popup is showing. Callers that switch popups must dismiss first, as
     * onUnderlineClicked and onChangeColorClicked do.
     */
    private void showPopup(RectF selection, List<ActionItem> originalItems) {
        // Extend selection bounds downward by a small margin
        if (!isPopupShowing()) {
            // Works on a copy, so pushing the bottom down by 15 leaves the caller's selection
            // rectangle unchanged.
            RectF popupPosition = new RectF(selection);
            popupPosition.bottom += 15.0F;
            popup = new ActionPopup(anchorView);
            popup.setCancelable(true);
            popup.show(originalItems, popupPosition);
        }
    }

    /**
     * Dismisses before opening the picker, because showPopup would otherwise skip it while the row
     * is still showing.
     */
    private void onUnderlineClicked(RectF selection, View view) {
        dismissPopup();
        showColorPicker(selection, null);
    }

    /**
     * Posts HighlightEvent with no color. onNewColorSelected instead posts one carrying the chosen
     * color.
     */
    final void onHighlightClicked(View view) {
        postEvent(new HighlightEvent());
    }

    final void onMemoClicked(Annotation annotation, View view) {
        postEvent(new MemoEvent(annotation));
    }

    private void onTtsClicked(View view) {
        postEvent(new TtsEvent());
    }

    private void onShareClicked(Annotation highlight, View view) {
        postEvent(new ShareEvent(highlight));
    }

    private void onRemoveHighlightClicked(Annotation highlight, View view) {
        postEvent(new RemoveHighlightEvent(highlight));
    }

    final void onSearchClicked(View view) {
        postEvent(new SearchEvent());
    }

    private void onChangeColorClicked(RectF selection, Annotation highlight, View view) {
        dismissPopup();
        showColorPicker(selection, highlight);
    }

    private void onColorSelected(Annotation annotation, HighlightManager.Color color, View view) {
        postEvent(new HighlightAddEvent(annotation, color));
    }

    private void onNewColorSelected(HighlightManager.Color color, View view) {
        postEvent(new HighlightEvent(color));
    }

    /**
     * This and the continue-auto-highlight handler post the same DismissPopupEvent; the two items
     * differ only in their label.
     */
    private void onContinueSelectionClicked(View view) {
        postEvent(new DismissPopupEvent());
    }

    private void onContinueAutoHighlightClicked(View view) {
        postEvent(new DismissPopupEvent());
    }


    /**
     * Thanks to the null check, repeated calls do nothing.
     */
    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Also returns false when the popup was closed by the popup itself, since the field stays set
     * until dismissPopup clears it.
     */
    public boolean isPopupShowing() {
        return popup != null && !popup.isDismissed();
    }

    /**
     * RED_UL gets fixed underline drawables, with the selected variant used for the large size.
     * Every other color gets its icon from HighlightColorFactory.
     */
    private Drawable getUnderlineIcon(int color, boolean iconSize) {
        if (color == HighlightManager.Color.RED_UL.value) {
            if (iconSize) {
                return ViewHelper.getDrawable(anchorView, R.drawable.action_popup_underline_selected);
            } else {
                return ViewHelper.getDrawable(anchorView, R.drawable.action_popup_underline);
            }
        } else {
            return HighlightColorFactory.getColorIcon(this, color, iconSize);
        }
    }

    /**
     * Every click handler except underline and change-color ends here. The event is posted first
     * and the popup is dismissed afterwards.
     */
    private void postEvent(Object event) {
        EventBus.post(event);
        dismissPopup();
    }


}
