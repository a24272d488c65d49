/*
 * Holds the parameters of one resource request together with weak references to the transport
 * requests issued for it. cancelRequest() can then cancel every request still reachable without
 * keeping any of them from being garbage-collected. Both methods lock on the instance.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import com.alipay.mobile.common.transport.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestInfo {
    public String clientPosition;
    public int token;
    public List<String> resIds;
    public List<Integer> types;
    public int when;

	private List<WeakReference<Request>> requestList = new ArrayList<WeakReference<Request>>();

	public synchronized void holdRequest(Request request) {
		requestList.add(new WeakReference<Request>(request));
	}

	public synchronized void cancelRequest() {
		Iterator<WeakReference<Request>> iterator = requestList.iterator();
		while (iterator.hasNext()) {
			WeakReference<Request> reference = iterator.next();
			if (reference == null) {
				continue;
			}
			Request request = reference.get();
			// A cleared reference means the request was already collected, so it is skipped.
			if (request != null) {
				request.cancel();
			}
		}
	}
}
