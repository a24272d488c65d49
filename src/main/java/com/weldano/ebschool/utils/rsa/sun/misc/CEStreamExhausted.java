package com.weldano.ebschool.utils.rsa.sun.misc;

import java.io.IOException;

/**
 * This class is really just a subclass of IOException. It signals that the
 * encoded input is exhausted.
 */

public class CEStreamExhausted extends IOException {

    static final long serialVersionUID = -5889118049525891904L;
}
