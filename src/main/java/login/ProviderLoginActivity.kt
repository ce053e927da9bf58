package login

// The social sign-in screen base under the name the bridge imports.
typealias ProviderLoginActivity = app.login.SocialLoginActivity
