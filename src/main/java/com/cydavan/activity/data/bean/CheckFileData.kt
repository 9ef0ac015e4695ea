/*
 * Describes a file's status, id, path and URL, plus a nullable list of Ints for uploaded chunks;
 * the strings default to empty.
 */
package com.cydavan.activity.data.bean

class CheckFileData(
    var fileStatus: String? = "",
    var uploadedChunks: MutableList<Int>?,
    var id: String? = "",
    var path: String? = "",
    var url: String? = "",
) {
}
