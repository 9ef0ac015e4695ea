/*
 * Supplies a new AMapLocationClient built on MtsApplication.appContext each time it is invoked.
 */
package com.cydavan.activity.funcation.view.fragment

import com.amap.api.location.AMapLocationClient
import com.cydavan.activity.MtsApplication

internal object LocationClientProvider : () -> AMapLocationClient {
    override fun invoke() = AMapLocationClient(MtsApplication.appContext)
}
