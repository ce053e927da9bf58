package callback;

import android.view.View;

/** The click listener a binding sets on one of its views; it passes the view's number on. */
public final class OnClickListener implements View.OnClickListener {
    private final ClickCallback listener;
    private final int sourceId;

    public OnClickListener(ClickCallback listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId);
    }
}
