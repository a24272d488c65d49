/*
 * Empty Serializable base that entity classes extend to become serializable.
 */
package com.weldano.ebschool.base;

import java.io.Serializable;

public class BaseEnity implements Serializable {



    public BaseEnity() {
        super();
    }



}
