/*
 * Declares a final class with no members in the redesign package.
 */
package com.bradeza.app.redesign;

public final class CheckPointsApp_ComponentTreeDeps {
}
