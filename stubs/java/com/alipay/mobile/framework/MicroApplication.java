// Stand-in for the mobile PaaS framework's MicroApplication: the running app unit H5 pages are started
// from.
package com.alipay.mobile.framework;

public class MicroApplication {
}
