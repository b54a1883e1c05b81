/*
 * Declares a public class with no members, which Constants extends.
 */
package com.bradeza.app;

public class Constants_BuildGenerated {
}
