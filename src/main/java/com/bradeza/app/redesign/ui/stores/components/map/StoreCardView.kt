/*
 * Renders one store as an elevated card showing its name, its distance from the user, a total of
 * available points with a breakdown, and two action buttons. Points are worked out from the store
 * entity on every recomposition. Check-in points come from a configured default when the store has
 * an opportunity, and scan points are summed over the scan's products. The buttons only report
 * taps through onCheckIn and onScan, so the caller decides what follows. A preview builds a sample
 * store that has a scan and no opportunity.
 */
package com.bradeza.app.redesign.ui.stores.components.map

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.StoresContainerEntity
import com.bradeza.app.redesign.domain.entities.StoresScanEntity
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.backgroundColor
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.checkpointsPalette
import com.bradeza.app.redesign.utils.FirebaseUtil
import com.google.android.gms.maps.model.LatLng

@Composable
fun StoreCardView(
    store: StoresContainerEntity,
    modifier: Modifier = Modifier,
    onCheckIn: () -> Unit,
    onScan: () -> Unit
) {
    Card(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), colors = CardDefaults.cardColors(containerColor = checkpointsPalette.backgroundColor), elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            val (nameRef, milesRef, pointsRef, summaryRef, scanButtonRef, checkInButtonRef) = createRefs()

            // data calculation
            val checkInPoints = if (store.opportunity?.let { true } == true) FirebaseUtil.getInstoreDefaultCheckin() else 0
            var scanPoints = 0
            store.scan?.productEntity?.let { list ->
                if (list.isNotEmpty()) {
                    for (productEntity in list) {
                        // Each product adds its pt_value truncated to Int, or 10 when pt_value is
                        // null; for two products with 25 and null the sum is 35.
                        scanPoints += productEntity.pt_value?.toInt() ?: 10
                    }
                }
            }
            val totalPoints = checkInPoints + scanPoints
            // With 50 check-in and 35 scan points this gives "CheckIn 50pts · Scan items 35pts".
            // When both are zero the summary is empty while the total still reads 0.
            val description = if (checkInPoints > 0 && scanPoints > 0) {
                "CheckIn $checkInPoints" + "pts" + " \u00B7 Scan items $scanPoints" + "pts"
            } else if (checkInPoints > 0) {
                "CheckIn $checkInPoints" + "pts"
            } else if (scanPoints > 0) {
                "Scan items $scanPoints" + "pts"
            } else {
                ""
            }

            Text(text = store.name, style = TextStyles.h3, modifier = Modifier.constrainAs(nameRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            })

            Text(text = stringResource(id = R.string.stores_miles_away, store.getDistanceFromUser()), style = TextStyles.body, modifier = Modifier.constrainAs(milesRef) {
                top.linkTo(nameRef.bottom)
                start.linkTo(parent.start)
            })

            // Bottom-aligned with the name and pinned to the right edge, so the total sits on the
            // name's row; the summary below aligns the same way against the distance line.
            Text(text = stringResource(id = R.string.stores_points_available, totalPoints), style = TextStyles.smallMedium, modifier = Modifier.constrainAs(pointsRef) {
                bottom.linkTo(nameRef.bottom)
                end.linkTo(parent.end)
            })

            Text(text = description, style = TextStyles.small, modifier = Modifier.constrainAs(summaryRef) {
                bottom.linkTo(milesRef.bottom)
                end.linkTo(parent.end)
            })

            CheckpointsButton(enabled = store.opportunity != null, text = stringResource(id = R.string.stores_dialog_checkIn), modifier = Modifier
                .padding(top = 16.dp, end = 5.dp)
                .constrainAs(checkInButtonRef) {
                    top.linkTo(milesRef.bottom)
                    start.linkTo(parent.start)
                    // Linking the two buttons to each other forms a horizontal chain. With
                    // fillToConstraints on both, they share the row under the distance line, and
                    // their 5dp paddings leave a gap between them.
                    end.linkTo(scanButtonRef.start)
                    width = Dimension.fillToConstraints
                }, onClick = {
                if (store.opportunity != null) {
                    onCheckIn.invoke()
                }
            })

            CheckpointsButton(enabled = store.scan != null, text = stringResource(id = R.string.stores_dialog_scan), modifier = Modifier
                .padding(top = 16.dp, start = 5.dp)
                .constrainAs(scanButtonRef) {
                    top.linkTo(milesRef.bottom)
                    end.linkTo(parent.end)
                    start.linkTo(checkInButtonRef.end)
                    width = Dimension.fillToConstraints
                }, onClick = {
                if (store.scan != null) {
                    onScan.invoke()
                }
            })
        }
    }
}

@Preview(showBackground = true)
@Composable
fun storeCardPreview() {
    // Only scan is given, so in the preview the scan button is enabled, check-in is disabled and
    // check-in points are 0.
    val store = StoresContainerEntity(
        scan = StoresScanEntity("39868865", "90230", "Culver City", "https:\\/\\/cdn.example\\/400\\/xdpi\\/c\\/c1967.png",
            34.002348,
            -118.393539,
            "Ralphs",
            "10772 Jefferson Blvd"),
        latLng = LatLng(33.002348, -119.393539)
    )
    StoreCardView(store, onCheckIn = {}, onScan = {})
}
