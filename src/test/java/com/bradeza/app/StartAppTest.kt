package com.bradeza.app

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.bradeza.app.redesign.ui.MainActivity
import com.bradeza.app.testing.AppServers
import java.io.File
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as Android would: the manifest's Application and its launcher activity, on a device
 * that is online over Wi-Fi, with the stand-in servers of stubs/ up (AppServers). Prints the visible
 * screen (Compose semantics and views) and writes target/screenshots/start.png. With -Dstart.uri=<deep link> the link then reaches the running
 * activity as a new intent, as a tapped link would.
 *
 *     mvn -q test -Dtest=StartAppTest [-Dstart.uri=myapp://app.example/q?target=rewards]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    companion object { @get:ClassRule @JvmStatic val servers = AppServers() }
    @get:Rule(order = 0) val online = servers.online()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test fun firstLaunchShowsTheWelcomeScreenAfterTheSplash() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS) // the splash's second
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Log In").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Sign Up").assertIsDisplayed()

        System.getProperty("start.uri")?.takeIf { it.isNotEmpty() }?.let {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            compose.waitForIdle()
        }
        show(controller.get().window.decorView)
    }

    private fun show(decor: View) {
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach {
            println(compose.onAllNodes(isRoot())[it].printToString(maxDepth = Int.MAX_VALUE))
        }
        dump(decor, "")
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to $file")
    }

    private fun dump(view: View, indent: String) {
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
    }
}
