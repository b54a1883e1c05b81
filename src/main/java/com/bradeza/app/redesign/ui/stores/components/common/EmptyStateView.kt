/*
 * Draws a centred, white, full-width empty state made of an icon, a title, a message and one
 * button that reports taps through onButtonClick. Each text defaults to a stores tab string
 * resource, so a caller need pass only the click handler, as the preview does.
 */
package com.bradeza.app.redesign.ui.stores.components.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsButton

/**
 * The defaults call stringResource, which is composable, so they are resolved from resources
 * during composition whenever the caller omits them.
 */
@Composable
fun EmptyState(
	@DrawableRes icon: Int = R.drawable.image_empty_locations,
	title: String = stringResource(R.string.stores_tab_empty_state_title),
	message: String = stringResource(R.string.stores_tab_empty_state_message),
	buttonText: String = stringResource(R.string.stores_tab_empty_state_button),
	onButtonClick: () -> Unit,
) {
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.background(color = Color.White)
			.padding(horizontal = 32.dp),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		// The Unspecified tint draws the drawable in its own colours instead of tinting it with
		// the content colour.
		Icon(
			painter = painterResource(id = icon),
			contentDescription = "",
			modifier = Modifier.align(Alignment.CenterHorizontally),
			tint = Color.Unspecified,
		)

		Text(
			text = title,
			modifier = Modifier
				.align(Alignment.CenterHorizontally)
				.padding(top = 28.dp),
			textAlign = TextAlign.Center,
			style = TextStyles.h3,
		)

		Text(
			text = message,
			modifier = Modifier.align(Alignment.CenterHorizontally),
			textAlign = TextAlign.Center,
			style = TextStyles.body,
		)

		// The button takes 90% of the width left inside the column after the 32 dp side padding.
		CheckpointsButton(
			text = buttonText,
			modifier = Modifier
				.fillMaxWidth(0.9f)
				.padding(top = 36.dp),
			onClick = onButtonClick
		)
	}
}

@Preview
@Composable
fun emptyStatePreview() {
	EmptyState(onButtonClick = {})
}
