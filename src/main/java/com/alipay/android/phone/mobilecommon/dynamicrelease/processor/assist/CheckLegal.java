/*
 * Decides whether a dynamic-resource response from the server may be processed, dispatching on its
 * biz type. Hot patches have their first item normalized and content-checked; bundle and birdnest
 * items are checked on their own fields and then against the local database; command items get the
 * content check alone. The shared content check in checkLegalFromContent logs each rejection with
 * a Start|Fail_Server behaviour record. Some checks also change state: a hot-patch item's resId
 * and resVersion are overwritten with the info version, and a failed bundle or birdnest check
 * writes the info version into the log context.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.assist;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;

/**
 * Check if dynamic data is legal
 *
 */
public class CheckLegal {

    /**
     * Checks whether the dynamic resource info is legal for its biz type.
     *
     * @param context
     * @param info
     * @return true if legal
     */
    public boolean checkLegal(Context context, DynamicResourceInfo info) {
        TraceLogger.i("DynamicRelease", "checkLegal begin : " + info);
        boolean bRet = false;
        String drt = null;String drv = null;
        // A null info, or one not flagged success, is illegal without further checks, so bRet
        // stays false and drt and drv stay null.
        if (null != info && info.success) {
            drt = info.bizType.name();
            drv = info.version;
            switch (info.bizType) {
                case HOTPATCH:
                    // A hot patch needs a version unless it is a rollback. For example, a
                    // non-rollback info with an empty version is rejected here with only a
                    // warning.
                    if (!TextUtils.isEmpty(drv) || info.rollback) {
                        bRet = checkHotpatch(info, drt, drv);
                    } else {
                        TraceLogger.w("DynamicRelease", "checkLegal drt= " + drt + ", drv='" + drv + "'");
                    }
                    break;
                case BUNDLE:
                case BIRDNEST:
                    bRet = checkBundle(context, info, drt, drv);
                    break;
                case CMD:
                    bRet = checkCmd(info, drt, drv);
                    break;
                // Any other biz type is treated as illegal.
                default:
                    break;
            }
        }
        TraceLogger.i("DynamicRelease", "checkLegal end : bRet=" + bRet);
        return bRet;
    }

    private boolean checkLegalFromContent(final String drt, DynamicResourceItem item) {
        boolean bRet = false;
        if (null != item) {
            // action.dynamic.release.barcode 无需相关检查
            if ("action.dynamic.release.barcode".equals(item.issueDesc)) {
                return true;
            }
            if (!TextUtils.isEmpty(item.resId) && !TextUtils.isEmpty(item.resVersion)) {
                // Status 0 needs only resId and resVersion. Any other status must also carry
                // fileMD5 and at least one of fileContent or fileUrl.
                if (item.resStatus.intValue() == 0) {
                    bRet = true;
                } else {
                    if (!TextUtils.isEmpty(item.fileMD5)) {
                        bRet = !TextUtils.isEmpty(item.fileContent) || !TextUtils.isEmpty(item.fileUrl);
                        // A diff offered through diffContent or diffUrl must come with diffMD5,
                        // otherwise the item is rejected even though its full-file fields are
                        // valid.
                        if (bRet) {
                            // diffContent||diffUrl不为空
                            if ((!TextUtils.isEmpty(item.diffContent) || !TextUtils.isEmpty(item.diffUrl))
                                && !"action.dynamic.release.barcode".equals(item.issueDesc)
                                // 但 没有diffMD5则非法
                                && TextUtils.isEmpty(item.diffMD5)) {
                                bRet = false;
                                // Each rejection writes a behaviour log with the item's own id,
                                // version and status, plus an exception that names the missing
                                // field.
                                DynamicReleaseBehaveLogger.writeLog(drt, item.resId, item.resVersion, item.resStatus.intValue(), "Start|Fail_Server", new IllegalArgumentException("Invalid " + item + ": item.diffMD5 is empty, while item.diffContent||item.diffUrl is not empty."), item.getLogParams());
                            }
                        } else {
                            DynamicReleaseBehaveLogger.writeLog(drt, item.resId, item.resVersion, item.resStatus.intValue(), "Start|Fail_Server", new IllegalArgumentException("Invalid " + item + ": item.fileContent&&item.fileUrl is empty."), item.getLogParams());
                        }
                    } else {
                        DynamicReleaseBehaveLogger.writeLog(drt, item.resId, item.resVersion, item.resStatus.intValue(), "Start|Fail_Server", new IllegalArgumentException("Invalid " + item + ": item.fileMD5 is empty."), item.getLogParams());
                    }
                }
            } else {
                DynamicReleaseBehaveLogger.writeLog(drt, item.resId, item.resVersion, item.resStatus.intValue(), "Start|Fail_Server", new IllegalArgumentException("Invalid item : " + item + ", item.resId or item.resVersion is empty."), item.getLogParams());
            }
        }
        return bRet;
    }

    /**
     * checkHotpatch
     * @param info
     * @param drt
     * @param drv
     * @return true if legal
     */
    private boolean checkHotpatch(DynamicResourceInfo info, String drt, String drv) {
        boolean bRet = false;
        // Both branches check only the first item, which must have status 1. They differ only when
        // the item list is null or empty, which passes for a rollback and fails otherwise.
        if (info.rollback) {
            if (null != info.item && !info.item.isEmpty()) {
                DynamicResourceItem item = info.item.get(0);
                if (1 == item.resStatus.intValue()) {
                    if (!TextUtils.equals(drv, item.resId)) {
                        TraceLogger.w("DynamicRelease", "Adjust HotPatch Item.resId: " + item.resId + "=> "
                                                                    + drv);
                        // The item is changed in place, so later code sees the info version as
                        // both resId and resVersion. For example, an item with resId p1 under info
                        // version 2 leaves here with resId and resVersion both set to 2.
                        item.resId =drv;
                    }
                    if (!TextUtils.equals(drv, item.resVersion)) {
                        TraceLogger.w("DynamicRelease", "Adjust HotPatch Item.resVersion: " + item.resVersion + "=> "
                                                                    + drv);
                        item.resVersion =drv;
                    }
                    bRet = checkLegalFromContent(drt, item);
                } else {
                    bRet = false;
                    // This log record uses drv for both id and version and a fixed status of 1,
                    // not the item's own values.
                    DynamicReleaseBehaveLogger.writeLog(drt, drv,drv, 1,
                            "Start|Fail_Server", new IllegalArgumentException("info.rollback=true && Invalid HotPatch item(RES_STATE_APPLY != item.resStatus):" + item), item.getLogParams());
                }
            }  else {
                // 回滚时item为empty
                bRet = true;
            }
        } else {
            if (null != info.item && !info.item.isEmpty()) {
                DynamicResourceItem item = info.item.get(0);
                if (1 == item.resStatus.intValue()) {
                    if (!TextUtils.equals(drv, item.resId)) {
                        TraceLogger.w("DynamicRelease", "Adjust HotPatch Item.resId: " + item.resId + "=> "
                                                                    + drv);
                        item.resId =drv;
                    }
                    if (!TextUtils.equals(drv, item.resVersion)) {
                        TraceLogger.w("DynamicRelease", "Adjust HotPatch Item.resVersion: " + item.resVersion + "=> "
                                                                    + drv);
                        item.resVersion =drv;
                    }
                    bRet = checkLegalFromContent(drt, item);
                } else {
                    bRet = false;
                    DynamicReleaseBehaveLogger.writeLog(drt, drv,drv, 1,
                                                                    "Start|Fail_Server", new IllegalArgumentException("info.rollback=false && Invalid HotPatch item(RES_STATE_APPLY != item.resStatus):" + item), item.getLogParams());
                }
            } else {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * Rollback items (status 0) are checked with checkRollbackOperationLegal,
     * apply items (status 1) with checkApplyOperationLegal.
     * @param context
     * @param drt
     * @param item
     * @return true if legal
     */
    private boolean checkLegalFromDatabase(final Context context, final String drt, DynamicResourceItem item) {
        boolean bRet = false;
        // Status 0 asks the database whether rolling back this id and version is allowed, and
        // status 1 asks whether applying it is. Any other status returns false without a lookup.
        switch (item.resStatus.intValue()) {
            case 0:
                bRet = DynamicReleaseDatabaseHelper.getInstance(context).checkRollbackOperationLegal(context, drt, item.resId, item.resVersion);
                break;
            case 1:
                bRet = DynamicReleaseDatabaseHelper.getInstance(context).checkApplyOperationLegal(context, drt, item.resId, item.resVersion);
                break;
            default:
                break;
        }
        return bRet;
    }

    /**
     * checkBundle
     *
     * @param context
     * @param info
     * @param drt
     * @param drv
     * @return true if legal
     */
    private boolean checkBundle(Context context, DynamicResourceInfo info, String drt, String drv) {
        // A null or empty item list is illegal. Otherwise every item must pass, and the loop stops
        // at the first failure, so later items are neither checked nor logged.
        boolean bRet = null != info.item && !info.item.isEmpty();
        if (bRet) {
            for (DynamicResourceItem item : info.item) {
                // The content check runs first and short-circuits, so the database is queried only
                // for items whose fields are well formed.
                bRet = checkLegalFromContent(drt, item) && checkLegalFromDatabase(context, drt, item);
                if (!bRet) {
                    break;
                }
            }
            // Only on failure is the info version recorded in the log context: as the bundle
            // version for BUNDLE or the birdnest version for BIRDNEST, and only when it differs
            // from the stored value.
            if (!bRet) {
                LogContext logContext = LoggerFactory.getLogContext();
                if (info.bizType == DynamicResourceBizType.BUNDLE && !StringUtil.equals(drv, logContext.getBundleVersion())) {
                    logContext.setBundleVersion(drv);      
                } else if(info.bizType == DynamicResourceBizType.BIRDNEST && !StringUtil.equals(drv, logContext.getBirdNestVersion())) {
                    logContext.setBirdNestVersion(drv);      
                }
            }
        }
        return bRet;
    }

    /**
     * checkCmd
     * @param info
     * @param drt
     * @param drv
     * @return true if legal
     */
    private boolean checkCmd(DynamicResourceInfo info, String drt, String drv) {
        // Works like checkBundle but without a database lookup. A null or empty item list is only
        // warned about and returns false.
        boolean bRet = null != info.item && !info.item.isEmpty();
        if (bRet) {
            for (DynamicResourceItem item : info.item) {
                bRet = checkLegalFromContent(drt, item);
                if (!bRet) {
                    break;
                }
            }
        } else {
            TraceLogger.w("DynamicRelease", "checkCmd(info=" + info + ", drt=" + drt + ", drv=" + drv + ")");
        }
        return bRet;
    }
}
