package com.jalvinor.books.viewer.reader.lastpage;

import android.view.View;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.api.RecommendationApi;
import com.jalvinor.books.viewer.api.ResourceBookApi;
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents;
import com.jalvinor.books.viewer.main.AuthorsWithAdultOption;
import com.jalvinor.books.viewer.main.UrlHolder;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

/**
 * Handles clicks on the last page's buttons, with kind choosing the action: 0 refreshes, 1 opens
 * the review and logs it, 2 posts the book's authors with the adult option and logs their names, 3
 * opens the recommendation banner link and logs it, and any other value goes to
 * LastPageView.onNotificationClick. Actions go through the view model's dispatch or through RxBus
 * posts, and each analytics event carries the view model's tracking source and the book id.
 */
public final class LastPageClickListener implements View.OnClickListener {
    // Selects which button of the last page this listener handles
    public final int kind;
    public final LastPageView lastPageView;

    public LastPageClickListener(LastPageView lastPageView, int i) {
        this.kind = i;
        this.lastPageView = lastPageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // Each case returns at once, so a single click runs exactly one action.
            case 0:
                lastPageView.viewModel.dispatch(LastPageViewAction.REFRESH);
                return;
            case 1: {
                LastPageView owner = lastPageView;
                owner.viewModel.dispatch(LastPageViewAction.SHOW_REVIEW);
                RxBus.postAnalytics(AnalyticsEvents.LogEvent.LastPage.INSTANCE.selectReview(owner.viewModel.getTrackingSource(),
                        owner.book.getBookId()));
                return;
            }
            case 2: {
                LastPageView owner = lastPageView;
                ResourceBookApi.ResourceBook resourceBook = owner.model.resourceBook;
                List authors;
                // A missing book or author list becomes an empty list, so the authors event is
                // still posted.
                if (resourceBook == null || (authors = resourceBook.getAuthors()) == null) {
                    authors = EmptyList.INSTANCE;
                }
                LastPageInterest model = owner.model;
                String adultOption = model.adultOption;
                RxBus.post(new AuthorsWithAdultOption(authors, adultOption));
                ResourceBookApi.ResourceBook modelBook = model.resourceBook;
                List<ResourceBookApi.Author> authorList;
                String authorNames;
                // authorNames stays null when there is no book or no author list, and the
                // analytics event is then skipped even though the authors event above was already
                // posted.
                if (modelBook != null && (authorList = modelBook.getAuthors()) != null) {
                    authorNames = CollectionsKt.X(authorList, ", ", null, null,
                            new com.pspdfkit.jetpack.compose.interactors.b_2(28), 30);
                } else {
                    authorNames = null;
                }
                if (authorNames != null) {
                    RxBus.postAnalytics(AnalyticsEvents.LogEvent.LastPage.INSTANCE.selectAuthorsContents(owner.viewModel.getTrackingSource(),
                            owner.book.getBookId(), authorNames));
                }
                return;
            }
            case 3: {
                LastPageView owner = lastPageView;
                RecommendationApi.Banner banner = owner.model.banner;
                // Without a banner the click does nothing at all, neither opening a link nor
                // logging.
                if (banner != null) {
                    String link = banner.getLink();
                    RxBus.post(new UrlHolder(link));
                    RxBus.postAnalytics(AnalyticsEvents.LogEvent.LastPage.INSTANCE.selectViewerBanner(owner.viewModel.getTrackingSource(),
                            banner.getLink(), owner.model.getBannerKey(), owner.book.getBookId()));
                }
                return;
            }
            default:
                // Any kind outside 0 to 3 lands here.
                LastPageView.onNotificationClick(lastPageView);
                return;
        }
    }
}
