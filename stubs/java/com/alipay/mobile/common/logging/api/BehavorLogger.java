// Stand-in for the mobile PaaS framework's behaviour logger (LoggerFactory.getBehavorLogger()):
// writes each user-behaviour record to the Android log under tag "BehavorLogger".
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class BehavorLogger {
    public void event(String eventId, Behavor behavor) { Log.i("BehavorLogger", "event " + eventId + " " + behavor); }
    public void openPage(Behavor behavor) { Log.i("BehavorLogger", "openPage " + behavor); }
    public void click(Behavor behavor) { Log.i("BehavorLogger", "click " + behavor); }
}
