/*
 * Shows a full-screen loading state: the palette's background colour, with a looping Lottie circle
 * centred above a bold loading label. It uses the same animation, text and colour resources as
 * LoadingDialog, but fills its whole space instead of opening a dialog window.
 */
package com.bradeza.app.redesign.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bradeza.app.R

/**
 * LoadingView is a composable lambda value, not a function. Callers invoke LoadingView() or pass
 * it directly wherever a composable slot is expected.
 */
val LoadingView: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .background(getBackgroundColor(getCheckpointsPalette()))
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column {
            // Reading .value during composition subscribes to the load result. The first frames
            // get null, and the animation appears after recomposing with the loaded composition.
            LottieAnimation(
                composition = rememberLottieComposition(
                    spec = LottieCompositionSpec.RawRes(R.raw.lottie_loading_circle)
                ).value,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .height(80.dp)
                    .width(80.dp),
                iterations = LottieConstants.IterateForever
            )
            // The label's colour comes from the primaryColor resource rather than from
            // getCheckpointsPalette.
            Text(
                text = stringResource(R.string.dialog_loading),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = colorResource(R.color.primaryColor),
                fontSize = 25.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
