/*
 * Abstract View base that offers subclasses only the single-context constructor.
 */
package view.base;

import android.content.Context;
import android.view.View;

public abstract class BaseCustomView extends View {

    public BaseCustomView(Context context) {
        super(context);
    }

}
