/*
 * Data class pairing a search string with serialId; serialId defaults to 0, and equality compares
 * both fields, so equal content with different ids differs.
 */
package com.cydavan.activity.data.bean

data class SearchHistoryDataDaoBean(
    var serialId: Int =0,
    var searchContent: String
)
