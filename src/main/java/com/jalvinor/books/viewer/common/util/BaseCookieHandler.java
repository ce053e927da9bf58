/*
 * Abstract CookieHandler subclass that adds nothing; subclasses supply get and put.
 */
package com.jalvinor.books.viewer.common.util;

import java.net.CookieHandler;

public abstract class BaseCookieHandler extends CookieHandler {
}
