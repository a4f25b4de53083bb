/*
 * Runs beside EcommDataThread as a one-second timer that reports timed-out tasks, queues
 * keepalives and sends a periodic message, all through the owner's handler. It ticks only while
 * the owner's static connected flag is true.
 */
package com.jalrovel.stock;

import android.os.Message;

import com.jalrovel.AppContext;
import com.jalrovel.service.StockTask;
import com.jalrovel.stock.bean.emb_alive_req;

import java.util.List;
import java.util.Map;

/**
 * 每秒检查过时的请求，向UI发送请求超时消息；
 * 每20次检测是否要发送KeepAlive请求保持连接
 */
final class KeepAliveTask implements Runnable {
    final EcommDataThread owner;
    int tickCount;

    KeepAliveTask(EcommDataThread keepaliverequest) {
        owner = keepaliverequest;
        tickCount = 0;
    }

    @Override
    public final void run() {

        byte ret[] = new byte[10];
        while (EcommDataThread.running) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {

            }
            if (EcommDataThread.connected) {
                // Each expired task that has a UI listener gets its key set and is posted as
                // what=2.
                for (Map.Entry entry : (List<Map.Entry>) owner.map
                        .getExpiredTasks()) {
                    StockTask bg = (StockTask) entry.getValue();
                    if (bg.getmUIListener() != null) {
                        owner.reply = new Message();
                        bg.setStockTaskKey((Long) entry.getKey());
                        owner.reply.obj = bg;
                        owner.reply.what = 2;
                        owner.handler.sendMessage(owner.reply);
                    }
                }

                // On tick 0 and every 20th tick after it, a 4209 keepalive with no task is queued
                // through sendRequest, but only when sending is allowed and the queue is empty.
                if ((tickCount % 20) == 0) {
                    if ((EcommDataThread.sendReady)
                            && (owner.pendingCount <= 0)) {
                        emb_alive_req req = new emb_alive_req();
                        req.req = 4209;
                        ByteUtil.writeNumber(req.req, 0, 2, ret);

                        if (AppContext.networkType != 0) {
                            owner.sendRequest(ret, 2, StockConfig.requestSeq,
                                    StockConfig.pageIndex, null);
                        }
                    }

                }

                // what=3 goes out on ticks 1799, 3599 and so on, roughly once per 30 minutes of
                // connected time.
                if (((tickCount + 1) % (30 * 60)) == 0) {

                    owner.reply = new Message();
                    owner.reply.what = 3;
                    owner.handler.sendMessage(owner.reply);
                }

                tickCount++;
            }
        }
    }
}
