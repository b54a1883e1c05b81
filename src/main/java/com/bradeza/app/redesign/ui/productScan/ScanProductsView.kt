/*
 * Product-scan screen in Jetpack Compose. It reads a scan location from the navigation controller
 * and passes it to ScanProductsViewModel. It then renders that view model's product state as an
 * empty, loading, error or two-column grid view. Tapping a product tells the view model, remembers
 * its points and opens the barcode scanner. A second state flow from the same view model shows a
 * success or error dialog over the content. A survey event flow, collected only while the
 * lifecycle is at least STARTED, opens a web page for each non-null URL it emits.
 */
package com.bradeza.app.redesign.ui.productScan

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import logging.AppLogger
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.bradeza.app.R
import com.bradeza.app.redesign.domain.entities.ProductEntity
import com.bradeza.app.redesign.navigation.NavigateTo
import com.bradeza.app.redesign.ui.common.TextStyles
import com.bradeza.app.redesign.ui.common.CheckpointsButton
import com.bradeza.app.redesign.ui.common.ContentWithToolbar
import com.bradeza.app.redesign.ui.common.EmptyView
import com.bradeza.app.redesign.ui.common.ErrorDialog
import com.bradeza.app.redesign.ui.common.LoadingView
import com.bradeza.app.redesign.ui.common.SuccessDialog
import com.bradeza.app.redesign.ui.common.Toolbar
import com.bradeza.app.redesign.ui.common.getBackgroundColor
import com.bradeza.app.redesign.ui.common.getCheckpointsPalette
import com.bradeza.app.redesign.ui.common.viewModel.PointsViewModel
import com.bradeza.app.redesign.ui.productScan.state.ScanProductState
import com.bradeza.app.redesign.ui.productScan.state.ScanProductViewState
import com.bradeza.app.redesign.ui.stores.components.common.EmptyState
import com.bradeza.app.redesign.utils.observeWithLifecycle

/**
 * Renders the screen with a fresh nav controller and no view model. Every model call is skipped,
 * so the product section can only reach the null branch's default empty state, and no dialog is
 * shown.
 */
@Composable
fun previewScanProductsView() {
    ScanProductsView(
        navGraph = rememberNavController(),
        model = null
    )
}

/**
 * Both view models are optional. With pointsViewModel null the toolbar still renders. With model
 * null no products, dialogs or survey navigation can appear.
 */
@Composable
fun ScanProductsView(
    navGraph: NavHostController,
    model: ScanProductsViewModel? = null,
    pointsViewModel: PointsViewModel? = null
) {
    // Captured during composition because the product click callback needs a context to launch the
    // barcode scan.
    val context = LocalContext.current

    // Points of the last picked product, shown in the success dialog
    var pts by remember { mutableStateOf("25") }

    ContentWithToolbar(
        content = {
            Toolbar(
                viewModel = pointsViewModel,
                navController = navGraph
            )
            Box(modifier = Modifier) {
                // navGraph has a non-null type, so this let always runs. store is null only when
                // readScanEntity returns null, and then the whole product section below is skipped
                // while the dialogs still render.
                val store = navGraph?.let { navGraph ->
                    NavigateTo.ProductToScan.readScanEntity(navGraph)
                }
                store?.let {
                    // This sits inside the composition, so the location is handed to the view
                    // model each time this block composes, before its product state is read.
                    model?.setLocation(location = it)
                    // collectAsState subscribes this composable to the product state flow. The
                    // result is null only when model is null, because the flow property itself is
                    // non-null wherever model exists.
                    when (
                        val state =
                            model?.productViewStateFlow?.collectAsState()?.value
                    ) {
                        // A non-null state implies a non-null model, which is why model can be
                        // called without a safe call here and in the other state branches.
                        ScanProductViewState.EmptyState -> {
                            EmptyState(
                                title = "No Products Available",
                                message = "No products available at the moment, try again later.",
                                onButtonClick = {
                                    model.getProducts()
                                }
                            )
                        }

                        is ScanProductViewState.Error -> {

                            // An error shows the same retry view as an empty list, and its payload
                            // is not displayed.
                            EmptyState(
                                title = "No Products Available",
                                message = "No products available at the moment, try again later.",
                                onButtonClick = {
                                    model.getProducts()
                                }

                            )
                        }

                        ScanProductViewState.InitialState -> {
                            EmptyView()
                        }

                        ScanProductViewState.Loading -> {
                            LoadingView()
                        }

                        is ScanProductViewState.Success -> {
                            // The click handler runs in order: scanProduct on the view model, then
                            // record the product's points (falling back to "25"), then launch the
                            // barcode scan with the product and the store read above.
                            ProductListView(
                                state.products,
                                onClick = {
                                    model.scanProduct()
                                    pts = it.pt_value ?: "25"
                                    NavigateTo.M2MScan.openBarcodeScan(
                                        context = context,
                                        productEntity = it,
                                        scan = store
                                    )

                                }
                            )
                        }

                        // Reached only when model is null, so the retry button's safe call does
                        // nothing.
                        null -> {

                            EmptyState(onButtonClick = {
                                model?.getProducts()
                            })
                        }
                    }
                }


                // This flow is separate from the product list state, so a dialog can sit over any
                // of the list views. Both dialogs are centred within the enclosing Box.
                val productState = model?.scanProductStateFlow?.collectAsState()
                Log.d("ScanProductsView", "ScanProductsView: productState:$productState")
                when (val state = productState?.value) {
                    is ScanProductState.Error -> {
                        // A null message falls back to a generic text. The trailing positional
                        // true is passed to ErrorDialog as given.
                        ErrorDialog(
                            modifier = Modifier.align(Alignment.Center),
                            message = state.message ?: "Something went wrong",
                            true
                        )

                    }
                    // updatePoints is called from composition whenever this branch composes, not
                    // from a click handler.
                    ScanProductState.Success -> {
                        Log.d("test update points", "ScanProductState.Success: ")
                        model?.updatePoints()
                        // The title joins the remembered points with "pts", so a product whose
                        // pt_value is "20" gives "20pts". A product with no pt_value gives
                        // "25pts".
                        SuccessDialog(
                            modifier = Modifier.align(Alignment.Center),
                            title = "$pts" + "pts",
                            message = "Item Scanned!",
                            true
                        )
                    }

                    else -> {}
                }


            }

        }
    )

    // Each event is a pair of a nullable URL and a location. It is collected only while the
    // lifecycle owner is at least STARTED, so events are not acted on while the screen is in the
    // background.
    model?.surveyEventsFlow?.let {
        val lifecycle = LocalLifecycleOwner.current
        it.observeWithLifecycle(
            lifecycle = lifecycle,
            minActiveState = Lifecycle.State.STARTED
        ) { pair ->
            val url = pair.first
            AppLogger.log("uri:$url")
            // Events whose URL is null are logged and otherwise ignored. Non-null ones navigate to
            // the web page with an empty title and the event's location.
            url?.let {
                NavigateTo.WebPage.navigateToWebPage(
                    nav = navGraph,
                    title = "",
                    url = it,
                    location = (pair.second)
                )
            }
        }
    }
}

/**
 * A header above a two-column grid that fills the remaining space, with 10 dp between cells. For
 * example, five products lay out as three rows, the last holding one card.
 */
@Composable
fun ProductListView(
    products: List<ProductEntity>,
    onClick: (product: ProductEntity) -> Unit
) {

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.scan_product_title),
            modifier = Modifier.padding(16.dp, top = 16.dp),
            style = TextStyles.h1
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Each product becomes its own grid item in list order. No key is given, so items are
            // identified by position.
            products.forEach {
                item {
                    ProductItemView(it) { product ->
                        onClick(product)
                    }
                }
            }
        }
    }
}

/**
 * Both a tap on the card and a tap on its points button call onClick with the same product, so
 * either tap starts the same scan flow.
 */
@Composable
fun ProductItemView(product: ProductEntity, onClick: (product: ProductEntity) -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onClick(product)
            },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = getBackgroundColor(getCheckpointsPalette())
        ),
        elevation = CardDefaults.cardElevation(10.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(15.dp)
                .padding(top = 5.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The image is forced square and cropped to fill. The placeholder drawable shows until
            // the request finishes, then the image crossfades in.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(product.image)
                    .crossfade(true)
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .aspectRatio(ratio = 1F)
                    .align(Alignment.CenterHorizontally),
                placeholder = painterResource(id = R.drawable.ic_product_placeholder),
                contentScale = ContentScale.Crop,
            )
            Text(
                text = product.name,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = TextStyles.h3.copy(fontSize = 14.sp),
                textAlign = TextAlign.Center
            )
            // pt_value is nullable. The "25" fallback here matches the one used when recording
            // points in ScanProductsView, so the card and the success dialog show the same number.
            val ptValue = product.pt_value
            CheckpointsButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.product_card_pts, ptValue ?: "25"),
                onClick = {
                    onClick(product)
                }
            )
        }
    }
}

/**
 * Renders a single card from a fixed sample entity with a no-op click handler.
 */
@Composable
fun productItemViewPreview() {
    ProductItemView(
        ProductEntity(
            product_id = "9366",
            description = "QA Test Product",
            upc = emptyList(),
            name = "QA Test Product",
            image = "\"https:\\/\\/cdn.example\\/400\\/xdpi\\/pi\\/product_1562377892764.png\"",
            pt_value = "20"
        ),
        {})
}

/**
 * Renders the grid with a single sample product and a no-op click handler.
 */
@Composable
fun ProductListViewPreview() {
    ProductListView(
        products = listOf(
            ProductEntity(
                product_id = "9366",
                description = "QA Test Product",
                upc = emptyList(),
                name = "QA Test Product",
                image = "\"https:\\/\\/cdn.example\\/400\\/xdpi\\/pi\\/product_1562377892764.png\"",
                pt_value = "20"
            )
        ),
        onClick = {}
    )
}
