package com.alipay.mobile.tinyapp.worker;

public final class R {

  private R() {
  }

  public static final class raw {

    public static final int create_worker = 2131820546;

    public static final int nb_workerjs = 2131820563;

    public static final int nb_workerjs_v8 = 2131820564;

    public static final int worker = 2131820570;

    private raw() {
    }
  }
}
