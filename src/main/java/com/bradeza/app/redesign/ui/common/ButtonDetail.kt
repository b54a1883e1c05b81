/*
 * Holds a button label together with the action to run when pressed.
 */
package com.bradeza.app.redesign.ui.common

class ButtonDetail(val text: String, val action: (() -> Unit))
