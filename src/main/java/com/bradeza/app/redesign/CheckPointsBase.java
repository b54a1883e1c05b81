/*
 * Declares an empty abstract class in the redesign package.
 */
package com.bradeza.app.redesign;

public abstract class CheckPointsBase {
}
