/*
 * Declares a final class with no members in the mixpanel package.
 */
package com.bradeza.app.mixpanel;

public final class MixpanelUtil_MembersInjector {
}
