/*
 * Runs the login screen: a two-field form with a confirm button, plus Kakao, Naver, Google and
 * Apple sign-in buttons, with the provider stored in AppPreferences.lastLoginMethod moved into a
 * separately styled last-login row. Social sign-ins and account web pages are all launched through
 * one activity-result launcher registered in onCreate, and every result comes back to
 * processLoginResult. A successful social result stores the platform and date, posts an analytics
 * login event and calls startReplace on the view model it shares with the host activity. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.jalvinor.books.viewer.common.fragment

import android.app.Activity
import androidx.activity.result.ActivityResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.jalvinor.books.viewer.common.util.MessageBar
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.bridge.util.ReactBridgeUtils
import com.jalvinor.books.viewer.common.overrideTransition
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.common.activity.account.FindAccountInfoActivity
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel2
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.reader.DimensionUtils
import com.jalvinor.books.rxbus.RxBus
import app.login.SocialLoginActivity
import launcher.LoginIntentFactory
import app.viewer.zoom.LoginNavigator
import app.databinding.SearchBarBinding

class LoginFragment2 : Fragment() {
  /**
   * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views once its view
   * is destroyed; read it through binding.
   */
  private var _binding: SearchBarBinding? = null
  val screenName: String = "login"

  /**
   * Obtained from the activity's ViewModelProvider, so the same instance is shared with anything
   * else in that activity; assigned in onCreateView, which must run before onViewCreated touches
   * it.
   */
  lateinit var viewModel: ReplaceDeviceViewModel2
  var loginNavigator: LoginNavigator? = null

  /**
   * requireNotNull throws IllegalArgumentException if this is read before onCreateView or after
   * onDestroyView.
   */
  val binding: SearchBarBinding get() = requireNotNull(this._binding)
  /**
   * One launcher serves both the social login screens and FindAccountInfoActivity, so
   * processLoginResult has to tell their results apart.
   */
  lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

  /** The progress dialog of a login in progress. */
  var loadingDialog: android.app.Dialog? = null

  fun showNetworkError(view: View?) = showSnackbar(view)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val contract = ActivityResultContracts.StartActivityForResult()
    // The Activity Result API requires registration before the fragment is started, which is why
    // this is done in onCreate and not on click.
    activityResultLauncher = registerForActivityResult(contract) { result -> processLoginResult(result) }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    this._binding = SearchBarBinding.inflate(inflater, container, false)
    this.viewModel = ViewModelProvider(this.requireActivity()).get(ReplaceDeviceViewModel2::class.java)

    this.binding.viewModel = this.viewModel

    return this.binding.getRoot()
  }


  override fun onDestroyView() {
    super.onDestroyView()
    this._binding = null
  }

  override fun onResume() {
    super.onResume()

    // This refresh runs on every resume as well as in onViewCreated, so a method stored by
    // processLoginResult shows up once the screen is back in front.
    this.updateLoginButtons()

    val activity = requireActivity()
    // Any other host throws IllegalStateException with this message; the check also smart-casts
    // activity so the AppCompatActivity extension can be called.
    check(activity is AppCompatActivity) { "Fragment $this not attached to an AppCompatActivity." }
    activity.setActionBarTitleOnly(getString(R.string.label_login))

    // Both fields give up the keyboard and their focus, so the screen comes back with no field
    // active.
    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.binding.firstEditText.windowToken, 0)
    imm.hideSoftInputFromWindow(this.binding.secondEditText.windowToken, 0)
    this.binding.firstEditText.clearFocus()
    this.binding.secondEditText.clearFocus()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    this.viewModel.let {
      it.loading.observe(this.viewLifecycleOwner, LoginEventHandler(this, 1))
      it.result.observe(this.viewLifecycleOwner, LoginEventHandler(this, 2))
    }

    this.binding.firstEditText.setOnFocusChangeListener(FocusBringToFrontListener(this, 0))
    this.binding.secondEditText.setOnFocusChangeListener(FocusBringToFrontListener(this, 1))

    // The search key on the second field's keyboard acts like the confirm button; returning true
    // consumes that action, while false leaves other actions to the default handling.
    this.binding.secondEditText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        this.binding.confirmButton.performClick()
        return@setOnEditorActionListener true
      }
      return@setOnEditorActionListener false
    }

    this.binding.confirmButton.setOnClickListener(LoginClickListener(this, 0))
    viewModel.result.observe(this.viewLifecycleOwner, LoginEventHandler(this, 0))
    this.binding.titleView.setOnClickListener(LoginClickListener(this, 1))
    this.binding.subtitleView.setOnClickListener(LoginClickListener(this, 2))
    this.binding.counterView.setOnClickListener(LoginClickListener(this, 3))
    this.updateLoginButtons()
    this.binding.leftContainer.setOnClickListener(LoginClickListener(this, 4))
    this.binding.signInKakaoButton.setOnClickListener(LoginClickListener(this, 5))
    this.binding.signInNaverButton.setOnClickListener(LoginClickListener(this, 6))
    this.binding.signInGoogleButton.setOnClickListener(LoginClickListener(this, 7))
    this.binding.signInAppleButton.setOnClickListener(LoginClickListener(this, 8))
  }

  /**
   * A social sign-in that went through (its tokens are stored by then) is recorded as the last
   * login method, and the device is registered next, as after a password login. Results of the
   * account web pages need nothing here.
   */
  fun processLoginResult(result: ActivityResult) {
    // There are two silent exits: a code other than RESULT_OK, or a result whose data holds no
    // EXTRA_PLATFORM string.
    if (result.resultCode != Activity.RESULT_OK) return
    val platform = result.data?.getStringExtra(SocialLoginActivity.EXTRA_PLATFORM) ?: return
    AppPreferences.lastLoginMethod = platform
    // Locale.US keeps the digits ASCII; the text is stored preformatted, and updateLoginButtons
    // shows it verbatim.
    AppPreferences.lastLoginDate = SimpleDateFormat("yyyy.MM.dd", Locale.US).format(Date())
    RxBus.post(AnalyticsEvents.LogLogin(platform))
    viewModel.startReplace()
  }

  fun openWebPage(title: String?, url: String?, screenName: String?) {
    // A null url becomes an empty string before DimensionUtils.buildUrl. Launching through the
    // shared launcher sends the return to processLoginResult, where a result without
    // EXTRA_PLATFORM changes nothing.
    val bundle: Intent = Intent(this.requireContext(), FindAccountInfoActivity::class.java)
      .putExtra("title", title)
      .putExtra("url", DimensionUtils.buildUrl(url.orEmpty()).toString())
      .putExtra("screen_name", screenName)
    activityResultLauncher.launch(bundle)
  }

  fun showSnackbar(view: View?) {
    MessageBar.show(this.requireContext(), this.getString(R.string.toast_cannot_connect_to_server), view, null)
  }

  /**
   * The choice is logged as a login/select event before connectivity is checked, with an empty
   * label for a null method, so offline taps are counted too. When offline, the launch is skipped
   * and a snackbar with no anchor view is shown.
   */
  fun selectLoginMethod(method: String?, isLastLoginMethod: Boolean) {
    val context = requireContext()
    val data = ReactBridgeUtils.pairsToWritableMap(
      "is_last_login_method" to isLastLoginMethod
    )
    AnalyticsEvents.LogEvent("login", "select", method.orEmpty(), data).let(RxBus::post)
    if (NetworkUtils.isConnected()) {
      // 로그인
      val flag = SocialLoginActivity.NO_REQUEST
      activityResultLauncher.launch(LoginIntentFactory.createIntent(context, method, true, this.screenName, isLastLoginMethod))
      val activity = getActivity()
      activity?.overrideTransition(0, 0)
    } else {
      showSnackbar(null)
    }
  }

  fun updateLoginButtons() {
    val method = AppPreferences.lastLoginMethod // kakao, naver, google, apple
    // Any value other than the four listed, including null, hides the last-login row, leaves all
    // four buttons visible and returns early. For "naver", the row appears and the Naver button is
    // hidden, while the Kakao, Google and Apple buttons stay.
    val isLastLoginMethodVisible = listOf("kakao", "naver", "google", "apple").contains(method)
    this.binding.lastLoginContainer.visibility = if (isLastLoginMethodVisible) View.VISIBLE else View.GONE
    this.binding.signInKakaoButton.visibility = if (method == "kakao") View.GONE else View.VISIBLE
    this.binding.signInNaverButton.visibility = if (method == "naver") View.GONE else View.VISIBLE
    this.binding.signInGoogleButton.visibility = if (method == "google") View.GONE else View.VISIBLE
    this.binding.signInAppleButton.visibility = if (method == "apple") View.GONE else View.VISIBLE
    if (!isLastLoginMethodVisible) {
      return
    }
    // The else branch only ever sees "kakao" here, because unknown methods have already returned
    // above.
    val style = when (method) {
      "google" -> Style(R.color.white, R.color.black, R.color.black50, R.drawable.ic_gg, R.drawable.border_background, true)
      "apple" -> Style(R.color.black, R.color.white, R.color.white50, R.drawable.ic_af_wh, R.drawable.background, false)
      "naver" -> Style(R.color.naver_green, R.color.white, R.color.white70, R.drawable.ic_nv_wh, R.drawable.background, false)
      else -> Style(R.color.kakao_yellow, R.color.black, R.color.black50, R.drawable.ic_kcs_wh, R.drawable.background, false)
    }
    this.requireContext()
    val binding: SearchBarBinding = this.binding
    var line1 = when (method) {
      "google" -> "Google"
      "apple" -> "Apple"
      "kakao" -> "카카오"
      "naver" -> "네이버"
      else -> ""
    }
    // The hint joins the provider label with a fixed suffix, so "apple" yields "Apple로 로그인".
    binding.hintView.text = line1 + "로 로그인"
    binding.hintView.setTextColor(DimensionUtils.getColor(style.primaryColor, binding.hintView))
    binding.hintView.setCompoundDrawablesRelativeWithIntrinsicBounds(
      DimensionUtils.getDrawable(style.icon, binding.hintView),
      null,
      null,
      null
    )
    // A bordered style replaces the whole background drawable; the other styles keep the
    // container's current background and recolor it with a tint.
    if (style.hasBorder) {
      binding.leftContainer.background = DimensionUtils.getDrawable(style.backgroundDrawable, binding.leftContainer)
    } else {
      binding.leftContainer.background.setTint(DimensionUtils.getColor(style.backgroundColor, binding.leftContainer))
    }
    // Shows lastLoginDate exactly as processLoginResult formatted it, after a fixed label.
    binding.messageView.text = "마지막 로그인 : " + AppPreferences.lastLoginDate
    binding.messageView.setTextColor(DimensionUtils.getColor(style.secondaryColor, binding.messageView))
  }
}
