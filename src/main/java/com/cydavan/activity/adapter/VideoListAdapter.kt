/*
 * Lists video records with an upload button on each row and shows upload progress in that row.
 * Binding resets the row to its idle look: the button is visible and enabled with the record's
 * status, and the progress bar is hidden. The button is also tagged with the record. A tap swaps
 * the button for the progress bar, creates a Handler whose callback updates the row from incoming
 * messages, and passes the record and that Handler to the listener stored by setListener.
 */
package com.cydavan.activity.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.cydavan.activity.base.BaseListAdapter
import com.cydavan.activity.data.bean.VideoListBean
import com.cydavan.activity.listener.VideoPlayListener
import com.cydavan.activity.utils.updateApp.HorProgressBar
import com.cydavan.sugarApp.R

class VideoListAdapter(context: Context, onItem:(pos:Int,data: VideoListBean)->Unit) : BaseListAdapter<VideoListBean>(context,onItem) {
    private var listener: VideoPlayListener? = null
    private var handler: Handler? = null

    override fun bindItem(holder: BaseViewHolder, bean: VideoListBean) {
        holder.findView<TextView>(R.id.tv_name).text = bean.activeName
        holder.findView<TextView>(R.id.tv_no).text = bean.activeNo
        holder.findView<TextView>(R.id.tv_date).text = bean.activeTime
        holder.findView<TextView>(R.id.tv_title_name).text = "名称： "
        holder.findView<TextView>(R.id.tv_title_no).text = "订单号："
        holder.findView<TextView>(R.id.tv_title_date).text = "时间："
        holder.findView<Button>(R.id.updata).text=bean.activeStatus
        // The tag records which record the row currently shows. The progress callback compares
        // against it, so a recycled row is not updated for a record it no longer displays.
        holder.findView<Button>(R.id.updata).tag = bean
        holder.findView<Button>(R.id.updata).visibility = View.VISIBLE
        holder.findView<Button>(R.id.updata).isEnabled = true
        // The percentage label and the progress bar are reset on every bind because rows are
        // reused and may still show state from an earlier upload.
        holder.findView<Button>(net.garrilor.kt.R.id.text).visibility = View.VISIBLE
        holder.findView<Button>(net.garrilor.kt.R.id.text).text = ""
        val result = holder.findView<HorProgressBar>(R.id.upload_video)
        result.visibility = View.GONE
        holder.findView<Button>(R.id.updata).setOnClickListener {
            holder.findView<HorProgressBar>(R.id.upload_video).visibility=View.VISIBLE
            holder.findView<Button>(R.id.updata).visibility=View.GONE
            // The Handler is built on the click's thread, the main thread, so its callback may
            // touch views. It replaces the handler field, including one passed to setListener.
            handler = Handler(Handler.Callback { message ->
                if (holder.findView<Button>(R.id.updata).tag !== bean) return@Callback false
                // Code 1 moves the bar and shows the value as a percentage. Code 99 moves the bar
                // and shows the bare number. Codes 100 and 2 both switch to the disabled 已上传
                // state, and other codes change nothing. obj is parsed with toString().toInt(), so
                // an obj of "42" with code 1 sets the bar to 42 and the label to "42%". A
                // non-numeric obj throws, is caught, and leaves the row as it was.
                try {
                    when (message.what) {
                        100 -> {
                            holder.findView<Button>(R.id.updata).visibility=View.VISIBLE
                            holder.findView<Button>(R.id.updata).text="已上传"
                            holder.findView<Button>(R.id.updata).isEnabled=false
                            holder.findView<Button>(net.garrilor.kt.R.id.text).visibility = View.GONE
                            holder.findView<HorProgressBar>(R.id.upload_video).visibility =View.GONE
                        }
                        1 -> {
                            holder.findView<Button>(net.garrilor.kt.R.id.text).text = "${message.obj.toString().toInt()}%"
                            holder.findView<HorProgressBar>(R.id.upload_video).progress = message.obj.toString().toInt()
                        }
                        99 -> {
                            holder.findView<Button>(net.garrilor.kt.R.id.text).text = message.obj.toString().toInt().toString()
                            holder.findView<HorProgressBar>(R.id.upload_video).progress = message.obj.toString().toInt()
                        }
                        2 -> {
                            holder.findView<Button>(R.id.updata).visibility=View.VISIBLE
                            holder.findView<Button>(R.id.updata).text="已上传"
                            holder.findView<HorProgressBar>(R.id.upload_video).visibility =View.GONE
                            holder.findView<Button>(net.garrilor.kt.R.id.text).visibility = View.GONE
                            holder.findView<Button>(R.id.updata).isEnabled=false

                        }
                    }
                } catch (e: Exception) {
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                false
            })

            //处理上传
            println("--VideoListAdapter：-position--" + bean.activeNo)
            // handler is the one just created, so the !! holds here. With no listener set, nothing
            // receives it and the row stays on the progress bar.
            listener?.onVideoPrepared(bean, handler!!)
        }

    }

    /**
     * Stores the listener used by every row's upload tap. The handler given here is kept only
     * until the next tap replaces it.
     */
    fun setListener(mVideoViewOnclickListener: VideoPlayListener, handler: Handler) {
        this.listener = mVideoViewOnclickListener
        this.handler = handler
    }


    override fun getLayoutId(): Int {
        return R.layout.item_video
    }

}
