/*
 * Runs the segmented online synthesis requests on a dispatcher thread of their own and reports
 * failures to the caller's handler. The caller sets the text with a(String) and starts with b().
 * The first b() creates the thread, whose looper hands its handler to requestSource and posts the
 * first "start request" message; later calls post that message directly. Each such message asks
 * requestSource for the next index, builds a form entity for it and starts a worker holding the
 * dispatcher handler. Replies and worker errors return as messages 2 and 3, which update
 * pendingIndices and either feed requestSource or post SpeechError under what 1001 or 1002.
 */
package com.baidu.speechsynthesizer.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.utility.e;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 调度器类，用于启动和管理并发chunk的请求及回调
 *
 */
public class a  {
    private Context context;
    /**
     * Created on the first b() call and kept afterwards; dispatcherHandler is only assigned once
     * this thread's looper is prepared.
     */
    private a_2 dispatcherThread;
    private Handler dispatcherHandler;
    private Handler callbackHandler;

    private String text;
    /**
     * Every worker started by message 1. It is guarded by its own monitor because c() and a() are
     * public and can walk or clear it outside the dispatcher thread.
     */
    private ArrayList<b> workers;
    private com.baidu.speechsynthesizer.b.a requestSource;
    /**
     * Indices with a request in flight. A TreeSet keeps them sorted and ignores duplicates, and
     * the set is handed to requestSource when it picks the next index.
     */
    private Set<Integer> pendingIndices;

    /**
     * Supplies the request parameter map: its "cod" entry picks the charset, and every entry is
     * copied into the first segment's form.
     */
    private com.baidu.speechsynthesizer.a.a paramsSource;

    public a(Context context, com.baidu.speechsynthesizer.a.a paramsSource, com.baidu.speechsynthesizer.b.a requestSource,
                             Handler callbackHandler) {
        this.context = context;
        this.paramsSource = paramsSource;
        this.callbackHandler = callbackHandler;
        this.requestSource = requestSource;
        // Resetting here creates the empty set and list, so later calls find both non-null.
        a();
    }

    @SuppressLint("NewApi")
    public void a() {
        text = "";
        if (pendingIndices == null) {
            pendingIndices = new TreeSet<Integer>();
        } else {
            pendingIndices.clear();
        }

        if (workers == null) {
            workers = new ArrayList<b>();
        } else {
            synchronized (workers) {
                c();
                workers.clear();
            }
        }
    }
    public void a(String text) {
        // Only the index-1 request carries this text, so it has to be set before b() leads to that
        // request being built.
        this.text = text;
    }

    /*
     * 启动任务
     */
    public void b() {
        // The first call cannot post anything, because dispatcherHandler does not exist until the
        // new thread's looper is ready; that thread posts its own first request instead.
        if (dispatcherThread == null) {
            dispatcherThread = new a_2("RequestDispatcherThread");
            dispatcherThread.start();
        } else {
            dispatcherHandler.sendEmptyMessage(1);
        }
    }

    /*
     * 停止任务
     */
    public void c() {
        // Calls a() on every worker while holding the list lock, so message 1 cannot add a worker
        // in the middle of the loop.
        synchronized (workers) {
            for (b worker : workers) {
                worker.a();
            }
        }
    }

    /*
     * 构建Http请求参数类
     */
    private HttpEntity a(int segmentId, String spuri) {
        // Stays null on any encoding failure; message 1 then starts no worker and records no
        // index.
        UrlEncodedFormEntity entity = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sn", spuri));
        params.add(new BasicNameValuePair("idx", String.valueOf(segmentId)));
        // "cod" selects the charset: "0" gives gb18030, "1" gives big5, and any other value utf-8.
        // The same charset is used for the text and for the form entity.
        String cod = (String) paramsSource.a().get("cod");
        String encoding = "utf-8";
        if (cod.equals("0")) {
            encoding = "gb18030";
        } else if (cod.equals("1")) {
            encoding = "big5";
        }

        // Only segment 1 carries the text and the full parameter set; every later segment sends
        // just sn and idx.
        if (segmentId == 1) {
                    try {
                        // The text is URL-encoded here and the form entity encodes the whole form
                        // again, so the "tex" value is the already encoded string.
                        String encodeText = URLEncoder.encode(text, encoding);
                        params.add(new BasicNameValuePair("tex", encodeText));
                    } catch (UnsupportedEncodingException e) {
                        // An unsupported charset posts error 4502 under what 1001 and returns
                        // null, so no request is sent.
                        callbackHandler.sendMessage(callbackHandler.obtainMessage(1001, new SpeechError(4502)));
                        e.printStackTrace();
                        return entity;
                    }
            params.add(new BasicNameValuePair("ctp", "10"));
            params.add(new BasicNameValuePair("cuid", com.baidu.speechsynthesizer.utility.b.a(context)));
            params.add(new BasicNameValuePair("ver", "A1.2.0-13041+"));
            params.addAll(a(paramsSource.a()));
        }

        StringBuffer sb = new StringBuffer();
        // The parameter dump is built only at log level 1 or higher; at lower levels the same log
        // line shows an empty list.
        if (SpeechLogger.getLogLevel() >= 1) {
            for (NameValuePair nvp : params) {
                sb.append(nvp.getName());
                sb.append("=");
                sb.append(nvp.getValue());
                sb.append(",");
            }
        }
        SpeechLogger.logI("request params: " + sb);
        try {
            entity = new UrlEncodedFormEntity(params, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            entity = null;
        }

        return entity;
    }

    /*
     * 从接口参数类中拷贝相应的参数
     */
    private List<NameValuePair> a(Map<String, String> map) {
        // With a map holding only {spd=5} the result is tok plus spd. A map that contains "pdt"
        // gets no tok entry, only its own copied entries.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!map.containsKey("pdt")) {
            params.add(new BasicNameValuePair("tok", e.a(context).a()));
        }

        // Every map entry is copied as is, including "cod".
        for (String key : map.keySet()) {
            params.add(new BasicNameValuePair(key, map.get(key)));
        }
        return params;
    }

    /*
     * dispatcher线程，负责分段数据请求的周期维护，包括启动新的请求，处理请求的响应，以及异常处理
     */
    private class a_2 extends HandlerThread {
        public a_2(String name) {
            super(name);
        }

        @Override
        protected void onLooperPrepared() {
            // The handler is created here because it needs this thread's looper, which exists only
            // once the looper is prepared.
            super.onLooperPrepared();
            // 1：启动请求
            // 2：处理返回
            // 3：异常处理
            dispatcherHandler = new Handler(this.getLooper()) {
                @SuppressLint("NewApi")
                @Override
                public void handleMessage(Message msg) {
                    switch(msg.what) {
                        case 1:
                            // 在线合成的请求
                            Integer idx = requestSource.a(pendingIndices);
                            HttpEntity entity = a.this.a(idx.intValue(), requestSource.b());
                            if (entity != null) {
                                // The worker gets dispatcherHandler, so its messages are handled
                                // on this thread in order with new requests.
                                b worker = new b(context, idx,
                                        entity, dispatcherHandler);
                                worker.start();
                                // Worker and index are recorded only when an entity was built;
                                // pendingIndices holds the indices still awaiting a reply.
                                synchronized (workers) {
                                    workers.add(worker);
                                }
                                pendingIndices.add(idx);
                            }
                            break;
                        case 2:
                            // 请求返回后响应函数，在线合成结束后响应
                            com.baidu.speechsynthesizer.b.b response = (com.baidu.speechsynthesizer.b.b) msg.obj;
                            // A nonzero err_no is reported as its value plus 4000 (3 becomes 4003)
                            // under what 1001, and the index stays in pendingIndices.
                            if (response.c.intValue() != 0) {
                                callbackHandler.sendMessage(callbackHandler.obtainMessage(1001,
                                        new SpeechError(response.c.intValue() + 4000, response.d)));

                                SpeechLogger.logI("get response, err_no: " + response.c + ", error_msg: "
                                        + response.d);
                            } else {
                                // An idx of -3 removes 3, so a negative index still clears its
                                // in-flight entry; the response goes to requestSource only on success.
                                pendingIndices.remove(Math.abs(response.b.intValue()));
                                requestSource.a(response);
                                SpeechLogger.logI("get response, sn: " + response.a + ", idx: " + response.b
                                        + ", err_no: " + response.c);
                            }
                            break;
                        case 3:
                            // 异常处理
                            pendingIndices.remove(msg.obj);
                            callbackHandler.sendMessage(callbackHandler.obtainMessage(1002,
                                    new SpeechError(msg.arg1)));
                            break;
                        default:
                            break;
                    }
                }
            };

            // requestSource receives the handler before the first request message is queued.
            requestSource.a(dispatcherHandler);
            // The thread posts the first request itself, which is why the first b() call sends
            // nothing.
            dispatcherHandler.sendEmptyMessage(1);
        }
    }
}
