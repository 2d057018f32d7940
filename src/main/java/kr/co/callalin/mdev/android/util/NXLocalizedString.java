package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class NXLocalizedString {
    /**
     * Returns the string resource in the given locale (a language tag such as "ko-KR"), whatever
     * the device's locale is.
     */
    public static String getText(Context context, String locale, int resId) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(locale));
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
