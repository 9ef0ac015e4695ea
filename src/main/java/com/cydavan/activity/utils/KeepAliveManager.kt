/*
 * Runs a heartbeat loop. run waits 15 seconds, then every intervalSeconds starts a thread that
 * requests keepAlive and handles the reply. A 200 reply with data posts the notice and message
 * flags to LiveDataBus and resets the retry count. A 401 reply or an auth error posts false on the
 * keepAlive channel. Other codes, parse failures and request errors schedule a retry. run blocks
 * its calling thread while running stays true.
 */
package com.cydavan.activity.utils

import com.cydavan.activity.ApiService
import com.cydavan.activity.MtsApplication
import com.cydavan.activity.data.bean.KeepAliveData
import com.cydavan.common.utils.LogUtils3
import net.garrilor.kt.client.HttpFactory
import net.garrilor.kt.utils.EncryptionType
import net.garrilor.kt.utils.NetLog
import org.apache.http.HttpEntityEnclosingRequest
import org.apache.http.HttpRequest
import org.apache.http.NoHttpResponseException
import org.apache.http.client.HttpRequestRetryHandler
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class KeepAliveManager(intervalSeconds: Int) : Runnable {
	// 最大重试次数
	private val maxRetry = 3
	private var errorCode = 0
	private var retryCount = 0
	private var running = true

	/**
	 * 心跳请求间隔，单位：秒
	 */
	private var intervalSeconds = 60

	/**
	 * 正在执行的任务列表
	 */
	private val pendingJobs: MutableList<Any> = ArrayList()
	/**
	 * Allows a retry below three attempts for dropped responses, timeouts and unknown hosts, and
	 * otherwise only for requests that carry no entity.
	 */
	private val retryHandler = HttpRequestRetryHandler { e, i, context ->
		val s = "BaseManager.retryRequest:网络请求超时，启用重试机制，重试次数=$i "
		LogUtils3.logErrorThrowable(s, e)
		if (i >= 3) {// 如果超过最大重试次数,那么就不要继续了
			return@HttpRequestRetryHandler false
		}
		if (e is NoHttpResponseException) { // 如果服务器丢掉了连接,那么就重试
			return@HttpRequestRetryHandler true
		}
		if (e is SocketTimeoutException) { // 超时重试
			return@HttpRequestRetryHandler true
		}
		if (e is UnknownHostException) {
			return@HttpRequestRetryHandler true
		}
		val request = context.getAttribute("http.request") as HttpRequest
		// 如果请求被认为是幂等的,那么就重试
		request !is HttpEntityEnclosingRequest
	}

	init {
		this.intervalSeconds = intervalSeconds
	}


	private fun keepAliveLoop() {
		// retryCount goes back to zero only on a 200 reply, so once three retries are used, later
		// failures schedule nothing until a heartbeat succeeds.
		if (retryCount < maxRetry) {
			retryCount++
			LogUtils3.logWarn("KeepAliveManager.keepAlive.80:\" + \"心跳出错或超时，重试次数 $retryCount")
			// Each retry sleeps 10 seconds on a new thread before resending, so it runs alongside
			// the regular interval cycle.
			Thread {
				Thread.sleep(10000)
				sendKeepAlive()
			}.start()
		}
	}

	/**
	 * 请求心跳接口
	 */
	private fun sendKeepAlive() {
		val start = HttpFactory.getProtocol(ApiService::class.java, EncryptionType.RSA)
			.keepAlive()
			.compose(RxLifecycleHelper.lifecycleTransformer())
		start.subscribeNet(MtsApplication.appContext) {
			onSubscribe {
				NetLog.d("开始请求心跳接口...")
			}
			onNext {
				try {
					when (it.code) {
						"200" -> {
							NetLog.d("请求心跳接口成功" + it.msg)
							retryCount = 0
							// A 200 reply without data posts no flags and does not schedule a
							// retry.
							if (it.data != null) {
								val data: KeepAliveData = it.data!!
								LogUtils3.logInfo("mts keepAlive res:" + data.msgFlag + "----" + data.noticeFlag)
								LiveDataBus.getInstance().getLiveDataOfType("notice", Boolean::class.java).postValue(data.noticeFlag)
								LiveDataBus.getInstance().getLiveDataOfType("message", Boolean::class.java).postValue(data.msgFlag)
							} else {
								errorCode = 101
								LogUtils3.logInfo("mts keepAlive res:失败")
							}
						}
						"401" -> {
							LiveDataBus.getInstance().getLiveDataOfType("keepAlive", Boolean::class.java).postValue(false)
							NetLog.d("请求心跳接口失败" + it.msg)
						}
						else -> {
							keepAliveLoop()
							NetLog.d("请求心跳接口失败" + it.msg)
						}
					}
				} catch (e: Exception) {
					keepAliveLoop()
					LogUtils3.logError("解析异常" + e)
				}
			}
			onAuthError {
				LiveDataBus.getInstance().getLiveDataOfType("keepAlive", Boolean::class.java).postValue(false)
				NetLog.d("请求心跳接口失败 token失效")
			}
			onError {
				keepAliveLoop()
				NetLog.d("心跳请求失败" + it.message)
			}
			onComplete {
				NetLog.d("请求心跳接口完成...")
			}
		}
	}

	/**
	 * 开始请求心跳接口
	 */
	fun startKeepAlive() {
		Thread { sendKeepAlive() }.start()
	}

	/**
	 * 停止心跳
	 */
	fun stop() {

		//1、标记停止心跳线程
		running = false
		//2、暂停所有任务
		pendingJobs.clear()
	}

	override fun run() {
		// Each cycle sleeps intervalSeconds seconds. Because of the sleep,
		// stop() takes effect only when the current wait ends.
		Thread.sleep(15000)//延时15秒启动第一次心跳
		while (running) {
			// For example, with intervalSeconds 60 the first request starts about 75 seconds after
			// run begins, and the next about 135 seconds after.
			Thread.sleep(intervalSeconds * 1000L)
			//开启心跳请求
			startKeepAlive()
		}
	}

}
