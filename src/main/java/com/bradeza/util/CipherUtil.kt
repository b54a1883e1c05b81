/*
 * Holds one shared CipherUtil, reachable only through instance, because the constructor is
 * private.
 */
package com.bradeza.util

class CipherUtil private constructor() {

    companion object {
        val instance = CipherUtil()
    }

}
