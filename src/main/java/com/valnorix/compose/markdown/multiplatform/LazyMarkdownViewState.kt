package com.valnorix.compose.markdown.multiplatform

/**
 * 懒加载Markdown视图状态
 */
internal enum class LazyMarkdownViewState {
    /**
     * 空闲
     */
    Idle,

    /**
     * 初始加载
     */
    InitialLoading,

    /**
     * 加载更多
     */
    LoadingBefore,

    /**
     * 加载更多
     */
    LoadingAfter
}
