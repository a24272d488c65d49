/*
 * Unchecked download failure whose getMessage prefers a stored message; three constants name known
 * failure reasons.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

/**
 * 资源下载异常
 */
public class DownloadException extends RuntimeException {

    public static final String MSG_REACH_DIFF_MAX_SIZE    = "reach diff max size";
    public static final String MSG_MISMATCH_NETWORK_TYPE  = "mismatch network type";
    public static final String MSG_TARGET_FILE_NOT_EXIST  = "target file not exist";

    private String             errorMsg;

    /**
     * Constructs a new {@code Exception} that includes the current stack
     * trace.
     */
    public DownloadException(String detailMessage) {
        super(detailMessage);
        this.errorMsg = detailMessage;
    }

    public DownloadException(Throwable throwable) {
        super(throwable);
        Throwable error = throwable;
        // Keeps the message of the throwable just above the root cause: for A caused by B caused
        // by C, errorMsg is B's message; with no cause it stays null.
        while (error.getCause() != null) {
            errorMsg = error.getMessage();
            error = error.getCause();
        }
    }

    @Override
    public String getMessage() {
        // Null falls back to Throwable's own message, which for a wrapped cause is that cause's
        // toString().
        if (errorMsg == null) {
            return super.getMessage();
        } else {
            return errorMsg;
        }
    }
}
