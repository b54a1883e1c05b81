/*
 * Holds the four pages of the receipts introduction pager as composable lambdas stored once in
 * nested objects, so each page is the same lambda instance wherever it is read. Each page only
 * passes a title, a body text and a drawable to ReceiptPagerItemView, which does the layout.
 */
@file:Suppress("unused")

package com.bradeza.app.redesign.ui.receipts

import androidx.compose.runtime.Composable
import com.bradeza.app.R

// Pages of the receipts introduction pager.
object ComposableSingletons {
    object ReceiptScreenPages { // not ReceiptScreenKt: the Compose compiler makes ComposableSingletons$ReceiptScreenKt
        /**
         * The first page states the whole idea; the next three walk through the steps of finding
         * deals, shopping and scanning.
         */
        val lambda1: @Composable () -> Unit = {
            ReceiptPagerItemView(
                "Scan Your Receipts.\nEarn Points.",
                "Turn your receipts into gift cards while shopping at your favorite stores!",
                R.drawable.receipts_pager_1
            )
        }

        val lambda2: @Composable () -> Unit = {
            ReceiptPagerItemView(
                "Find deals you like.",
                "Add them to your shopping list before heading to the store.",
                R.drawable.receipts_pager_2
            )
        }

        val lambda3: @Composable () -> Unit = {
            ReceiptPagerItemView(
                "Shop at qualifying stores.",
                "Check each deal for details on how to earn points and where to shop.",
                R.drawable.receipts_pager_3
            )
        }

        val lambda4: @Composable () -> Unit = {
            ReceiptPagerItemView(
                "Scan Your Receipt.",
                "Upload your receipt to prove you made the purchase and earn points!",
                R.drawable.receipts_pager_4
            )
        }
    }
}
