// Stand-in for AndroidViewBinding of androidx.compose.ui:ui-viewbinding, which no registry serves:
// the binding is inflated by its factory inside an AndroidView, and update runs on it; when it
// leaves the composition, the fragments that its FragmentContainerViews inflated are removed.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {}
) {
    val binding = remember { arrayOfNulls<Any>(1) }
    AndroidView(
        factory = { context -> factory(LayoutInflater.from(context), FrameLayout(context), false).also { binding[0] = it }.root },
        modifier = modifier,
        update = {
            @Suppress("UNCHECKED_CAST")
            (binding[0] as T).update()
        },
        onRelease = { releaseFragments(it) }
    )
}

/** Removes the fragment of each FragmentContainerView in the view, unless its state was saved. */
private fun releaseFragments(view: View) {
    if (view is FragmentContainerView) {
        val fragments = FragmentManager.findFragmentManager(view)
        val fragment = fragments.findFragmentById(view.id)
        if (fragment != null && !fragments.isStateSaved) fragments.beginTransaction().remove(fragment).commitNow()
    } else if (view is ViewGroup) {
        (0 until view.childCount).forEach { releaseFragments(view.getChildAt(it)) }
    }
}
