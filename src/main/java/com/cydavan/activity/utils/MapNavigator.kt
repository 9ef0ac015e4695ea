/*
 * Starts driving navigation in Baidu or Amap by building a query string of origin and destination
 * and sending it in an ACTION_VIEW intent. For Baidu, the app intent is tried first. Any
 * exception, such as a missing app, falls back to the Baidu web page and a toast. For Amap, an
 * install check up front picks between the app URI and the web URI. An origin latitude of "0"
 * leaves the origin out of the app queries. Each call needs a Context that can start activities.
 */
package com.cydavan.activity.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

object MapNavigator {

    /**
     * 百度包名：com.baidu.BaiduMap 高德包名：com.autonavi.minimap 腾讯：com.tencent.map
     */
    private val baiduPackage = "com.baidu.BaiduMap"
    private val amapPackage = "com.autonavi.minimap"
    private val tencentPackage = "com.tencent.map"

    /**
     * 判断某个app是否安装
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were removed with their data kept.
            // NameNotFoundException means the package is not found in either form.
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    /**
     * 通过文件
     */
    private fun isPackageArchive(context: Context, packname: String): Boolean {
        // Reads the argument as a path to an archive file. A null result, or an archive with no
        // activities, gives false.
        val packageInfo = context.packageManager.getPackageArchiveInfo(packname, PackageManager.GET_ACTIVITIES)
        return null != packageInfo?.activities
    }

    /**
     * 判断是否安装高德地图
     */
    private fun isAmapInstalled(context: Context): Boolean {
        // The archive check runs only when the installed check fails.
        return isPackageInstalled(context, amapPackage)
                || isPackageArchive(context, amapPackage)
    }

    /**
     * 调用百度App进行导航
     */
    private fun openBaiduMapApp(context: Context, params: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.`package` = baiduPackage
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Driving mode and WGS84 coordinates are fixed here, and the caller's origin/destination
        // string is appended last.
        intent.data = Uri.parse("baidumap://map/direction?mode=driving&coord_type=wgs84&" + "src=com.cydavan.sugarApp&$params")
        context.startActivity(intent)
    }

    /**
     * 调用百度WebApp进行导航
     *
     * @param ctx
     * @param params
     */
    private fun openBaiduMapWeb(ctx: Context, params: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The web form adds output=html and puts the caller's string first.
        intent.data = Uri.parse("http://api.map.baidu.com/direction?$params&mode=driving&coord_type=wgs84&src=com.cydavan.sugarApp&output=html")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        ctx.startActivity(intent)
    }

    /**
     * 调用高德App进行导航
     */
    private fun openAmapApp(ctx: Context, params: String) {
        val intent = Intent ()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.`package` = amapPackage
        // params holds the sid/sname/slat/slon/dlat/dlon fields built in navigateWithAmap.
        intent.data = Uri.parse("amapuri://route/plan/?"+params)
        ctx.startActivity(intent)
    }

    /**
     * 调用高德WebApp进行导航
     *
     * @param ctx
     * @param params
     */
    private fun openAmapWeb(ctx: Context, params: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri
                .parse("https://uri.amap.com/navigation?$params")
        println("-----intent--------$intent")
        ctx.startActivity(intent)     //http web地址
    }

    /**
     * @param context      上下文参数
     * @param dLat         目的地纬度
     * @param dLng         目的地经度
     * @param dName        终点的位置名称
     */
    fun navigateWithBaiduMap(context: Context, sLat: String, sLng: String, sName: String, dLat: String, dLng: String, dName: String) {
        try {
            val sb = StringBuilder()
            // When sLat is "0", the origin is skipped and the query starts with "&destination=",
            // e.g. "&destination=latlng:39.9,116.4|name:X".
            if (sLat != "0") {
                sb.append("origin=latlng:")
                        .append(sLat).append(",").append(sLng)
                        .append("|name:").append(sName)
            }
            //终点的位置名称
            sb.append("&destination=latlng:").append(dLat).append(",").append(dLng).append("|name:").append(dName)
            val params = sb.toString()
            openBaiduMapApp(context, params)
        } catch (e: Exception) {
            // The web fallback always includes the origin, even when sLat is "0". It also adds
            // region fields filled with the place names.
            val params = ("origin=latlng:" + sLat + "," + sLng + "|name:" + sName +
                    "&destination=latlng:" + dLat + "," + dLng + "|name:" + dName +
                    "&origin_region=" + sName +
                    "&destination_region=" + dName)
            openBaiduMapWeb(context, params)
            Toast.makeText(context, "尚未安装百度地图", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * @param context      上下文参数
     * @param dLat         目的地纬度
     * @param dLng         目的地经度
     */
    fun navigateWithAmap(context: Context, sLat: String, sLng: String, sName: String, dLat: String, dLng: String, dName: String) {
        // Decided before any intent is sent, so no exception fallback is used for Amap.
        if (isAmapInstalled(context)) {
            val sb = StringBuilder()
            if (sLat != "0") {
                // sid is left empty. When there is no origin, the string starts with "&dlat=".
                sb.append("sid=")
                        .append("&sname=")
                        .append(sName)
                        .append("&slat=")
                        .append(sLat)
                        .append("&slon=")
                        .append(sLng)
            }
            // The destination fields are always appended, and dev and t are sent as fixed "0"
            // values.
            sb.append("&dlat=")
                    .append(dLat)
                    .append("&dlon=")
                    .append(dLng)
                    .append("&dname=")
                    .append(dName)
                    .append("&dev=")
                    .append("0")
                    .append("&t=")
                    .append("0") //导航方式
            val params = sb.toString()
            openAmapApp(context, params)
        } else {
            // Each point is written as longitude, latitude, name, e.g.
            // from=116.4,39.9,A&to=116.5,39.8,B. Both points are sent regardless of sLat.
            val params = ("from=" + sLng + ","
                    + sLat + "," + sName + "&to=" + dLng + ","
                    + dLat + "," + dName)
            openAmapWeb(context, params)
        }
    }
}
