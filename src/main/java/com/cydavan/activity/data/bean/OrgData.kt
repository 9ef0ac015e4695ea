/*
 * Forms a tree of organizations, where each node has an id, a label and an optional list of child
 * nodes.
 */
package com.cydavan.activity.data.bean

import java.util.ArrayList

class OrgData(
    var id: String,
    var label: String,
    var children: ArrayList<OrgData>? = null
)
