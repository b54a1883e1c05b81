/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.bradeza.app.smaato

object SmaatoAds
