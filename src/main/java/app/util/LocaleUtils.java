/*
 * Maps stored language indices to locales and builds contexts that use them.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import data.Languages;

public class LocaleUtils {
    /**
     * The locale of the language stored at index; the system's for 0 or an index out of range.
     */
    public static Locale getLocaleByIndex(Context context, int index) {
        // Index 0, a negative index, one past the end of Languages.tags, or an empty tag all fall
        // back.
        if (index <= 0 || index >= Languages.tags.length || TextUtils.isEmpty(Languages.tags[index])) {
            // Resources.getSystem reflects the device's locale, not any locale this app applied.
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Locale.forLanguageTag(Languages.tags[index]);
    }

    public static Context wrapContextWithLocale(Context context, Locale locale) {
        // Also changes the process-wide default locale; the configuration is copied, so the
        // original context keeps its own.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
