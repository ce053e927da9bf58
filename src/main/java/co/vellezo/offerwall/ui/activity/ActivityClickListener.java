/*
 * Click handler that closes the activity it was built with.
 */
package co.vellezo.offerwall.ui.activity;

import android.view.View;

import co.vellezo.offerwall.ui.base.BaseActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity target;

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            // Kind 0 casts the target to OfwDetailActivity and any other kind to OfwListActivity;
            // a target of the other type throws ClassCastException on click.
            case 0:
                ((OfwDetailActivity)this.target).finish();
                return;
            default:
                ((OfwListActivity)this.target).finish();
                return;
        }
    }

    public ActivityClickListener(BaseActivity baseActivity, int i6) {
        this.kind = i6;
        this.target = baseActivity;
    }
}
