/*
 * Checks the Validations helpers directly. The password rule returns its failures as a list, and
 * the email, username and phone rules each return a Boolean.
 */
package com.bradeza.app.redesign.utils

import com.bradeza.app.redesign.utils.Validations.Companion.ValidationFailures
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The input rules that registration, profile editing and phone verification rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // a plain rule: no need to start the app
class ValidationsTest {

    @Test
    fun passwordFailuresAreCollectedInOrderAndEmptyStandsAlone() {
        // An empty password reports EMPTY alone, not the other four failures as well.
        assertEquals(listOf(ValidationFailures.EMPTY), Validations.validatePassword(""))
        // "abc" fails four rules, reported in this order: symbols, number, uppercase and length.
        assertEquals(
            listOf(ValidationFailures.SYMBOLS, ValidationFailures.NUMBER, ValidationFailures.UPPERCASE, ValidationFailures.LENGTH),
            Validations.validatePassword("abc"),
        )
        assertTrue(Validations.validatePassword("Secret#2024").isEmpty())
    }

    @Test
    fun emailUsernameAndPhoneRules() {
        assertFalse(Validations.isInvalidEmail("ana.perez@mail.example.com"))
        // A domain part with no dot is rejected.
        assertTrue(Validations.isInvalidEmail("ana@perez"))
        assertTrue(Validations.isValidUsername("ana_p-1.x"))
        assertFalse(Validations.isValidUsername("ana"))
        assertFalse(Validations.isValidUsername("ana perez"))
        // Eleven digits starting with 1 pass, and so do ten digits. Ten digits starting with 1
        // fail.
        assertTrue(Validations.isValidPhoneNumber("15551234567"))
        assertTrue(Validations.isValidPhoneNumber("5551234567"))
        assertFalse(Validations.isValidPhoneNumber("1555123456"))
    }
}
