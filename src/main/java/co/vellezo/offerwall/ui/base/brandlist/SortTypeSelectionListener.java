/*
 * Turns a spinner selection on the toolbox row into an Ad.SortType and passes it to the holder's
 * onSelect callback, if one is set.
 */
package co.vellezo.offerwall.ui.base.brandlist;

import android.view.View;
import android.widget.AdapterView;

import co.vellezo.offerwall.data.Ad;

import kotlin.jvm.functions.Function1;

public final class SortTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ToolboxViewHolder list;

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int n6, long l6) {
        Function1 onSelect = this.list.getOnSelect();
        if (onSelect != null) {
            // The position n6 goes straight into SortType.fromValue, so the spinner entries must
            // follow the order of the sort values.
            onSelect.invoke(Ad.SortType.Companion.fromValue(n6));
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    public SortTypeSelectionListener(ToolboxViewHolder holder) {
        this.list = holder;
    }
}
