/*
 * A five-star rating row driven by touches on the stars area. ACTION_DOWN starts a drag, moves
 * preview a star count with feedback text, and ACTION_UP commits through setRating, which notifies
 * the listener and then flashes the highlight stars. Leaving the vertical bounds ends the drag and
 * redraws the stored rating. The stored rating is kept in 0..5, and -1 is the cancel value, sent
 * by the cancel button or produced by dragging onto the current rating. setup must run first to
 * supply both messages and the listener.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.animation.AnimationEndListener;
import com.solnovex.ridi.common.animation.AnimationFactory;
import com.solnovex.ridi.common.helper.ViewHelper;

import java.util.Locale;

/// 별점 매기기 뷰. 경계 영역에서 드래그를 취소할 수 있다.
public class SwipeRatingView extends LinearLayout implements View.OnTouchListener {
    // 각 별점 이미지
    private int[] starIds = {
            R.id.rating_star_1,
            R.id.rating_star_2,
            R.id.rating_star_3,
            R.id.rating_star_4,
            R.id.rating_star_5,
    };

    // 각 별점에 대응되는 하이라이트 별점 이미지
    private int[] highlightedStarIds = {
            R.id.rating_highlighted_star_1,
            R.id.rating_highlighted_star_2,
            R.id.rating_highlighted_star_3,
            R.id.rating_highlighted_star_4,
            R.id.rating_highlighted_star_5,
    };

    // 기본 안내 메세지
    private String defaultMessage;
    // 평가가 완료된 후 안내 메세지
    private String ratedMessage;
    // 각 별점에 대한 메시지
    private TextView feedbackMessageView;
    private TextView explainMessageView;
    private TextView ratingTextView;
    // 방금 한 별점을 취소하는 버튼
    private TextView cancelButton;
    private View starsView;

    /**
     * True from an in-bounds ACTION_DOWN until up, cancel or leaving bounds; it decides which
     * messages show and how -1 is drawn.
     */
    private boolean dragging;
    private RatingListener ratingListener;
    // 별점. 클 수록 좋은 것.
    private int rating;

    public SwipeRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.reader_swipe_rating_view, this);

        feedbackMessageView = (TextView)findViewById(R.id.feedback_message);
        explainMessageView = (TextView)findViewById(R.id.explain_message);
        ratingTextView = (TextView)findViewById(R.id.rating_message);
        Typeface ratingFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/review_num.ttf");
        ratingTextView.setTypeface(ratingFont);

        cancelButton = (TextView)findViewById(R.id.rating_cancel_button);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        starsView = findViewById(R.id.rating_stars_view);
        starsView.setOnTouchListener(this);
    }

    // View Handler
    private void onCancelClicked(View view) {
        // Stored ratings are 0..5, so -1 always differs: the listener gets -1 and the stored
        // rating becomes 0.
        setRating(-1);
    }

    public void setup(int initRating, String defaultMessage, String ratedMessage, RatingListener ratingListener) {
        this.defaultMessage = defaultMessage;
        this.ratedMessage = ratedMessage;
        this.ratingListener = ratingListener;
        // The initial rating is drawn and stored without notifying the listener.
        applyRating(initRating, false);
    }

    // 터치가 세로 경계를 벗어나면 드래그를 취소한다.
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        float relX = e.getX();
        float relY = e.getY();

        // Only the vertical bound ends the drag; horizontal overflow is clamped later by
        // positionToRating.
        if (relY < 0 || relY > v.getHeight()) {
            endDrag();
            return false;
        }

        // Computed for every action, including DOWN, where it is not used.
        int rating = positionToRating(relX);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDrag();
                break;
            case MotionEvent.ACTION_UP:
                // UP commits only when the drag began with an in-bounds DOWN.
                if (dragging) {
                    commitRating(rating);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateStarImages(rating);
                }
                break;
        }
        return true;
    }

    /**
     * Maps x to 1..5, e.g. width 500 and x=230 give (int)(0.46*5)+1 = 3. Left of the stars gives
     * 1, or -1 with no rating yet; right of them gives 5. A result equal to the current rating
     * becomes -1, so dragging onto it previews cancellation.
     */
    private int positionToRating(float x) {
        int rating;

        if (x < 0) {
            rating = (this.rating > 0 ? 1 : -1);
        } else if (x > starsView.getWidth()) {
            rating = starIds.length;
        } else {
            rating = (int) ((x / starsView.getWidth()) * starIds.length) + 1;
        }
        return rating == this.rating ? -1 : rating;
    }

    private void startDrag() {
        dragging = true;
    }

    private void endDrag() {
        dragging = false;
        // With dragging cleared, the stored rating is redrawn and the explain message returns.
        updateStarImages(rating);
    }

    private void commitRating(int rating) {
        // Clearing dragging first makes a committed -1 draw zero stars and show the explain text
        // instead of the drag preview.
        dragging = false;
        setRating(rating);
        // Runs after setRating, so it flashes as many stars as the newly stored rating; a cancel
        // stores 0 and flashes none.
        animateHighlightedStars();
    }

    // Rating logic
    public void setRating(int rating) {
        applyRating(rating, true);
    }

    public void applyRating(int rating, boolean isNotify) {
        // The listener gets the raw value, which may be -1, and only when it differs from the
        // stored one.
        if (isNotify && this.rating != rating && ratingListener != null) {
            ratingListener.onRatingChanged(rating);
        }
        // Stars are drawn before the field is updated, so the drag case for -1 still reads the old
        // rating.
        updateStarImages(rating);
        // Clamped into 0..5, so -1 is stored as 0.
        this.rating = Math.max(0, Math.min(starIds.length, rating));
    }

    private void updateStarImages(int rating) {
        // 음수 값이 들어왔는데 드래그 중인 경우 별은 원래 값으로 표시
        int starCount = rating;
        // When not dragging, -1 fails every i < starCount test and shows all base stars.
        if (rating == -1 && dragging) {
            starCount = this.rating;
        }

        for (int i = 0; i < starIds.length; ++i) {
            ImageView starImage = (ImageView) findViewById(starIds[i]);
            if (i < starCount) {
                starImage.setImageResource(R.drawable.ic_star_checked);
            } else {
                starImage.setImageResource(R.drawable.ic_star_base);
            }
        }
        updateMessages(rating);
    }

    private void updateMessages(int rating) {
        // During a drag only the feedback line shows; afterwards the explain text shows, plus the
        // score and cancel button when the rating is above 0.
        if (dragging) {
            updateFeedbackText(rating);
            feedbackMessageView.setVisibility(VISIBLE);
            explainMessageView.setVisibility(GONE);
            ratingTextView.setVisibility(GONE);
            cancelButton.setVisibility(GONE);
        } else {
            updateExplainText(rating);
            feedbackMessageView.setVisibility(GONE);
            explainMessageView.setVisibility(VISIBLE);

            if (rating > 0) {
                ratingTextView.setVisibility(VISIBLE);
                cancelButton.setVisibility(VISIBLE);
            } else {
                ratingTextView.setVisibility(GONE);
                cancelButton.setVisibility(GONE);
            }
        }

    }

    private void setFeedbackMessageBackground(int rating) {
        Drawable background;
        // The grey background is used for the cancel value -1 during a drag.
        if (rating > 0) {
            background = ViewHelper.getDrawable(this, R.drawable.bg_rating_feedback);
        } else {
            background = ViewHelper.getDrawable(this, R.drawable.bg_rating_feedback_grey);
        }
        ViewHelper.setBackground(feedbackMessageView, background);
    }

    private void updateFeedbackText(int rating) {
        setFeedbackMessageBackground(rating);
        // A value with no case, such as 0, leaves the previous text in place.
        switch (rating) {
            case -1:
                feedbackMessageView.setText("별점 취소");
                break;
            case 1:
                feedbackMessageView.setText("별로예요");
                break;
            case 2:
                feedbackMessageView.setText("그저그래요");
                break;
            case 3:
                feedbackMessageView.setText("보통이에요");
                break;
            case 4:
                feedbackMessageView.setText("좋아요");
                break;
            case 5:
                feedbackMessageView.setText("최고예요");
                break;
        }
    }

    private void updateExplainText(int rating) {
        if (rating > 0) {
            explainMessageView.setText(ratedMessage);
            // For example 4 shows "4.0"; Locale.US keeps ASCII digits whatever the device locale.
            ratingTextView.setText(String.format(Locale.US, "%d.0", rating));
        } else {
            explainMessageView.setText(defaultMessage);
        }
    }

    // Animation
    private void animateHighlightedStars() {
        // Each highlighted star becomes visible and fades in, then its end listener fades it out
        // and sets it GONE.
        for (int i = 0; i < rating; ++i) {
            final ImageView view = (ImageView) findViewById(highlightedStarIds[i]);
            view.setVisibility(VISIBLE);
            view.startAnimation(AnimationFactory.createAlphaAnimation(0.0F, 1.0F, 250, false, new DecelerateInterpolator(), new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    AlphaAnimation hideAnimation = AnimationFactory.createAlphaAnimation(1.0F, 0.0F, 250, false, new AccelerateInterpolator(), new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setVisibility(GONE);
                        }
                    }
                    );
                    view.startAnimation(hideAnimation);
                }
            }));
        }
    }
}
