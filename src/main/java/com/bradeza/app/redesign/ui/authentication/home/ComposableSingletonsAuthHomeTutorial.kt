/*
 * Holds five composable lambdas, each drawing one HomeTutorial page from a drawable plus a title
 * and body looked up in string resources. Because they are fields of a singleton, each lambda
 * instance is created once, when the object is first used, and is then shared by every caller.
 */
package com.bradeza.app.redesign.ui.authentication.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.bradeza.app.R

/**
 * Pages of the tutorial shown on the authentication home screen.
 */
internal object ComposableSingletonsAuthHomeTutorial {
    /**
     * JvmField exposes the lambda to Java as a plain static field with no getter.
     */
    @JvmField
    val tutorialLambda1: ComposableLambda = composableLambdaInstance(
        key = -912337056,
        tracked = false
    ) @Composable {
        // Arguments go in drawable, title, body order; stringResource resolves during composition,
        // so the text follows the current locale and configuration.
        HomeTutorial(
            R.drawable.ic_home_tutorial_1,
            stringResource(R.string.auth_home_tutorial_1_title),
            stringResource(R.string.auth_home_tutorial_1_body),
        )
    }

    /**
     * Same shape as the first page; only the key and the resource ids differ.
     */
    @JvmField
    val tutorialLambda2: ComposableLambda = composableLambdaInstance(
        key = -1386363039,
        tracked = false
    ) @Composable {
        HomeTutorial(
            R.drawable.ic_home_tutorial_2,
            stringResource(R.string.auth_home_tutorial_2_title),
            stringResource(R.string.auth_home_tutorial_2_body),
        )
    }

    @JvmField
    val tutorialLambda3: ComposableLambda = composableLambdaInstance(
        key = -1860389022,
        tracked = false
    ) @Composable {
        HomeTutorial(
            R.drawable.ic_home_tutorial_3,
            stringResource(R.string.auth_home_tutorial_3_title),
            stringResource(R.string.auth_home_tutorial_3_body),
        )
    }

    /**
     * Fourth page, built the same way from the tutorial 4 drawable and strings.
     */
    @JvmField
    val tutorialLambda4: ComposableLambda = composableLambdaInstance(
        key = 1960552291,
        tracked = false
    ) @Composable {
        HomeTutorial(
            R.drawable.ic_home_tutorial_4,
            stringResource(R.string.auth_home_tutorial_4_title),
            stringResource(R.string.auth_home_tutorial_4_body),
        )
    }

    @JvmField
    val tutorialLambda5: ComposableLambda = composableLambdaInstance(
        key = 1486526308,
        tracked = false
    ) @Composable {
        // Pairs the first tutorial drawable with the tutorial 6 title and body text.
        HomeTutorial(
            R.drawable.ic_home_tutorial_1,
            stringResource(R.string.auth_home_tutorial_6_title),
            stringResource(R.string.auth_home_tutorial_6_body),
        )
    }
}
