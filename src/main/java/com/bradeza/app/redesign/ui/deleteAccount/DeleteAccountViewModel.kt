/*
 * Declares a class with no body, members or supertype.
 */
package com.bradeza.app.redesign.ui.deleteAccount

class DeleteAccountViewModel
