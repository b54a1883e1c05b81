package com.bradeza.app.redesign.ui.common

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows the typed digits inside mask, where each maskNumber character is one digit slot, e.g.
 * "(000) 000 0000" turns "5551234" into "(555) 123 4". The text itself keeps only the digits;
 * anything past the mask's slots is not shown.
 */
class PhoneVisualTransformation(val mask: String, val maskNumber: Char) : VisualTransformation {

    private val maxLength = mask.count { it == maskNumber }

    override fun filter(text: AnnotatedString): TransformedText {
        val digits = text.text.take(maxLength)
        val formatted = StringBuilder()
        var maskIndex = 0
        digits.forEach { digit ->
            // Mask characters are written only up to the slot of the next typed digit.
            while (mask[maskIndex] != maskNumber) formatted.append(mask[maskIndex++])
            formatted.append(digit)
            maskIndex++
        }
        return TransformedText(AnnotatedString(formatted.toString()), PhoneOffsetMapping(digits.length))
    }

    private inner class PhoneOffsetMapping(private val length: Int) : OffsetMapping {
        override fun originalToTransformed(offset: Int): Int {
            val digitsBefore = offset.coerceAtMost(length)
            if (digitsBefore == 0) return 0
            var slots = 0
            var index = 0
            while (slots < digitsBefore) if (mask[index++] == maskNumber) slots++
            return index
        }

        override fun transformedToOriginal(offset: Int): Int =
            mask.take(offset).count { it == maskNumber }.coerceAtMost(length)
    }
}
