/*
 * Builds a Compose shape with a wavy top edge and a flat bottom. It draws the wave a little wider
 * than the box, then intersects it with the box rectangle to trim the overhang.
 */
package com.bradeza.app.redesign.ui.common.shapes

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.ceil

class WavyShape(
    private val period: Dp,
    private val amplitude: Dp,

    ) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {

        val plainPath = Path()
        val wavePath = Path()

        // each curve covers half of the period
        val periodPx = with(density) { period.toPx() } / 2f
        val amplitudePx = with(density) { amplitude.toPx() }

        // Starting half a curve to the left of zero puts x = 0 in the middle of a curve.
        wavePath.moveTo(-periodPx / 2f, amplitudePx)

        // Example: a width of 100 px and a curve length of 20 px give ceil(6) = 6 curves, which
        // end at x = 110.
        val amountWaves = ceil(size.width / periodPx + 1).toInt()
        for (i in 0 until amountWaves) {//each wave has two curves
            val top = i % 2 == 0
            // A quadratic curve reaches half its control offset, so y swings between 0 and twice
            // the amplitude.
            wavePath.relativeQuadraticBezierTo(
                dx1 = periodPx / 2f,
                dy1 = amplitudePx * 2f * (if (top) 1f else -1f),
                dx2 = periodPx,
                dy2 = 0f
            )
        }

        // With the implicit close, these lines fill the area below the wave.
        wavePath.lineTo(size.width, size.height)
        wavePath.lineTo(0f, size.height)

        val rectPath = Path().apply {
            addRect(Rect(offset = Offset.Zero, size))
        }


        /**
         * 我们在此处设置剪切路径。
         * 我们使用 intersect 选项,把波浪路径裁剪到形状的边界矩形之内
         */
        plainPath.op(wavePath, rectPath, PathOperation.Intersect)
        return Outline.Generic(plainPath)
    }
}
