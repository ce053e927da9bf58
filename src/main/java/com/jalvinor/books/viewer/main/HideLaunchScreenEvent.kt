package com.jalvinor.books.viewer.main

/**
 * Posted (sticky) once the front end has drawn its first screen: the launch screen goes and the
 * main screen turns ready (MainActivity's consumer of [MainMarkerG]).
 */
typealias HideLaunchScreenEvent = MainMarkerG
