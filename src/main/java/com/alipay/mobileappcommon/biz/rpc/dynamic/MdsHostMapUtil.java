/*
 * Rewrites the host of resource download URLs in a UnionResourceResult to a host read from the app
 * manifest key "mds.host.map". mapMdsHost loads that host once into static state through
 * initMdsHost, then walks each info entry and each of its items. For every item it records the old
 * host with getHost before rewriting fileUrl with replaceHost. It then rewrites any extra-data
 * value that mentions that old host. The result is changed in place, and any exception is only
 * logged.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionExtraData;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.Iterator;

public class MdsHostMapUtil
{
  private static final String TAG = "DynamicMdsHostMap";
  /**
   * These flags are process-wide. The manifest is read once even if it yields an empty value, and
   * later calls never re-read it.
   */
  private static boolean hasInitMdsHost = false;
  private static String mdsHost = "";
  
  private static String getHost(String fileUrl)
  {
    if (!TextUtils.isEmpty(fileUrl))
    {
      String rest;
      if (fileUrl.startsWith("http://"))
        rest = fileUrl.substring("http://".length());
      else if (fileUrl.startsWith("https://"))
        rest = fileUrl.substring("https://".length());
      else
        return fileUrl;
      int slash = rest.indexOf("/");
      if (slash < 0)
        return rest;
      return rest.substring(0, slash);
    }
    return fileUrl;
  }
  
  private static void initMdsHost(Context context)
  {
    if (!hasInitMdsHost)
    {
      mdsHost = MpaasPropertiesUtil.getKeyFromManifest(context, "mds.host.map");
      hasInitMdsHost = true;
    }
  }
  
  // Puts host in place of the scheme and host of url, keeping the path; urls without a path stay as they are.
  private static String replaceHost(String url, String host)
  {
    if ((!TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(host)))
    {
      String suffix;
      if (url.startsWith("http://"))
        suffix = url.substring("http://".length());
      else if (url.startsWith("https://"))
        suffix = url.substring("https://".length());
      else
        return url;
      int slash = suffix.indexOf("/");
      if (slash < 0)
        return url;
      suffix = suffix.substring(slash);
      String trimmedHost = host;
      if (trimmedHost.endsWith("/"))
        trimmedHost = trimmedHost.substring(0, trimmedHost.length() - 1);
      return trimmedHost + suffix;
    }
    return url;
  }
  
  /**
   * A null context returns before the host is loaded. An empty host, a null result, or an empty
   * info list makes no change.
   */
  public static void mapMdsHost(Context context, UnionResourceResult result)
  {
    if (context == null)
      return;
    initMdsHost(context);
    if ((!TextUtils.isEmpty(mdsHost)) && (result != null) && (result.info != null) && (!result.info.isEmpty()))
    {
      // Checking only the "http" prefix accepts both http and https hosts.
      if (!mdsHost.startsWith("http"))
      {
        LoggerFactory.getTraceLogger().error(TAG, "mds host map failed: host mast start with \"http\"");
        return;
      }
      try
      {
        LoggerFactory.getTraceLogger().debug(TAG, "mds host: " + mdsHost);
        Iterator infoIterator = result.info.iterator();
        while (infoIterator.hasNext())
        {
          UnionResourceInfo info = (UnionResourceInfo)infoIterator.next();
          if ((info.item != null) && (!info.item.isEmpty()))
          {
            Iterator itemIterator = info.item.iterator();
            while (itemIterator.hasNext())
            {
              UnionResourceItem item = (UnionResourceItem)itemIterator.next();
              if (!TextUtils.isEmpty(item.fileUrl))
              {
                // The old host must be taken before fileUrl is overwritten, because it is what
                // identifies the extra values to rewrite.
                String oldHost = getHost(item.fileUrl);
                String newUrl = replaceHost(item.fileUrl, mdsHost);
                item.fileUrl = newUrl;
                LoggerFactory.getTraceLogger().debug(TAG, "Res: " + item.resId + ", mds host map fileUrl: " + newUrl);
                if ((item.resExtraData != null) && (!item.resExtraData.isEmpty()))
                {
                  Iterator extraIterator = item.resExtraData.iterator();
                  while (extraIterator.hasNext())
                  {
                    UnionExtraData extraData = (UnionExtraData)extraIterator.next();
                    // This is a substring match, so a value mentioning the old host anywhere is
                    // passed to replaceHost. That call still leaves values without a scheme or
                    // path unchanged.
                    if ((!TextUtils.isEmpty(extraData.value)) && (extraData.value.contains(oldHost)))
                    {
                      String newValueUrl = replaceHost(extraData.value, mdsHost);
                      extraData.value = newValueUrl;
                      LoggerFactory.getTraceLogger().debug(TAG, "Ext: " + extraData.key + ", mds host map value: " + newValueUrl);
                    }
                  }
                }
              }
            }
          }
        }
        LoggerFactory.getTraceLogger().debug(TAG, "mds host map success: " + mdsHost);
      }
      catch (Exception e)
      {
        // An exception ends the walk, and URLs already rewritten before it stay rewritten.
        LoggerFactory.getTraceLogger().error(TAG, "mds host map failed: " + e);
      }
    }
  }
}
