/*
 * Single-method callback interface that delivers one String result.
 */
package com.weldano.ebschool.hehe;

public interface ResultInterface {
    void result(String content);
}
