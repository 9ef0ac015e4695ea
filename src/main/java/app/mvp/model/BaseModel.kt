/*
 * Model base with empty lifecycle hooks; @CallSuper requires overrides to call through to them.
 */
package app.mvp.model

import androidx.annotation.CallSuper
import app.mvp.contract.MvpModel

abstract class BaseModel : MvpModel {

    @CallSuper
    override fun onCreate() {

    }

    @CallSuper
    override fun onDestroy() {

    }
}
