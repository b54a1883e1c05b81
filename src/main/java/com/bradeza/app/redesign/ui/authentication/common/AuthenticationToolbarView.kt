/*
 * Draws a 55dp bar in the primary colour, with a white close icon at the start and a white title
 * stretched across the bar. Tapping the icon runs onBackClick when one is given, and otherwise
 * pops the navigation back stack. If both are null, the tap does nothing. A preview renders the
 * bar titled "Login" with no controller.
 */
package com.bradeza.app.redesign.ui.authentication.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavHostController
import com.bradeza.app.R
import com.bradeza.app.redesign.ui.common.TextStyles

@Composable
fun AuthenticationToolbarView(titleString: String, navController: NavHostController?, onBackClick: (()->Unit)? = null) {
    ConstraintLayout(
        modifier = Modifier
            .background(color = colorResource(R.color.primaryColor))
            .fillMaxWidth()
            .height(55.dp)
    ) {
        // One reference anchors the close-icon box and the other anchors the title.
        val (close, title) = createRefs()
        Box(
            modifier = Modifier
                .padding(start = 16.dp)
                .constrainAs(close) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            contentAlignment = Alignment.Center
        ) {
            // The click handler sits on the 40dp icon rather than on the surrounding box, so the
            // tap area is that 40dp square.
            Icon(
                Icons.Rounded.Close,
                "",
                modifier = Modifier
                    .size(40.dp)
                    .clickable {
                        // The caller's callback takes priority, so passing onBackClick replaces
                        // the back-stack pop entirely.
                        if (onBackClick != null){
                            onBackClick()
                        }else{
                            // With a null controller, as in the preview, and no callback, this
                            // call is skipped and the tap has no effect.
                            navController?.popBackStack()
                        }
                    },
                tint = Color.White
            )
        }
        // Linked to all four parent edges with fillToConstraints, the title takes the full bar
        // bounds and is drawn after the icon box.
        Text(
            text = titleString,
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            },
            style = TextStyles.h3.copy(color = Color.White)
        )
    }
}

@Preview
@Composable
fun AuthenticationToolbarViewPreview() {
    AuthenticationToolbarView(titleString = "Login", navController = null)
}
