/*
 * Shows a two-step tutorial card for the stores screen, with a preview that renders it. Visibility
 * lives in state keyed on the visible parameter. Step state decides which title, styled body,
 * progress label and button text are written into remembered holders on each composition. The
 * bottom button switches between steps 1 and 2, and the close box hides the card and calls
 * closedAction; both send a "stores_tutorial_clicked" event whose action says which control was
 * used. The card's position in the root is logged when it is placed and again when its global
 * position changes.
 */
package com.bradeza.app.redesign.ui.stores.components.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.getDarkCyan
import com.bradeza.app.redesign.utils.sendEvent
import logging.AppLogger

@Composable
fun StoresTutorialView(
    visible: Boolean,
    modifier: Modifier,
    closedAction: () -> Unit,
) {
    // Remembered without a key, so the step outlives hiding and reshowing the card while this
    // composable stays in composition. Only 1 and 2 are ever set, and any value other than 1
    // renders step 2.
    val step = remember { mutableStateOf(1) }

    // The caller's modifier comes first in this chain, and the chain goes on the Card. The logged
    // coordinates are therefore the card's own, and one layout pass can write two log lines under
    // the same tag.
    val loggedModifier = modifier.onPlaced { layoutCoordinates: LayoutCoordinates ->
        AppLogger.tag("StoresDialog")
            .log("x: ${layoutCoordinates.positionInRoot().x} -- y:${layoutCoordinates.positionInRoot().y}")
    }.onGloballyPositioned {
        AppLogger.tag("StoresDialog")
            .log("x: ${it.positionInRoot().x} -- y:${it.positionInRoot().y}")
    }

    // Keyed on visible, so the card appears once the tutorial turns out to be due (visible starts
    // false). After the close box sets it to false, the card stays hidden until visible changes.
    val visibleState = remember(visible) { mutableStateOf(visible) }

    if (visibleState.value) {

        // These holders are overwritten in every composition of this branch, so they never keep an
        // earlier step's text. The strings come from stringResource, which can only be read during
        // composition.
        val title = remember { mutableStateOf("") }
        // The builder is created anew on each composition rather than remembered, so the three
        // appended spans do not pile up across recompositions. Until a step fills it, the initial
        // bodyText is an empty AnnotatedString.
        val bodyBuilder = AnnotatedString.Builder()
        val bodyText = remember { mutableStateOf(bodyBuilder.toAnnotatedString()) }
        val progressText = remember { mutableStateOf("") }
        val buttonText = remember { mutableStateOf("") }

        if (step.value == 1) {
            title.value = stringResource(id = R.string.stores_tutorial_title_1)

            // The body is three spans in order: plain, bold, plain. All use TextStyles.body, and
            // only the middle one adds FontWeight.Bold.
            with(bodyBuilder) {
                withStyle(TextStyles.body.toSpanStyle()) {
                    append(stringResource(id = R.string.stores_tutorial_body_1_1))
                }
                withStyle(
                    TextStyles.body.copy(fontWeight = FontWeight.Bold).toSpanStyle()
                ) {
                    append(stringResource(id = R.string.stores_tutorial_body_1_2))
                }
                withStyle(TextStyles.body.toSpanStyle()) {
                    append(stringResource(id = R.string.stores_tutorial_body_1_3))
                }
            }
            bodyText.value = bodyBuilder.toAnnotatedString()

            // Step 1 yields the label "1/2". The total of 2 is fixed text and does not come from
            // the step logic.
            progressText.value = "${step.value}/2"
            buttonText.value = stringResource(id = R.string.stores_tutorial_button_1)
        } else {
            title.value = stringResource(id = R.string.stores_tutorial_title_2)

            with(bodyBuilder) {
                withStyle(TextStyles.body.toSpanStyle()) {
                    append(stringResource(id = R.string.stores_tutorial_body_2_1))
                }
                withStyle(
                    TextStyles.body.copy(fontWeight = FontWeight.Bold).toSpanStyle()
                ) {
                    append(stringResource(id = R.string.stores_tutorial_body_2_2))
                }
                withStyle(TextStyles.body.toSpanStyle()) {
                    append(stringResource(id = R.string.stores_tutorial_body_2_3))
                }
            }
            bodyText.value = bodyBuilder.toAnnotatedString()

            // Reached for step 2, giving "2/2".
            progressText.value = "${step.value}/2"
            buttonText.value = stringResource(id = R.string.stores_tutorial_button_2)
        }

        val cardElevation = CardDefaults.cardElevation(
            defaultElevation = 5.dp
        )

        Card(
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(getBackgroundColor(getCheckpointsPalette())),
            elevation = cardElevation,
            modifier = loggedModifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {

            // The inner 16dp padding sits inside the card, and the card's own 16dp padding sits
            // outside it. The text therefore begins 32dp from the screen edge plus the caller's
            // offset.
            ConstraintLayout(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
            ) {

                val (titleRef, bodyRef, progressRef, closeRef, buttonRef, spareRef) = createRefs()

                Text(
                    text = title.value,
                    modifier = Modifier
                        .constrainAs(titleRef) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                        },
                    style = TextStyles.h3
                )

                // Hanging from the title's bottom with 16dp top padding means a long title pushes
                // the body down instead of overlapping it.
                Text(
                    text = bodyText.value,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .constrainAs(bodyRef) {
                            top.linkTo(titleRef.bottom)
                            start.linkTo(parent.start)
                        },
                    style = TextStyles.body
                )

                // Tied to the parent's bottom as well as the body's bottom, so the label shares
                // the last row with the button anchored bottom-end.
                Text(
                    text = progressText.value,
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .constrainAs(progressRef) {
                            top.linkTo(bodyRef.bottom)
                            start.linkTo(parent.start)
                            bottom.linkTo(parent.bottom)
                        },
                    style = TextStyles.body
                )

                // The 40dp box gives the 30dp close icon a larger touch target. The box is
                // anchored top-end, across from the title.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clickable {
                            sendEvent(
                                "stores_tutorial_clicked",
                                mapOf(Pair("action", "close"))
                            )
                            // The card disappears on the next recomposition. Because visibleState
                            // is keyed on visible, it returns only when the parent passes a
                            // different value, for example false and then true again.
                            visibleState.value = false
                            // closedAction runs after the local state is already cleared, so the
                            // card hides even if the caller ignores the callback.
                            closedAction()
                        }
                        .constrainAs(closeRef) {
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                        }) {

                    Icon(
                        imageVector = Icons.Rounded.Close,
                        contentDescription = "",
                        modifier = Modifier
                            .size(30.dp)
                            .align(Alignment.Center),
                        tint = getDarkCyan(getCheckpointsPalette())
                    )
                }

                // A transparent fill plus a 1dp rounded dark-cyan border draws an outlined button.
                // It is anchored to the bottom-end corner of the layout.
                val secondaryButtonModifier: Modifier = Modifier
                    .padding(top = 16.dp)
                    .border(
                        BorderStroke(1.dp, getDarkCyan(getCheckpointsPalette())),
                        RoundedCornerShape(32.dp)
                    )
                    .height(42.dp)
                    .constrainAs(buttonRef) {
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }

                val secondaryButtonColor: ButtonColors =
                    ButtonDefaults.buttonColors(Color.Transparent)

                CheckpointsButton(
                    true,
                    buttonText.value,
                    secondaryButtonModifier,
                    secondaryButtonColor
                ) {
                    // The same button means "next" on step 1 and "back" on step 2. The event's
                    // action value follows the direction taken, and step is the only state the
                    // button touches.
                    if (step.value == 2) {
                        step.value = 1
                        sendEvent(
                            "stores_tutorial_clicked",
                            mapOf(Pair("action", "back"))
                        )
                    } else {
                        step.value = 2
                        sendEvent(
                            "stores_tutorial_clicked",
                            mapOf(Pair("action", "next"))
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun StoresTutorialViewPreview() {
    // The spacer under the card leaves empty room below it in the preview.
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The trailing lambda is closedAction, and it is empty here, so closing the preview card
        // only clears its local visibility.
        StoresTutorialView(visible = true, modifier = Modifier) {

        }
        Spacer(modifier = Modifier.height(300.dp))
    }
}
