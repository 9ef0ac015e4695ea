/*
 * Reads Android system properties by reflection and uses them to classify the device ROM as
 * HarmonyOS, EMUI, MIUI, Flyme or other.
 */
package com.cydavan.activity.utils

import android.text.TextUtils
import java.io.IOException

object OSUtils {

	fun getPlatformVersion(): String? {
		// Returns an empty string when the property is unset or empty.
		return getSystemProperty("hw_sc.build.platform.version", "")
	}

	/**
	 * Calls the hidden SystemProperties.get through reflection and returns defaultValue when the
	 * property is empty.
	 */
	fun getSystemProperty(property: String, defaultValue: String): String {
		try {
			val clz = Class.forName("android.os.SystemProperties")
			val getMethod = clz.getDeclaredMethod("get", String::class.java)
			val value = getMethod.invoke(clz, property) as String
			return if (TextUtils.isEmpty(value)) {
				defaultValue
			} else {
				value
			}
		} catch (e: IOException) {
			e.printStackTrace()
			return defaultValue
		}
	}

	/**
	 * The checks run in order and the first match wins: HarmonyOS, then the EMUI keys, the MIUI
	 * keys, the Flyme keys, and finally a build display id containing Flyme. Anything else gives
	 * OTHER.
	 */
	fun getRomType(): ROM_TYPE {
		val result = ROM_TYPE.OTHER
		try {
			if (OSUtils.isHarmonyOs()) {
				return ROM_TYPE.HarmonyOS;
			}
			val properties = PropertyStore().getChild()
			if (properties.containsKey("ro.build.version.emui")
				|| properties.containsKey("ro.build.hw_emui_api_level")
				|| properties.containsKey("ro.confg.hw_systemversion")
			) {
				return ROM_TYPE.EMUI
			} else if (properties.containsKey("ro.miui.ui.version.code")
				|| properties.containsKey("ro.miui.ui.version.name")
				|| properties.containsKey("ro.miui.ui.version.name")
			) {
				return ROM_TYPE.MIUI
			} else if (properties.containsKey("persist.sys.use.flyme.icon")
				|| properties.containsKey("ro.meizu.setupwizard.flyme")
				|| properties.containsKey("ro.flyme.published")
			) {
				return ROM_TYPE.FLYME
			} else if (properties.containsKey("ro.build.display.id")) {
				val rom = properties.getProperty("ro.build.display.id")
				if (!TextUtils.isEmpty(rom)) {
					if (rom!!.contains("Flyme")) {
						return ROM_TYPE.FLYME;
					}
				}
			}
		} catch (e: IOException) {
			e.printStackTrace()
		}
		return result
	}

	/**
	 * 反射判断是否是鸿蒙
	 * @return true 是鸿蒙，false 非鸿蒙
	 */
	fun isHarmonyOs(): Boolean {
		// Any Throwable, such as the BuildEx class being absent, yields false. The brand
		// comparison ignores case.
		return try {
			val buildExClass = Class.forName("com.huawei.system.BuildEx")
			val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
			"harmony".equals(osBrand.toString(), true)
		} catch (e: Throwable) {
			false
		}
	}

	enum class ROM_TYPE {
		MIUI, FLYME, EMUI, HarmonyOS, OTHER
	}
}
