/*
 * Stand-in for PersistentCookieJar's ClearableCookieJar (com.github.franmontiel:PersistentCookieJar),
 * which no registry here serves: the interface only, as the framework's AppCookieJar implements it.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Unlike the library's interface, this declares no clearSession() or clear().
 */
public interface ClearableCookieJar extends CookieJar {
}
