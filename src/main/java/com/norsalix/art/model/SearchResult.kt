package com.norsalix.art.model

/** The content server's answer to a search: the matching pictures and the ones it recommends beside them. */
data class SearchResult(
    val results: List<PaintingTaskBrief> = emptyList(),
    val recommends: List<PaintingTaskBrief> = emptyList()
)
