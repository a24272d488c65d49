/*
 * IOException subclass carrying only a caller-supplied message, with a fixed serial version.
 */
package com.weldano.ebschool.utils.rsa.sun.misc;

import java.io.IOException;

public class CEFormatException extends IOException {

    /**
     * Fixed so serialized instances stay readable across recompiles.
     */
    static final long serialVersionUID = -7139121221067081482L;

    public CEFormatException(String message) {
        super(message);
    }
}
