package com.rentetor.multisdklibrary.sdk.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads assets/multisdk_config.xml: the game activity, the class built for each MultiSDK.TYPE_*
 * (param "type" + the number) and the channel's appId and appKey.
 */
public class RealXml {
    private static final String CONFIG = "multisdk_config.xml";

    /**
     * Returns the class name of the game activity, or null when the config names none.
     */
    public static String init(Context context) {
        return get(context, "gameActivity");
    }

    /**
     * Returns the value of the param with this name, or null when it is missing or unreadable.
     */
    public static String get(Context context, String name) {
        try (InputStream in = context.getAssets().open(CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "param".equals(parser.getName())
                        && name.equals(parser.getAttributeValue(null, "name"))) {
                    return parser.getAttributeValue(null, "value");
                }
            }
        } catch (Exception e) {
            Log.e("RealXml", "read " + CONFIG + " failed", e);
        }
        return null;
    }
}
