/*
 * Copies the attributes of the start tag the pull parser is on into the inherited string fields,
 * matching each name exactly and case-sensitively. Any other name goes to
 * processUnexpectedAttribute. It then sets contentlengthAsPosition and calls finish with
 * "Brightcove".
 */
package com.brightcove.iab.ssai;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BoltSSAI extends BrightcoveSSAI {

    public BoltSSAI(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {

        // On any parser event other than a start tag, getAttributeCount returns -1, so no
        // attribute is read.
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            if (name.equals("ttl")) {
                ttl = value;
            } else if (name.equals("contenturi")) {
                contenturi = value;
            } else if (name.equals("contentlength")) {
                contentlength = value;
            } else if (name.equals("payloadlength")) {
                payloadlength = value;
            } else if (name.equals("contextid")) {
                contextid = value;
            } else if (name.equals("contenttype")) {
                contenttype = value;
            }

            else {
                processUnexpectedAttribute(name);
            }
        }

        // Comes after the loop so that a contentlength attribute has already been stored.
        contentlengthAsPosition = getContentLength();

        finish("Brightcove");
    }

}
