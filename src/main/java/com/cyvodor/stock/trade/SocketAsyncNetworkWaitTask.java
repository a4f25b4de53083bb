/*
 * Runs one request and reply exchange with the trade servers as a background task. checkState
 * packs the command, sends it framed, and unpacks the framed reply into the same ExchCmd; on an
 * I/O failure it moves to the next configured server. onSuccess then routes the command to the
 * callback's reply or error method by its resCode, while onUnexpectedFailure reports exceptions.
 * serverIndex is the only state kept between attempts.
 */
package com.cyvodor.stock.trade;

import android.content.Context;
import android.text.TextUtils;

import com.cyvodor.norvevia.async.task.net.SocketTaskHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import norvevia.ExchCmd;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.tradeProxy;

/**
 * Sends one ExchCmd to the trade server (AppConfig.serverIps/serverPorts, tried in turn) and reads its reply.
 * Request: [int cmdType][int length][body]; reply: [int cmdType][int resCode][int length][body]. A reply with
 * resCode != 0 carries the server's message as its body and goes to errorExchCallBack.
 */
public class SocketAsyncNetworkWaitTask extends AbsAsyncNetworkWaitTask {

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout of each exchange.
	 */
	private static final int TIMEOUT = 30000;

	private final ExchCmd request;
	private final ExchCallback callback;
	private final SocketTaskHandler handler;
	/**
	 * Index into AppConfig.serverIps and serverPorts of the server to try next; only an
	 * IOException advances it.
	 */
	private int serverIndex;

	public SocketAsyncNetworkWaitTask(Context context, ExchCmd request, ExchCallback callback,
			ShowProgressDialog dialogMode, PullDownView pd) {
		super(context, dialogMode, pd);
		this.request = request;
		this.callback = callback;
		this.handler = new SocketTaskHandler(this);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		handler.sendEmptyMessage(0);
	}

	/** The waiting dialog is shown on the thread that made the task. */
	public void onHandlerMessage() {
		super.onProgressUpdate();
	}

	@Override
	protected TaskState checkState(Exception exception) {
		// With no servers configured it fails at once, and onUnexpectedFailure shows this
		// ExchException message.
		if (AppConfig.serverIps == null || AppConfig.serverIps.length == 0) {
			this.exception = new ExchException("没有可用的交易服务器");
			return TaskState.UNEXPECTED_FAILUR;
		}
		try {
			exchange(AppConfig.serverIps[serverIndex], AppConfig.serverPorts[serverIndex]);
			return TaskState.SUCCESSFUL;
		} catch (IOException e) {
			this.exception = e;
			// E.g. with three servers, failures on 0 and 1 return TRY_AGAIN twice; a failure on 2
			// resets the index to 0 and gives up.
			serverIndex++;
			if (serverIndex < AppConfig.serverIps.length)
				return TaskState.TRY_AGAIN;
			serverIndex = 0;
			return TaskState.UNEXPECTED_FAILUR;
		} catch (Exception e) {
			this.exception = e;
			return TaskState.UNEXPECTED_FAILUR;
		}
	}

	private void exchange(String host, int port) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		request.packBody(new DataOutputStream(body));
		byte[] data = body.toByteArray();
		// Encrypted before framing, so the length sent counts the encrypted bytes.
		if (request.isEncrypt())
			data = new tradeProxy().encodeData(data, data.length);

		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(request.cmdType);
			out.writeInt(data.length);
			out.write(data);
			out.flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The command type echoed at the head of the reply is read and ignored.
			in.readInt();
			int resCode = in.readInt();
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			request.resCode = resCode;
			if (resCode != 0) {
				// An error body is taken as plain UTF-8 text; it is neither deciphered nor
				// unpacked.
				request.m_strErrMsg = new String(reply, "UTF-8");
				return;
			}
			if (request.isEncrypt())
				reply = new tradeProxy().Deciphering(reply, reply.length);
			request.unpackBody(new DataInputStream(new ByteArrayInputStream(reply)));
		} finally {
			socket.close();
		}
	}

	@Override
	protected void onSuccess() {
		dismissDialog();
		if (callback == null)
			return;
		// A nonzero resCode still counts as a finished exchange; with no message, resCode 3 for
		// example gives 操作失败[3].
		if (request.resCode != 0)
			callback.errorExchCallBack(TextUtils.isEmpty(request.m_strErrMsg) ? "操作失败[" + request.resCode + "]"
					: request.m_strErrMsg, request);
		else
			callback.responseExchCallBack(request);
	}

	@Override
	protected void onUnexpectedFailure(Exception exception) {
		super.onUnexpectedFailure(exception);
		// Only ExchException messages reach the user as they are; network and other errors get a
		// generic retry message.
		String msg = exception instanceof ExchException ? exception.getMessage() : "网络不佳，请重新尝试获取";
		if (callback != null)
			callback.errorExchCallBack(msg, request);
		else
			showMessage(msg);
	}
}
