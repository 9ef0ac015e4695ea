package com.cydavan.activity.base

/**
 * Usable as a plain () -> Unit. Invoking it calls runAction, which does nothing.
 */
internal object SoftPhoneCallback : Function0<Unit> {
    override fun invoke() {
        runAction()
    }

    /**
     * no-op
     */
    fun runAction() {
    }
}
