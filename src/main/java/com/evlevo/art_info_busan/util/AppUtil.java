package com.evlevo.art_info_busan.util;

import android.content.Context;
import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {

    private static final Pattern IMAGE_SRC = Pattern.compile("<img[^>]*\\ssrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * Id of this app's resource with the given name and type, such as "marker_tour" and
     * "drawable", or 0 when there is none.
     */
    public static int getResIdByFileName(Context context, String fileName, String resType) {
        return context.getResources().getIdentifier(fileName, resType, context.getPackageName());
    }

    /**
     * Text of an HTML fragment: tags removed, entities decoded, outer blank space trimmed.
     */
    public static String stripHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /**
     * src of the first img tag, or "" when there is none.
     */
    public static String getSrcFromImageTag(String html) {
        Matcher matcher = IMAGE_SRC.matcher(html);
        return matcher.find() ? matcher.group(1) : "";
    }
}
