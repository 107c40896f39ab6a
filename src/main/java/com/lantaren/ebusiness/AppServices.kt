/*
 * Keeps process-wide auction state. It binds a WebSocket dispatcher service, subscribes to its
 * messages, and holds a list of tracked goods plus observers keyed by good id. Incoming JSON
 * offers go to the offer observer for their good and are copied onto the matching tracked good.
 * Adding goods sends their ids through the binder and starts a background task that counts each
 * good's currentTime down and pushes the good to its listeners. isUpdating makes that task abandon
 * its current pass while lists change, and disconnect stops the task, after which all goods and
 * observers are cleared.
 */
package com.lantaren.ebusiness

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.bean.WSAuctionOfferBean
import com.lantaren.ebusiness.utils.AuctionGoodsListener
import com.lantaren.ebusiness.utils.BackgroundExecutor
import com.lantaren.socketlib.binder.MessageObserver
import com.lantaren.socketlib.binder.WsMessageBinder
import com.lantaren.socketlib.message.BaseWsMessage
import com.lantaren.socketlib.service.ARKWSGoodsDispatcherService
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class AppServices private constructor() {

    companion object{
        private val instance :AppServices = AppServices()
        private val handler:Handler = Handler(Looper.getMainLooper())

        fun getInstance(): AppServices {
            return AppServices.instance
        }
    }

    private var socketBinder:WsMessageBinder? = null

    @Volatile
    private var isRunning = false

    @Volatile
    private var isUpdating = false

    private val goodObservers = Collections.synchronizedMap(HashMap<String,MutableList<AuctionGoodsListener>>())

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of any other type leaves socketBinder null. The subscription is then
            // skipped, and later send, subscribe and unsubscribe calls do nothing.
            if(binder is WsMessageBinder){
                socketBinder = binder;
            }else{
                socketBinder = null
            }

            socketBinder?.subscribe(msgId,socketCallback)
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }

    /**
     * Read only when the service connects, which happens after construction. It is the same string
     * that addGoods and addGood use as the message id.
     */
    private val msgId = hashCode().toString()

    private val socketCallback : MessageObserver = object : MessageObserver {
        override fun onMessageResult(messageId: String?, result: String?) {
            onMessage(messageId,result)
        }
    }

    /**
     * Holds one callback per good id; adding for an existing id replaces the previous callback.
     */
    private var offerObservers = HashMap<String,((WSAuctionOfferBean)->Unit)>()

    fun addOfferObserver(goodId:String,msgObserver:((WSAuctionOfferBean)->Unit)){
        offerObservers[goodId] = msgObserver
    }

    fun removeOfferObserver(goodId:String){
        offerObservers.remove(goodId)
    }

    /**
     * Null or empty input and offers without a goodsid are dropped. The offer observer is called
     * even when the good is not tracked; only tracked goods get their time, bidder name, price and
     * period overwritten.
     */
    fun onMessage(messageId: String?, result: String?) {
        if(messageId == null || result == null || result.isEmpty()){
            return
        }
        val offerBean = JSON.parseObject<WSAuctionOfferBean>(result, WSAuctionOfferBean::class.java)
        val goodsId = offerBean.goodsid
        if(goodsId == null || goodsId.isEmpty()){
            return
        }
        val obj = offerObservers[goodsId]
        obj?.invoke(offerBean)

        val auctionGoodInfo = goodList.firstOrNull {
            it.id == goodsId
        } ?: return

        auctionGoodInfo.currentTime = offerBean.currentTime
        auctionGoodInfo.nickname = offerBean.finalname
        auctionGoodInfo.price = offerBean.prtxt
        auctionGoodInfo.nowperiods = offerBean.perid
    }

    private val goodList = CopyOnWriteArrayList<AuctionGoodListInfo>()

    /**
     * Goods already tracked, as judged by the bean's equals, are skipped and contribute no id. For
     * example, given a, b and c with b already tracked, only the ids of a and c are sent,
     * separated by commas.
     */
    fun addGoods(datas:List<AuctionGoodListInfo>){
        if(datas.isEmpty()){
            return
        }

        val sbIds = StringBuffer()

        isUpdating = true

        datas.forEach{
            if(goodList.contains(element = it)){
                return@forEach
            }
            goodList.add(it)
            sbIds.append(it.id)
            sbIds.append(',')
        }

        if(sbIds.isNotEmpty()){
            sbIds.deleteCharAt(sbIds.length-1)
            sendMessage(BaseWsMessage(hashCode().toString(),sbIds.toString()))
        }

        isUpdating = false

        // isRunning is set before the task is handed to the executor, so a second call made before
        // it runs starts no second task.
        if(!isRunning){
            isRunning = true
            BackgroundExecutor.execute(AuctionTimerTask())
        }
    }

    fun addGood(goodInfo:AuctionGoodListInfo){
        if(goodList.contains(element = goodInfo)){
            return
        }

        isUpdating = true
        goodList.add(goodInfo)
        isUpdating = false
        sendMessage(BaseWsMessage(hashCode().toString(),goodInfo.id))

        if(!isRunning){
            isRunning = true
            BackgroundExecutor.execute(AuctionTimerTask())
        }
    }

    /**
     * Counts down the remaining time of every good every 50 ms and notifies its observers.
     */
    inner class AuctionTimerTask : Runnable{
        override fun run() {
            isRunning = true
            while (isRunning){
                for(i in 0 until goodList.size){
                    if(isUpdating){
                        break
                    }

                    val good = goodList[i]
                    // Each pass lowers currentTime by 50 and stops at 0: a value of 120 becomes
                    // 70, then 20, then 0, and stays there.
                    var time = good.currentTime - 50
                    if(time < 0){
                        time = 0
                    }
                    good.currentTime = time

                    val goodsId = good.id
                    val goodsListeners = goodObservers[goodsId]
                    if(goodsListeners == null || goodsListeners.isEmpty()){
                        continue
                    }
                    for (listener in goodsListeners){
                        if(isUpdating){
                            break
                        }
                        // Listeners are called on the executor thread, not the main thread.
                        listener.onGoodsLoaded(good)
                    }
                }
                Thread.sleep(50)
            }
            // Reached only after disconnect sets isRunning to false; tracked goods and observers
            // are then discarded.
            isRunning = false
            goodObservers.clear()
            goodList.clear()
        }
    }

    /**
     * Builds a new list and swaps it in rather than appending, so a list the timer is iterating is
     * never changed underneath it.
     */
    fun addGoodObserver(goodId:String,observer:AuctionGoodsListener) {
        isUpdating = true
        val observers = goodObservers[goodId]
        val list = ArrayList<AuctionGoodsListener>()
        if(observers != null && observers.isNotEmpty()){
            list.addAll(observers)
        }
        list.add(observer)
        goodObservers.remove(goodId)
        goodObservers[goodId] = list
        isUpdating = false
    }

    /**
     * Removing the last listener drops the id's entry; an unknown id leaves the map unchanged.
     */
    fun removeGoodObserver(goodId:String,observer:AuctionGoodsListener){
        isUpdating = true
        val observers = goodObservers[goodId]
        val list = ArrayList<AuctionGoodsListener>()
        if(observers != null && observers.isNotEmpty()){
            list.addAll(observers)
            list.remove(observer)
            goodObservers.remove(goodId)
            if(list.isNotEmpty()){
                goodObservers[goodId] = list
            }
        }
        isUpdating = false
    }

    fun sendMessage(msg:BaseWsMessage){
        socketBinder?.sendMessage(msg)
    }

    fun subscribe(msgId:String,callback: MessageObserver){
        socketBinder?.subscribe(msgId,callback)
    }

    fun unsubscribe(msgId:String){
        socketBinder?.unsubscribe(msgId)
    }

    fun connect(context: Context){
        // The service is started before binding so that it runs as a started service, not only
        // while bound. Messages arrive only after onServiceConnected delivers the binder.
        val it = Intent(context, ARKWSGoodsDispatcherService::class.java)
        context.startService(it)
        context.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    fun disconnect(context: Context){
        // Lets the timer loop exit after its current sleep, then unbinds from and stops the
        // service.
        isRunning = false
        context.unbindService(serviceConnection)
        context.stopService(Intent(context, ARKWSGoodsDispatcherService::class.java))
    }
}
