package com.pspdfkit.jetpack.compose.utilities

/**
 * A [NonFragmentActivityException] is thrown when you try to use the DocumentView composable
 * without a FragmentActivity.
 */
public class NonFragmentActivityException :
    IllegalStateException(
        "You need to use a fragment activity in order to use the DocumentView composable.",
    )
