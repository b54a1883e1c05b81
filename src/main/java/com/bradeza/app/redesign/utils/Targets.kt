/*
 * Enumerates the deep link targets and the query value each one carries.
 */
package com.bradeza.app.redesign.utils

enum class Targets(val value: String) {
    PRIVACY_CENTER("privacy_center"),
    IN_STORE("instore"),
    SURVEY("survey"),
    SETTINGS("settings"),
    REWARDS("rewards"),
}
