/*
 * Draws a loading placeholder: a rounded box filled with a diagonal gradient in the theme's
 * surface-variant colour, with a spinner centred on top. An infinite transition moves the
 * gradient's end point, and each new value rebuilds the background brush, so the band appears to
 * sweep across the box.
 */
package com.valnorix.compose.markdown.multiplatform.widget

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

@Composable
fun LoadingView(modifier: Modifier = Modifier) {
    val baseColor = MaterialTheme.colorScheme.surfaceVariant

    // The colour list is rebuilt only when the theme colour changes. The fainter middle stop at
    // 0.3 alpha forms the lighter band between the two 0.6 stops.
    val shimmerColors = remember(baseColor) {
        listOf(
            baseColor.copy(alpha = 0.6f),
            baseColor.copy(alpha = 0.3f),
            baseColor.copy(alpha = 0.6f)
        )
    }

    val shape = remember { RoundedCornerShape(8.dp) }

    val infiniteTransition = rememberInfiniteTransition(label = "shimmer")
    val translateTarget = 1000f
       // The offset climbs linearly from 0 to 1000 pixels over 2000 ms, then jumps back to 0. At
       // 1000 ms the gradient ends at (500, 500).
       val translateOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = translateTarget,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 2000,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmerAnim"
    )

    // The box's size comes from the caller's modifier. The clip comes before the background, so
    // the gradient fills only the rounded shape.
    Box(
        modifier = modifier
            .clip(shape)
            .background(
                brush = Brush.linearGradient(
                    colors = shimmerColors,
                    start = Offset.Zero,
                    end = Offset(x = translateOffset, y = translateOffset)
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp)
        )
    }
}
