/*
 * Passes the flag for showing unsupported Markdown nodes down the composition, defaulting to false
 * when nothing is provided.
 */
package com.valnorix.compose.markdown.multiplatform.config

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Because this local is static, changing the provided value recomposes the whole provided subtree
 * instead of only its readers.
 */
internal val LocalShowNotSupportedProvider = staticCompositionLocalOf { false }

/**
 * 在 Markdown 渲染或预览上下文中，是否展示“不支持”语法节点
 */
@Composable
@ReadOnlyComposable
internal fun isShowNotSupported(): Boolean = LocalShowNotSupportedProvider.current
