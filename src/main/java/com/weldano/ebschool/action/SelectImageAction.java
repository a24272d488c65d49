/*
 * Carries one image URL string, set by the constructor and exposed as a public field.
 */
package com.weldano.ebschool.action;

public class SelectImageAction {


    public String url;

    public SelectImageAction(String url) {
        this.url = url;
    }

}
