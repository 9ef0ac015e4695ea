/*
 * Supplies the ApkUpdater returned by ApkUpdater.getInstance on each invoke.
 */
package com.cydavan.activity.funcation.view.fragment

import com.cydavan.activity.utils.updateApp.ApkUpdater

internal object UpAppControllerProvider : () -> ApkUpdater {
    override fun invoke() = ApkUpdater.getInstance()
}
