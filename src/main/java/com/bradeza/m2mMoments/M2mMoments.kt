/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.bradeza.m2mMoments

object M2mMoments
