/*
 * Models the user-information screen as one of four states; only Success carries loaded account
 * data.
 */
package com.bradeza.app.redesign.ui.userInformation

import androidx.annotation.Keep
import com.bradeza.app.redesign.domain.entities.UserAccountEntity

/**
 * Keep prevents code shrinking from removing or renaming these state classes.
 */
@Keep
sealed class ScreenState {
    object InitialState : ScreenState()

    object Failure : ScreenState()

    object Loading : ScreenState()

    @Keep
    data class Success(val data: UserAccountEntity) : ScreenState()

}
