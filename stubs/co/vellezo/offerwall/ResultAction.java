// Stand-in for the offerwall SDK (not served): the completion action of a report whose outcome the consumers already handle.
package co.vellezo.offerwall;

import io.reactivex.functions.Action;

public final class ResultAction implements Action {
    public ResultAction(int kind) {
    }

    @Override
    public void run() {
    }
}
