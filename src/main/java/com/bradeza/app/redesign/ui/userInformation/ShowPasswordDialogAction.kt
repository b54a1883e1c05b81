/*
 * Builds a copy of the account entity with nine values read from Compose states through the
 * getTextOne to getTextNine helpers. It then hands that copy to the view model's password dialog.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.compose.runtime.MutableState
import com.bradeza.app.redesign.domain.entities.UserAccountEntity

/**
 * textEightState and textNineState come first in the constructor, so positional callers must
 * follow this order rather than the numeric one.
 */
internal class ShowPasswordDialogAction(
    private val viewModel: UserInformationViewModel?,
    private val entity: UserAccountEntity,
    private val textEightState: MutableState<String>,
    private val textNineState: MutableState<String>,
    private val textOneState: MutableState<String>,
    private val textTwoState: MutableState<String>,
    private val textThreeState: MutableState<String>,
    private val textFourState: MutableState<String>,
    private val textFiveState: MutableState<String>,
    private val textSixState: MutableState<String>,
    private val textSevenState: MutableState<String>
) : () -> Unit {

    /**
     * States are read at each call, not at construction, so the latest values are sent every time.
     * Fields not named in copy keep the entity's values.
     */
    override fun invoke() {
        // If viewModel is null, the safe call skips the whole call and none of the getters run.
        viewModel?.showPasswordDialog(
            entity.copy(
                email = getTextOne(textOneState),
                first_name = getTextTwo(textTwoState),
                last_name = getTextThree(textThreeState),
                addr1 = getTextFour(textFourState),
                addr2 = getTextFive(textFiveState),
                city = getTextSix(textSixState),
                state = getTextSeven(textSevenState),
                zip = getTextEight(textEightState),
                phoneNumber = getTextNine(textNineState)
            )
        )
    }
}
