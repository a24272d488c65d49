/*
 * Serializable holder for a single public string field named string.
 */
package com.weldano.ebschool.entity.req;

import java.io.Serializable;

public class TestquerygetGetReq implements Serializable {
        public String string;
}
