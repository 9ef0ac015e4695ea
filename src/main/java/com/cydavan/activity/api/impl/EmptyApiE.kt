/*
 * Declares MvpModel on top of BaseModel and adds no members.
 */
package com.cydavan.activity.api.impl

import app.mvp.contract.MvpModel
import app.mvp.model.BaseModel

class EmptyApiE : BaseModel(), MvpModel
