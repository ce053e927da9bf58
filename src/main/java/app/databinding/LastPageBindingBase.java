/*
 * Abstract holder for the last-page screen's twelve views: cover image and background, badge,
 * card, thumbnail, arrow, icon and set belt views, and title, subtitle, footer and count texts.
 * Each is stored once in a final field. It carries no variables and no binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvinor.books.viewer.reader.lastpage.view.CoverBadgeView;
import com.jalvinor.books.viewer.reader.lastpage.view.SetBeltView;

public abstract class LastPageBindingBase extends androidx.databinding.ViewDataBinding {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    /**
     * LastPageBinding repeats this argument order exactly; swapping two arguments of the same type
     * would still compile but store the wrong view in a field.
     */
    public LastPageBindingBase(androidx.databinding.g_2 _bindingComponent, View _root, ImageView coverImage, ImageView coverBackground, TextView titleText, CoverBadgeView coverBadge, CardView cardView, ImageView thumbnailImage, TextView subtitleText, ImageView arrowImage, TextView footerText, SetBeltView setBelt, ImageView iconImage, TextView countText) {
        super(_root, 0, _bindingComponent);
        this.coverImage = coverImage;
        this.coverBackground = coverBackground;
        this.titleText = titleText;
        this.coverBadge = coverBadge;
        this.cardView = cardView;
        this.thumbnailImage = thumbnailImage;
        this.subtitleText = subtitleText;
        this.arrowImage = arrowImage;
        this.footerText = footerText;
        this.setBelt = setBelt;
        this.iconImage = iconImage;
        this.countText = countText;
    }

    public final ImageView arrowImage;

    public final TextView countText;

    public final CardView cardView;

    public final ImageView coverBackground;

    public final CoverBadgeView coverBadge;

    public final ImageView coverImage;

    public final TextView footerText;

    public final ImageView iconImage;

    public final SetBeltView setBelt;

    public final TextView subtitleText;

    public final ImageView thumbnailImage;

    public final TextView titleText;

}
