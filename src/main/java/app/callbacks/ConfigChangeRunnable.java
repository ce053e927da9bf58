/*
 * Runnable that, when run, asks the given settings fragment to recompute its panel layout; the
 * kind 0 branch and every other kind both call updatePanelLayout, so kind does not change the
 * outcome.
 */
package app.callbacks;

public final class ConfigChangeRunnable implements Runnable {
    public final int kind;
    public final TypoSettingsFragment fragment;

    public ConfigChangeRunnable(TypoSettingsFragment typoSettingsFragment, int kind) {
        this.kind = kind;
        this.fragment = typoSettingsFragment;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.fragment.updatePanelLayout();
                return;
            }
            default: {
                this.fragment.updatePanelLayout();
                return;
            }
        }
    }
}
