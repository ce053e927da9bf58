// Not a stand-in: the served CircularProgressBar library's drawable builder
// (fr.castorflex.android.circularprogressbar.CircularProgressDrawable.Builder) under the name the
// loading views import.
package spinner

typealias SpinnerDrawableBuilder = fr.castorflex.android.circularprogressbar.CircularProgressDrawable.Builder
