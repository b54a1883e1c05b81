/*
 * Declares an empty Converters class with no members.
 */
package com.bradeza.util

class Converters
