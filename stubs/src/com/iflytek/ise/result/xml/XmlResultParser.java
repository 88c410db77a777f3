package com.iflytek.ise.result.xml;

import android.util.Xml;

import com.iflytek.ise.result.Result;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Stand-in for the result parser of iFlytek's ISE demo (no registry serves it): reads the
 * evaluator's result XML (xml_result / category / rec_paper / scored element) into a Result.
 * Null when the XML cannot be read or holds no scored element.
 */
public class XmlResultParser {

    public Result parse(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Result result = null;
            String category = null;
            String language = null;
            boolean inPaper = false;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("rec_paper".equals(name)) {
                        inPaper = true;
                    } else if (!inPaper && name.startsWith("read_")) {
                        category = name;
                        language = parser.getAttributeValue(null, "lan");
                    } else if (inPaper && result == null && parser.getAttributeValue(null, "total_score") != null) {
                        // Only the first scored element's attributes are kept here; the ISE demo's
                        // parser also collects the sentences, words, syllables and phones nested
                        // below it, which this stub never reads.
                        result = new Result();
                        result.category = category;
                        result.language = language;
                        result.content = parser.getAttributeValue(null, "content");
                        result.total_score = Float.parseFloat(parser.getAttributeValue(null, "total_score"));
                        result.is_rejected = "true".equals(parser.getAttributeValue(null, "is_rejected"));
                    }
                } else if (event == XmlPullParser.END_TAG && "rec_paper".equals(parser.getName())) {
                    inPaper = false;
                }
                event = parser.next();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
