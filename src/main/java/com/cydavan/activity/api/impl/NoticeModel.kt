package com.cydavan.activity.api.impl

import app.mvp.contract.MvpModel
import app.mvp.model.BaseModel

/**
 * Adds no members; all behaviour comes from BaseModel and MvpModel.
 */
class NoticeModel : BaseModel(), MvpModel
