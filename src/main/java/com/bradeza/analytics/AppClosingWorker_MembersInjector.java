/*
 * Declares a final class with no members in the analytics package.
 */
package com.bradeza.analytics;

public final class AppClosingWorker_MembersInjector {
}
