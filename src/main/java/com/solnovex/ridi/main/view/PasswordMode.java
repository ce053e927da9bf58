/*
 * Chooses the password dialog's flow: set, remove or check a password.
 */
package com.solnovex.ridi.main.view;

enum PasswordMode {
    SET,
    UNSET,
    CHECK
}
