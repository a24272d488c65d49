/*
 * Throttles repeated taps across the whole app: clickButton runs the given callback only when more
 * than 600 ms have passed since the last accepted call, using static state shared by every caller.
 */
package com.weldano.ebschool.utils;

/**
 * 事件多次触发处理
 */
public class MultiClickUtil {

    private static boolean isCanClick = true;
    /**
     * Time of the last accepted call; it starts at 0, so the first call always passes.
     */
    private static long lastClickTime = 0L;
    private static int DELAY_TIME = 600;
    private OnItemClickListener mOnItemClickListener;


    public static void clickButton(OnItemClickListener onItemClickListener) {
        long currentTime=System.currentTimeMillis();
        long timeDifference=currentTime-lastClickTime;
        // Example: a call accepted at 1000 and a new call at 1500 give a gap of 500, which is not
        // above 600, so the callback is dropped and lastClickTime stays 1000.
        if(timeDifference>DELAY_TIME){
            isCanClick = true;
        }else {
            isCanClick = false;
        }
        if (isCanClick) {
            lastClickTime = System.currentTimeMillis();
            onItemClickListener.OnItemClick();
        }
    }


    public interface OnItemClickListener {
        public void OnItemClick();
    }

    /**
     * 创建点击事件接口
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
