/*
 * Keeps one TCP connection to a stock quote server, queues outgoing requests and turns each
 * incoming answer packet into an Android Message for the service handler. Callers queue work
 * through sendRequest, which tags each request with a sequence key and writes the queue head
 * through flushRequests. The run loop reads answers and matches each one to its StockTask by that
 * key. It then turns send permission back on and flushes the next request, so queued requests
 * normally go out one per reply. Static flags are shared with KeepAliveTask and other classes to
 * steer both loops. Sending needs connected to be true, which connect or any reconnect sets;
 * connect also starts the KeepAliveTask thread.
 */
package com.jalrovel.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.jalrovel.AppContext;
import com.jalrovel.entity.ServerInfo;
import com.jalrovel.service.StockService;
import com.jalrovel.service.StockService.StockServiceHandler;
import com.jalrovel.service.StockTask;
import com.jalrovel.service.UIListener;
import com.jalrovel.stock.bean.NAnsHead;
import com.jalrovel.stock.bean.REQBUFFER;
import com.jalrovel.stock.bean.emb_alive_req;
import com.jalrovel.util.Logger;
import com.jalrovel.util.ServerList;
import com.jalrovel.util.StockTaskCache;
import com.jalrovel.util.StockTimeHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Random;

public final class EcommDataThread extends Thread {
    /**
     * Set by reconnect and cleared by disconnect; while it is false, sendRequest refuses work, run
     * only idles and KeepAliveTask does not tick.
     */
    static boolean connected = false;
    public static boolean running = true;
    /**
     * Raised from outside the thread. run reconnects only once the socket probe reports a dead
     * link and clears the flag just then, so on a live link it stays set and the link is probed
     * again on every pass.
     */
    public static boolean networkChanged = false;
    /**
     * Makes run call reconnectForSwitch on its next pass; reconnect clears it after every attempt,
     * whatever the outcome, and sendKeepAlive sets it.
     */
    public static boolean reconnectRequested = false;
    /**
     * Send permission: flushRequests clears it after writing a request, and run sets it again
     * after each complete answer; sendRequest also forces it back on after 25 s of inactivity.
     */
    static boolean sendReady;
    /**
     * Queue size limit; once pendingCount reaches it, sendRequest queues nothing.
     */
    private final int capacity = 35;
    Message message;
    public StockServiceHandler handler;
    Bundle messageBundle;
    private String host;
    private int port;
    private Object requestLock = new Object();
    /**
     * FIFO of pending requests guarded by requestLock, with slot 0 the next one to be written;
     * only the first pendingCount slots are meaningful.
     */
    private REQBUFFER[] requestBuffers = new REQBUFFER[capacity];
    /**
     * KeepAliveTask reads this count so that it queues a keepalive only when the queue is empty.
     */
    short pendingCount = 0;
    boolean closed = false;
    boolean stopped = false;
    boolean connectedOk = false;
    int idleCount = 0;
    /**
     * Time of the last connect, send or received header; sendRequest probes the socket when this
     * is more than 25 s old.
     */
    private long lastActivityTime;
    private Object sendLock = new Object();
    private Socket socket;
    private DataInputStream input = null;
    private DataOutputStream output = null;
    /**
     * Holds the body of one answer packet; a PacketLen larger than this makes run reconnect
     * instead of reading.
     */
    private byte[] receiveBuffer = new byte[32784];
    /**
     * Collects the fixed-size answer header, possibly over several reads.
     */
    private byte[] headerBuffer = new byte[NAnsHead.sizeof()];
    private Context context;
    private ServerList sl;
    /**
     * Pending tasks keyed by the sequence number that sendRequest places in the high 16 bits of
     * AssisID.
     */
    StockTaskCache map = new StockTaskCache();
    /**
     * KeepAliveTask also assigns this field, from its own thread.
     */
    Message reply;
    StockTask currentTask;
    UIListener listener;
    private SharedPreferences sp;

    /**
     * Setting the static flag here turns sending back on for every user of the class, not just
     * this instance.
     */
    public EcommDataThread() {
        sendReady = true;
    }

    /**
     * reconnect later reads the server list and the saved server index from the objects taken
     * here.
     */
    public EcommDataThread(StockServiceHandler handler, Context context) {
        this.handler = handler;
        sendReady = true;
        this.context = context;
        sl = AppContext.getServerList();
        sp = AppContext.sharedPreferences;
    }

    /**
     * Closes any previous socket, opens a new one and wraps its streams; any exception closes the
     * socket again and returns false. When StockConfig.tradingOpen is set, the socket goes to
     * StockConfig.serverHost and issues an HTTP CONNECT for the host and port given to setServer,
     * not for the server argument.
     */
    private boolean connectToServer(ServerInfo server) {
        try {
            closeSocket();
            // 有代理
            if (StockConfig.tradingOpen) {
                Logger.info("jdoe",
                        "执行代理,网络状态：" + AppContext.networkType);

                byte[] buf = new byte[1024];
                String request = "CONNECT ";
                request += host;
                request += ":";
                request += new FixedFormat("%d").format(port);
                request += "  HTTP/1.0\r\nUser-Agent: Java Applet/0.1\r\n\r\n";

                socket = new Socket(StockConfig.serverHost,
                        StockConfig.serverPort);
                input = new DataInputStream(socket.getInputStream());

                output = new DataOutputStream(socket.getOutputStream());
                output.write(request.getBytes());

                input.read(buf);
                // 获得代理服务器连接状态
                String response = new String(buf);

                lastActivityTime = System.currentTimeMillis();
            } else {
                Logger.info("jdoe", server.getName() + "不执行代理"
                        + server.getHost() + "\t：" + server.getPort());
                socket = new Socket();
                InetSocketAddress remoteAddr = new InetSocketAddress(
                        server.getHost(), Integer.parseInt(server.getPort()));
                // Allows 8 s to connect. The 60 s read timeout makes a silent server throw inside
                // run's read, where the catch block reconnects.
                socket.connect(remoteAddr, 8000);
                socket.setSoTimeout(60000);
                input = new DataInputStream(socket.getInputStream());
                output = new DataOutputStream(socket.getOutputStream());
                lastActivityTime = System.currentTimeMillis();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            closeSocket();
            return false;
        }
    }

    /**
     * Close errors are ignored, and the field keeps the closed socket until connectToServer
     * assigns a new one.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Tries the server whose index is saved under the "Server" preference, or a random one if none
     * is saved, then every other server in list order until one connects. With tip true it posts
     * what=5 messages: type 0 while trying and type 2 with the outcome. Example: with three
     * servers and saved index 1, the attempts go to 1, then 0, then 2. The method is synchronized,
     * so it and connect do not run at the same time.
     */
    private synchronized boolean reconnect(boolean tip) {
        boolean success = false;
        if (AppContext.networkType == 0) {
            Logger.info("tag", "没有网络，不进行重连...............");
            return false;
        }
        List<ServerInfo> servers = sl.servers;
        int index = sp.getInt("Server", -1);
        if (index == -1) {
            // With an empty server list, nextInt(0) throws IllegalArgumentException here.
            index = new Random().nextInt(servers.size());
        }
        ServerInfo info = servers.get(index);
        if (tip) {
            message = new Message();
            message.what = 5;
            messageBundle = new Bundle();
            messageBundle.putString("info", "开始连接服务器:" + info.getName());
            messageBundle.putInt("type", 0);
            message.setData(messageBundle);
            handler.sendMessage(message);
        }
        success = connectToServer(info);
        if (!success) {// 如果以前的连接不成功。则重新
            for (int i = 0; i < servers.size(); i++) {
                ServerInfo server = servers.get(i);
                if (i != index) {
                    if (tip) {
                        message = new Message();
                        message.what = 5;
                        messageBundle = new Bundle();
                        messageBundle.putString("info",
                                "开始尝试切换服务器:" + server.getName());
                        messageBundle.putInt("type", 0);
                        message.setData(messageBundle);
                        handler.sendMessage(message);
                    }
                    success = connectToServer(server);
                    if (success) {
                        break;
                    }
                }
            }
        }
        if (tip) {
            message = new Message();
            message.what = 5;
            messageBundle = new Bundle();
            if (success) {
                messageBundle.putString("info", "连接成功!");
            } else {
                messageBundle.putString("info", "连接失败,请检查网络!");
            }
            messageBundle.putInt("type", 2);
            message.setData(messageBundle);
            handler.sendMessage(message);
        }
        // The outcome is published through the static flag, which gates sendRequest, run and
        // KeepAliveTask.
        connected = success;
        reconnectRequested = false;
        return success;
    }

    /**
     * 发送emb_alive_req数据包 维持心跳
     */
    public static void sendKeepAlive() {
        // Besides sending the packet, this makes run perform a reconnectForSwitch on its next
        // pass.
        reconnectRequested = true;
        // The payload is only the 2-byte request code 4209 written into a 10-byte buffer; just
        // those 2 bytes are sent.
        byte[] roce = new byte[10];
        emb_alive_req req = new emb_alive_req();
        req.req = 4209;
        ByteUtil.writeNumber(req.req, 0, 2, roce);
        if (AppContext.networkType != 0) {
            StockService.SendIt(null, roce, 2, StockConfig.requestSeq,
                    StockConfig.pageIndex, 0, 4209);
        }
    }

    /**
     * Writes the request at the head of the queue as a 29-byte header followed by PackLeten body
     * bytes, then removes it by shifting the remaining slots down. It does not check sendReady, so
     * callers decide when it runs. It returns -1 if the write throws, leaving the request queued,
     * and 0 otherwise, including when there is no network or nothing is queued. Java locks are
     * reentrant, so sendRequest and the reconnect helpers can call it while already holding
     * requestLock.
     */
    private int flushRequests() {

        synchronized (requestLock) {
            try {
                if (AppContext.networkType == 0) {
                    return 0;
                }
                if (pendingCount > 0) {

                    // 将是否允许发送改为不允许
                    sendReady = false;
                    byte head[] = new byte[2];
                    head[0] = requestBuffers[0].ReqBuffer[0];
                    head[1] = requestBuffers[0].ReqBuffer[1];
                    int len = requestBuffers[0].NReqHeader.PackLeten;

                    // DataOutputStream writes ints big-endian, so reversing each field first puts
                    // it on the wire in little-endian order. The header in slot 0 is left as it
                    // is, so a retry after a failed write sends it again unchanged.
                    int dwcrc = ByteUtil
                            .reverseBytes(requestBuffers[0].NReqHeader.dwcrc);

                    int cookie = ByteUtil
                            .reverseBytes(requestBuffers[0].NReqHeader.cookie);

                    int MainID = ByteUtil
                            .reverseBytes(requestBuffers[0].NReqHeader.MainID);

                    int AssisID = ByteUtil
                            .reverseBytes(requestBuffers[0].NReqHeader.AssisID);

                    int PackLeten = ByteUtil
                            .reverseBytes(requestBuffers[0].NReqHeader.PackLeten);

                    int RawLen = ByteUtil
                            .reverseBytes(requestBuffers[0].NReqHeader.RawLen);

                    output.writeInt(dwcrc);
                    output.writeByte(requestBuffers[0].NReqHeader.Version);
                    output.writeByte(requestBuffers[0].NReqHeader.Compressed);
                    output.writeByte(requestBuffers[0].NReqHeader.Encrypted);
                    output.writeByte(requestBuffers[0].NReqHeader.Reserved);
                    output.writeInt(cookie);
                    output.writeInt(MainID);
                    output.writeInt(AssisID);
                    output.writeInt(PackLeten);
                    output.writeInt(RawLen);
                    output.writeByte(requestBuffers[0].NReqHeader.Priority);

                    output.write(requestBuffers[0].ReqBuffer, 0, len);
                    output.flush();

                    lastActivityTime = System.currentTimeMillis();

                    // Example: with 3 queued, slots 1 and 2 move to 0 and 1 and pendingCount drops
                    // to 2; the old last slot still holds its reference but lies beyond the count.
                    if (pendingCount > 1) {
                        for (int i = 0; i < pendingCount - 1; i++) {
                            requestBuffers[i] = requestBuffers[i + 1];
                        }
                        pendingCount--;
                    } else if (pendingCount >= 0) {
                        pendingCount--;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
        }
        return 0;
    }

    /**
     * 发送现有缓存中的数据，服务器连接重连
     */
    private boolean reconnectWithNetwork() {
        // Reconnects with progress messages, then writes any queued head request on the new socket
        // and restarts the idle timer. With no network it makes no attempt and returns the
        // previous outcome unchanged.
        try {
            if (AppContext.networkType == 0) {
                Logger.info("tag", "没有网络,不进行连接... ");
                return connectedOk;
            } else {

                Logger.info("tag", "进行网络连接：：：：" + AppContext.networkType);
                Thread.sleep(200);
                connectedOk = reconnect(true);
                flushRequests();
                lastActivityTime = System.currentTimeMillis();
                return connectedOk;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            connectedOk = false;
            return false;
        }
    }

    /**
     * Same steps as reconnectWithNetwork, but passes false to reconnect, so no progress messages
     * reach the handler; run uses it after read failures.
     */
    private boolean reconnectSilently() {
        try {
            if (AppContext.networkType == 0) {
                Logger.info("tag", "没有网络,不进行连接... ");
                return connectedOk;
            } else {
                Logger.info("tag", "进行网络连接：：：：不弹出网络提示..................." + AppContext.networkType);
                Thread.sleep(200);
                connectedOk = reconnect(false);
                flushRequests();
                lastActivityTime = System.currentTimeMillis();
                return connectedOk;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            connectedOk = false;
            return false;
        }
    }

    /**
     * 切换服务器的时候调用此方法重新连接服务器
     */
    private boolean reconnectForSwitch() {
        try {
            if (AppContext.networkType == 0) {
                Logger.info("tag", "没有网络,不进行连接... ");
                return connectedOk;
            } else {
                Logger.info("tag", "进行网络连接：：：：" + AppContext.networkType);
                Thread.sleep(200);
                connectedOk = reconnect(true);
                flushRequests();
                lastActivityTime = System.currentTimeMillis();
                return connectedOk;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            connectedOk = false;
            return false;
        }
    }

    /**
     * Probes the link by sending one urgent byte; any exception, including the
     * NullPointerException from a socket that was never created, counts as a dead link.
     */
    private Boolean isConnectionDead() {
        try {
            // 进行测试连接
            socket.sendUrgentData(0);
            return false;
        } catch (Exception se) {
            return true; // 如果抛出异常，这说明该连接已经不可用
        }
    }

    /**
     * 将请求放入发送队列
     *
     * @param data
     *            请求数据
     * @param nRequestLen
     *            请求数据长度
     * @param mainId
     * @param oldAssisID
     *            请求返回Assis
     * @param req
     *            请求对应的任务
     * @return 关闭连接或未连接时返回-1，否则返回0
     */
    public final int sendRequest(byte[] data, int nRequestLen,
                                 short mainId, int oldAssisID, StockTask req) {
        // Queues one request and, when sendReady allows, writes the queue head at once. A task
        // whose getReq() is 10000 instead empties the whole queue and removes its keys from the
        // map. While not connected nothing is queued and no task is registered. When the queue is
        // full the request is also dropped and its task is not registered, yet 0 is returned.
        synchronized (requestLock) {
            if (req != null && req.getReq() == 10000) {// 向服务器发关闭连接信息;
                synchronized (requestLock) {// 在此时要清除所有的请求
                    for (int i = 0; i < pendingCount; i++) {
                        // 此时请求流水的高16位为要删除的任务的Key
                        int key = 0xffff & (requestBuffers[i].NReqHeader.AssisID >> 16);
                        currentTask = map.takeTask(key);
                        if (currentTask != null) {
                            Logger.info("ccccc",
                                    "清除上一次留下来的无用任务*****************************"
                                            + currentTask.getReq());
                            // Only slots whose task was still found in the map are nulled; the
                            // count is reset to 0 below in every case.
                            requestBuffers[i] = null;
                        }
                        map.removeTask(key);
                    }
                    pendingCount = 0;
                }
                Logger.info("rmtag", "删除任务。。。。。。。。。。。。。。************");
                return -1;
            }
            if (!connected) {
                return -1;
            }
            try {
                if (pendingCount < capacity) {
                    // 请求流水
                    long l = StockTimeHolder.time++;
                    if (req != null) {
                        map.addTask(l, req);
                    }
                    /**
                     * 将请求流水放入该请求的Assis的高16位,原先的Assis放在低16位,
                     * 返回数据时将从Assis的高16位取出任务的Key,在map中取出对应的任务
                     */
                    int i = (0xffff & (int) l) << 16;
                    i = i + (0xffff & oldAssisID);
                    if(req!=null){
                        Logger.info(
                                "tag",
                                "放入的任务序列是:" + l + "\t:Assis编号为:" + req.getReq() + "\t实例为:");
                    }

                    // For the listed request types, a queued request with the same oldAssisID is
                    // overwritten in place with the new data and key instead of queuing a second
                    // copy. The scan starts at slot 1, so the head slot, which is written next, is
                    // never replaced. Every matching slot is updated, because the loop does not
                    // stop at the first match.
                    boolean flg = false;
                    for (int m = 1; m < pendingCount; m++) {
                        if ((requestBuffers[m].NReqHeader.oldAssisID) == oldAssisID
                                && (oldAssisID == 260 || oldAssisID == 267
                                || oldAssisID == 259
                                || oldAssisID == 1001
                                || oldAssisID == 1010
                                || oldAssisID == 2001
                                || oldAssisID == 2002
                                || oldAssisID == 2003 || oldAssisID == 1007)) {
                            if(req!=null){
                                Logger.info("tag", "&&&&更新任务放入的任务序列是:" + l
                                        + "\t:Assis" + oldAssisID + "编号为:"
                                        + req.getReq());
                            }
                            flg = true;

                            requestBuffers[m].NReqHeader.dwcrc = 0;
                            requestBuffers[m].NReqHeader.Version = 0;
                            requestBuffers[m].NReqHeader.Compressed = 0;
                            requestBuffers[m].NReqHeader.Encrypted = 0;
                            requestBuffers[m].NReqHeader.Reserved = 0;
                            requestBuffers[m].NReqHeader.cookie = 0;
                            requestBuffers[m].NReqHeader.MainID = mainId;

                            requestBuffers[m].NReqHeader.AssisID = i;
                            requestBuffers[m].NReqHeader.oldAssisID = oldAssisID;
                            requestBuffers[m].NReqHeader.Priority = 0;
                            requestBuffers[m].NReqHeader.PackLeten = nRequestLen;
                            requestBuffers[m].NReqHeader.RawLen = nRequestLen;
                            System.arraycopy(data, 0,
                                    requestBuffers[m].ReqBuffer, 0, nRequestLen);
                        }
                    }
                    // 如果以前就没有这个同样的请求。就再添加队列中新添加一个
                    if (!flg) {
                        if(req!=null){
                            Logger.info("tag",
                                "新建任务   放入的任务序列是:" + l + "\t:Assis"
                                        + oldAssisID + "编号为:" + req.getReq());
                        }

                        // A new REQBUFFER goes into the tail slot, and the first nRequestLen bytes
                        // of data are copied into it.
                        requestBuffers[pendingCount] = new REQBUFFER();
                        requestBuffers[pendingCount].NReqHeader.dwcrc = 0;
                        requestBuffers[pendingCount].NReqHeader.Version = 0;
                        requestBuffers[pendingCount].NReqHeader.Compressed = 0;
                        requestBuffers[pendingCount].NReqHeader.Encrypted = 0;
                        requestBuffers[pendingCount].NReqHeader.Reserved = 0;
                        requestBuffers[pendingCount].NReqHeader.cookie = 0;
                        requestBuffers[pendingCount].NReqHeader.MainID = mainId;
                        requestBuffers[pendingCount].NReqHeader.AssisID = i;
                        requestBuffers[pendingCount].NReqHeader.oldAssisID = oldAssisID;
                        requestBuffers[pendingCount].NReqHeader.Priority = 0;
                        requestBuffers[pendingCount].NReqHeader.PackLeten = nRequestLen;
                        requestBuffers[pendingCount].NReqHeader.RawLen = nRequestLen;
                        System.arraycopy(data, 0,
                                requestBuffers[pendingCount].ReqBuffer, 0,
                                nRequestLen);
                        pendingCount++;
                    }
                    // This reconnect also writes the queue head while requestLock is still held.
                    if (socket.isConnected() == false) {
                        // 发送现有缓存中的数据，服务器连接重连
                        reconnectWithNetwork();
                    }

                    // After more than 25 s with no send or received header, permission is forced
                    // back on and the socket is probed. The timer restarts whether or not a
                    // reconnect was needed.
                    if (lastActivityTime > 0) {
                        if (System.currentTimeMillis() - lastActivityTime > 25000) {
                            if (!sendReady) {// 如果一直都没有获得发送许可,强制获得许可发送
                                sendReady = true;
                            }
                            // 判断连接的有效性
                            if (isConnectionDead()) {
                                Logger.info("tag",
                                        "很长 时间没接受到数据包，检测网络状态...");
                                reconnectWithNetwork();
                            }
                            lastActivityTime = System.currentTimeMillis();
                        }
                    }
                    // 如果允许发送才发
                    if (sendReady) {
                        flushRequests();
                    }
                    return 0;
                }
            } catch (Exception ex) {
                return 0;
            }
            return 0;
        }
    }

    public final void stopLoop() {
        synchronized (this) {
            stopped = true;
        }
    }

    /**
     * Once the key is removed, a late answer for it finds no task and is dropped, unless its req
     * code is one that run forwards anyway.
     */
    public final void cancelTask(long n) {
        map.removeTask(n);
    }

    public final void setUIListener(UIListener uiListener) {
        this.listener = uiListener;
    }

    /**
     * Host and port are used only on connectToServer's proxy path, to build the CONNECT line.
     */
    public final void setServer(String host, int port) {
        synchronized (this) {
            this.host = host;
            this.port = port;
        }
    }

    /**
     * Drops any current connection, searches the servers with progress messages and returns
     * whether one connected. Each successful call starts one more KeepAliveTask thread.
     */
    public final boolean connect() {
        synchronized (this) {
            Logger.info("ecommview", "开始建立连接");
            disconnect();
            boolean success = reconnect(true);
            if (!success) {
                connected = false;
            } else {
                connected = true;
                (new Thread(new KeepAliveTask(this))).start();
                Logger.info("ecommview", "建立连接完毕");
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only while connected is true. It clears the flag first so sendRequest refuses new work,
     * then shuts down and closes the socket and waits up to 3 s for this thread to end. Exceptions
     * are ignored.
     */
    public final void disconnect() {
        Logger.info("tag", "关闭socket线程连接");
        try {
            if (connected) {
                connected = false;
                if (socket != null) {
                    socket.shutdownOutput();
                    socket.shutdownInput();
                    socket.close();
                    Logger.info("tag", "关闭socket线程连接++++");
                }
                join(3000);
            }
        } catch (Exception ioe) {
        }
    }

    @Override
    protected final void finalize() {
        // Called on garbage collection, so the connection is closed when the object is collected.
        disconnect();
        System.gc();
    }

    /**
     * The reader loop first handles pending network-change and reconnect flags on each pass. It
     * then reads answer bytes, or idles when disconnected or offline. position counts the bytes of
     * the current packet received so far. Header bytes go into headerBuffer first, then body bytes
     * go into receiveBuffer at offset position minus the header size.
     */
    @Override
    public final void run() {
        Thread.currentThread().setName("EcommDataThreadTask");
        NAnsHead head = new NAnsHead();
        int position = 0;

        while (running) {

            if (networkChanged) {
                if (isConnectionDead()) {// 链路已经断开
                    networkChanged = false;
                    reconnectWithNetwork();
                    Logger.info("tag", "网络广播连接改变，需要重连");
                }
            }

            if (reconnectRequested) {// 连接切换服务器调用
                reconnectRequested = false;
                this.reconnectForSwitch();
                Logger.info("tag", "需要重新连接，用户切换服务器");
            }

            if (connected && (AppContext.networkType != 0)) {
                idleCount = 0;
                try {
                    // At the start of a packet, it tries to read the whole header in one call.
                    if (position == 0) {
                        long time = System.currentTimeMillis();
                        int read = input.read(headerBuffer, position,
                                NAnsHead.sizeof());
                        // End of stream (-1) or an empty read triggers a quiet reconnect and
                        // restarts the packet; adding a -1 read makes position -1, which the check
                        // below sets back to 0.
                        if (read <= 0) {
                            if (connected) {
                                Thread.sleep(500);
                                this.reconnectSilently();
                            }
                            position = 0;
                        }
                        position += read;
                        if (position < 0) {
                            position = 0;
                        }
                    }
                    // The header is decoded from headerBuffer each time this branch runs, so when
                    // a body arrives over several passes, the same header is simply read again.
                    if (position >= NAnsHead.sizeof()) {
                        lastActivityTime = System.currentTimeMillis();
                        // 4-byte fields sit at offsets 0, 4, 8, 12, 20, 24, 28 and 33; single
                        // bytes sit at 16 to 19 and 32.
                        head.dwcrc = ByteUtil.readNumber(headerBuffer, 0, 4);
                        head.Separator = ByteUtil.readNumber(headerBuffer, 4, 4);
                        head.PacketLen = ByteUtil.readNumber(headerBuffer, 8, 4);
                        head.RawLen = ByteUtil.readNumber(headerBuffer, 12, 4);
                        head.Version = headerBuffer[16];
                        head.Compressed = headerBuffer[17];
                        head.Encrypted = headerBuffer[18];
                        head.Reserved = headerBuffer[19];
                        head.cookie = ByteUtil.readNumber(headerBuffer, 20, 4);
                        head.MainID = ByteUtil.readNumber(headerBuffer, 24, 4);
                        head.AssisID = ByteUtil.readNumber(headerBuffer, 28, 4);
                        head.Priority = headerBuffer[32];
                        head.req = ByteUtil.readNumber(headerBuffer, 33, 4);
                        // A length outside 0 to the receive buffer size cannot be read into it, so
                        // the stream is abandoned: quiet reconnect, then start over at a header.
                        if (head.PacketLen < 0
                                || head.PacketLen > receiveBuffer.length) {
                            // 包长度超出接收缓冲区，数据流已无法继续解析，重连
                            if (connected) {
                                Thread.sleep(500);
                                this.reconnectSilently();
                            }
                            position = 0;
                            continue;
                        }
                        /**
                         * 现在读取数据不是直接定长读，而是根据已经读取到的数据的长度+新读取的数据的长度<数据包的长度
                         */
                        int read = input.read(receiveBuffer, position
                                        - NAnsHead.sizeof(),
                                head.PacketLen
                                        - (position - NAnsHead.sizeof()));

                        Logger.info(
                                "datahead",
                                "\t" + head.req + "***********是否压缩*********************** :"
                                        + head.Compressed + "packlen:" + head.PacketLen
                                        + "\t:rlen" + head.RawLen + "LL" + position);
                        // After a failed read, position ends at -1; the completeness check sends
                        // control back to the loop, and the partial-header branch below resets it
                        // to 0.
                        if (read <= 0) {// 如果读取数据小于0，重连
                            if (connected) {
                                Thread.sleep(500);
                                this.reconnectSilently();
                            }
                            position = 0;
                        }
                        position += read;

                        if (position < NAnsHead.sizeof() + head.PacketLen) {
                            // 如果接收到的包不完整，则接着接收
                            continue;
                        }
                        // 是否经过压缩
                        byte[] data;
                        // A compressed payload is decompressed from the whole receive buffer. An
                        // uncompressed one is copied in full, all 32784 bytes rather than just
                        // PacketLen, and PacketLen is placed in the bundle next to it.
                        if (head.Compressed == 1) {
                            data = Compressor.decompress(receiveBuffer);
                        } else {
                            // 如果未压缩，用数组拷贝的方法得到数据
                            int length = receiveBuffer.length;
                            data = new byte[length];
                            System.arraycopy(receiveBuffer, 0, data, 0,
                                    data.length);
                        }

                        NAnsHead header2 = new NAnsHead();

                        header2.AssisID = head.AssisID;

                        header2.MainID = head.MainID;

                        header2.PacketLen = head.PacketLen;

                        header2.Priority = head.Priority;

                        header2.RawLen = head.RawLen;

                        header2.req = head.req;

                        header2.Separator = head.Separator;

                        // what=0 carries an answer, with the payload and the header fields in the
                        // bundle.
                        reply = new Message();
                        reply.what = 0;
                        Bundle messageBundle = new Bundle();
                        messageBundle.putByteArray("data", data);
                        // head.req is narrowed to a short through its decimal text; a value
                        // outside the short range throws NumberFormatException, which the catch
                        // below handles like a read failure.
                        messageBundle.putShort("req",
                                Short.parseShort(String.valueOf(head.req)));
                        messageBundle.putInt("MainID", head.MainID);
                        messageBundle.putInt("PacketLen", head.PacketLen);
                        messageBundle.putInt("RawLen", head.RawLen);
                        messageBundle.putInt("Separator", head.Separator);
                        messageBundle.putByte("Priority", head.Priority);
                        // 高16位为任务的Key，低16位为原先的Assis
                        int assisID = head.AssisID;
                        // Example: AssisID 327940 splits into key 5 and original AssisID 260.
                        int index = 0xffff & (assisID >> 16);
                        head.AssisID = 0xffff & head.AssisID;

                        messageBundle.putInt("AssisID", head.AssisID);

                        // This is null when no task is registered under the key, as with
                        // keepalives, which are queued with a null task.
                        currentTask = map.takeTask(index);
                        reply.obj = currentTask;
                        reply.setData(messageBundle);
                        // Answers with no task are dropped unless their req code is 4200, 4201,
                        // 13, 15 or 16.
                        if ((reply.obj != null)
                                || (4200 == messageBundle.getShort("req"))
                                || (4201 == messageBundle.getShort("req"))
                                || (13 == messageBundle.getShort("req"))
                                || (messageBundle.getShort("req") == 16)
                                || (messageBundle.getShort("req") == 15))
                        {
                            handler.sendMessage(reply);
                        }
                        // This normally brings position back to 0, ready for the next header.
                        position -= NAnsHead.sizeof() + head.PacketLen;

                        // 将是否允许发送请求设置为true
                        sendReady = true;

                        // 刷新缓存中的请求
                        flushRequests();
                    } else {
                        // For a partial header, a negative position left by a failed read is reset
                        // first, then only the missing header bytes are read into place.
                        if (position < 0) {
                            System.out
                                    .println("需要读取的数据起始位置小于-1，重置为0");
                            position = 0;
                        }
                        if (connected) {
                            int read = input.read(headerBuffer, position,
                                    NAnsHead.sizeof() - position);
                            if (read <= 0) {
                                if (connected) {
                                    Thread.sleep(500);
                                    this.reconnectSilently();
                                }
                                position = 0;
                            }
                            position += read;
                        }
                    }
                } catch (Exception ex) {
                    // Any failure, including the 60 s read timeout, waits 500 ms and then
                    // reconnects, with progress messages if a switch was requested. The partial
                    // packet is discarded.
                    ex.printStackTrace();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (reconnectRequested) {
                        reconnectWithNetwork();
                        position = 0;
                    } else {
                        reconnectSilently();
                        position = 0;
                    }

                }
                // 完成数据读取
                continue;
            } else {

                // When disconnected or offline, the loop polls every 200 ms. After 600 idle
                // passes, at least 120 s, it tries a reconnect with progress messages; reaching
                // the connected branch resets the count.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                idleCount++;
                if (idleCount == 600) {
                    Logger.info("timeout", "连接不上超时后重连...........*******");
                    reconnectWithNetwork();
                    idleCount = 0;
                }
            }
        }
    }
}
