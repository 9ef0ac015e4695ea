/*
 * Keeps live activities in creation order so that the one beneath the top can be looked up. As
 * lifecycle callbacks, onActivityCreated appends and onActivityDestroyed removes. When the list
 * empties it is set to null, and it is recreated on the next add. getPreviousActivity reads the
 * list of the shared singleton.
 */
package com.cydavan.activity.utils.back

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

class ActivityLifecycleHelper : Application.ActivityLifecycleCallbacks {

    //用 LinkedList 保存 activity
    private var activities:LinkedList<Activity>? = LinkedList()
    private val lock = Any()

    companion object {
        // Created lazily. getPreviousActivity reads only this instance, so this object is the one
        // that must receive the lifecycle callbacks.
        val singleton: ActivityLifecycleHelper by lazy { ActivityLifecycleHelper() }

        fun getPreviousActivity():Activity?{
            return singleton.activities!!.let {
                // Returns the second-to-last entry: with [A, B, C] it gives B. Fewer than two
                // entries give null.
                if (it.size < 2) {
                    null
                } else {
                    it[it.size - 2]
                }
            }
        }
    }

    //添加 activity 至集合中
    fun addActivity(activity: Activity) {
        if (activities == null) {
            // 所有 activity 销毁后集合被置空，此时重新创建
            activities = LinkedList()
        }
        activities?.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activities!!.contains(activity)) {
            activities?.remove(activity)
        }
        // Nulling the empty list lets addActivity start a fresh one.
        if (activities?.size == 0) {
            activities = null
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        addActivity(activity)
    }
}
