/*
 * Empty model: inherits BaseModel's behaviour and implements MvpModel, adding no members.
 */
package com.cydavan.activity.api.impl

import app.mvp.contract.MvpModel
import app.mvp.model.BaseModel

class StubApiA : BaseModel(), MvpModel
