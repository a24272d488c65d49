package com.weldano.ebschool.weight.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * <ul>
 * <strong>Introduction:</strong>
 * <li>上下拉伸的视图</li>
 * </ul>
 */
public interface IPullToZoom<T extends View> {

    /**
     * 获取显示的控件
     *
     * @return
     */
    T getPullRootView();


    /**
     * 是否支持拉伸
     *
     * @return
     */
    boolean isPullToZoomEnabled();

    /**
     * 是否支持正在拉伸的动画
     *
     * @return
     */
    boolean isZooming();


    /**
     * 设置视差
     *
     * @return
     */
    boolean isParallax();


    /**
     * 获取背景图的控件
     *
     * @return
     */
    View getZoomView();


    /**
     * 获取头部的控件
     *
     * @return
     */
    View getHeaderView();


    /**
     * 获取属性的控件
     *
     * @param typedArray
     */
    void handleStyledAttributes(TypedArray typedArray);


    /**
     * 设置是否收缩
     *
     * @return
     */
    boolean isHideHeader();
}
