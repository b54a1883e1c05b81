package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * One box per digit over a hidden text field. onOtpTextChange gets the digits typed so far and
 * whether all otpCount of them are in; input longer than otpCount or with a non-digit is dropped.
 */
@Composable
fun OtpTextField(
    modifier: Modifier = Modifier,
    otpText: String,
    otpCount: Int = 6,
    onOtpTextChange: (String, Boolean) -> Unit
) {
    BasicTextField(
        modifier = modifier,
        value = TextFieldValue(otpText, selection = TextRange(otpText.length)),
        onValueChange = {
            if (it.text.length <= otpCount && it.text.all(Char::isDigit)) {
                onOtpTextChange(it.text, it.text.length == otpCount)
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        decorationBox = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                repeat(otpCount) { index ->
                    // The box for the next digit to type is outlined in the stronger colour.
                    Text(
                        text = otpText.getOrNull(index)?.toString() ?: "",
                        modifier = Modifier
                            .width(40.dp)
                            .border(
                                1.dp,
                                if (index == otpText.length) CheckpointsPalette.DarkCyan else CheckpointsPalette.LightGray,
                                RoundedCornerShape(8.dp)
                            )
                            .padding(vertical = 8.dp),
                        style = TextStyles.h2,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    )
}
