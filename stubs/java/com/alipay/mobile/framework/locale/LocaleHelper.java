// Stand-in for the mobile PaaS framework's LocaleHelper: applies the locale saved in SharedPreferences
// (if any) at start and describes the current locale as language-COUNTRY.
package com.alipay.mobile.framework.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
    private static final LocaleHelper INSTANCE = new LocaleHelper();
    private Locale locale = Locale.getDefault();

    public static LocaleHelper getInstance() {
        return INSTANCE;
    }

    public void initSavedLocale(Context context) {
        String saved = context.getSharedPreferences("mpaas_locale", Context.MODE_PRIVATE).getString("locale", null);
        if (saved != null) {
            locale = Locale.forLanguageTag(saved);
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        } else {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
    }

    public String getAlipayLocaleDes() {
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
