package com.callalin.core.preference;

import java.util.Locale;

/**
 * Common SDK settings. No locale is chosen and stored anywhere, so getLocale answers the device's.
 */
public class NXToyCommonPreferenceController {
    private static NXToyCommonPreferenceController instance;

    public static synchronized NXToyCommonPreferenceController getInstance() {
        if (instance == null) {
            instance = new NXToyCommonPreferenceController();
        }
        return instance;
    }

    /**
     * Returns a language tag such as "ko-KR".
     */
    public String getLocale() {
        return Locale.getDefault().toLanguageTag();
    }
}
