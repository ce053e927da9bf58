package com.jalvinor.books.viewer.main

/**
 * Posted (sticky) once the front end has drawn its first screen, so the launch screen can go.
 */
class HideLaunchScreenEvent
