/*
 * Reads a fixed XML file of on/off feature flags into a Vector that is indexed by feature. The
 * constructor calls loadFeatures, which opens the file and passes the stream to parseStream.
 * parseStream sets up a pull parser and calls readFeatures. readFeatures walks the children of the
 * root "feed" element, turns each "feature" element into a Feature through readFeature, and stores
 * it at the slot featureIndex gives its name; it skips any other element whole with skipTag. Parse
 * and I/O errors are printed rather than thrown, so a missing or bad file leaves features null
 * after construction.
 */
package com.samsung.android.sdk.professionalaudio;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class FeatureParser {
    /**
     * Slot i holds the feature whose name featureIndex maps to i; slots with no matching element
     * stay null.
     */
    private Vector<Feature> features;

    // We don't use namespaces
    private static final String namespace = null;

    FeatureParser() {
        loadFeatures();
    }

    /**
     * Every error is caught here, and each one only prints its stack trace.
     */
    void loadFeatures() {
        File file = new File("/etc/sapa_feature.xml");
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            features = parseStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // in is still null only when the file could not be opened, so there is nothing to
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * One parsed element: its name attribute, and whether its value attribute was "true".
     */
    static class Feature {
        final boolean enabled;

        final String name;

        private Feature(final String name, final boolean enabled) {
            this.name = name;
            this.enabled = enabled;
        }
    }


    /**
     * Namespace processing is off and the encoding is left to the parser (null). nextTag moves to
     * the root element, which readFeatures then checks. The stream is closed here even when
     * parsing throws.
     */
    private Vector<Feature> parseStream(InputStream in) throws IOException, XmlPullParserException {
        Vector<Feature> ret;

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            ret = readFeatures(parser);
        } finally {
            in.close();
        }
        return ret;
    }

    /**
     * Maps the twelve known names to 1 through 12 by exact comparison, so "support_boost_mode"
     * gives 7 and "support_internal_client" gives 12. Any other name gives 0, so all unknown
     * features share slot 0 and the last one read wins.
     */
    private int featureIndex(String feature) {
        int featureIndex = 0;

        if (feature.compareTo("support_low_latency") == 0) {
            featureIndex = 1;
        } else if (feature.compareTo("support_mid_latency") == 0) {
            featureIndex = 2;
        } else if (feature.compareTo("support_high_latency") == 0) {
            featureIndex = 3;
        } else if (feature.compareTo("support_capture_device") == 0) {
            featureIndex = 4;
        } else if (feature.compareTo("support_dummy_mode") == 0) {
            featureIndex = 5;
        } else if (feature.compareTo("support_playback_device") == 0) {
            featureIndex = 6;
        } else if (feature.compareTo("support_boost_mode") == 0) {
            featureIndex = 7;
        } else if (feature.compareTo("support_samplerate_48000") == 0) {
            featureIndex = 8;
        } else if (feature.compareTo("support_samplerate_44100") == 0) {
            featureIndex = 9;
        } else if (feature.compareTo("support_in_out_ports") == 0) {
            featureIndex = 10;
        } else if (feature.compareTo("support_idle_power_saving_mode") == 0) {
            featureIndex = 11;
        } else if (feature.compareTo("support_internal_client") == 0) {
            featureIndex = 12;
        }
        return featureIndex;
    }

    /**
     * The root must be a "feed" start tag, or require throws. The loop stops at the first end tag
     * it meets at its own level, which is the end of feed, because readFeature and skipTag each
     * consume their element's end tag.
     */
    private Vector<Feature> readFeatures(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Ten empty slots are made first, so setting any index up to 9 succeeds without
        // padding.
        Vector<Feature> features = new Vector<Feature>(20);
        features.setSize(10);
        parser.require(XmlPullParser.START_TAG, namespace, "feed");

        while (parser.next() != XmlPullParser.END_TAG) {
            // Text, whitespace and other events between elements are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name != null && name.equals("feature")) {
                Feature f = readFeature(parser);

                // A later element with the same index replaces the earlier one.
                int index = featureIndex(f.name);
                try {
                    // Vector.set(int, E) puts the feature in its own slot without shifting the
                    // others; it throws ArrayIndexOutOfBoundsException when the index is not below
                    // the size.
                    features.set(index, f);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // For a larger index, nulls pad the vector first, e.g. size 10 and index 12:
                    // setSize(13), then set slot 12.
                    if (index >= features.size()) {
                        features.setSize(index + 1);
                        features.set(index, f);
                    }
                }
            } else {
                skipTag(parser);
            }
        }

        return features;
    }

    /**
     * Between its start and end tags the element may hold only whitespace, since nextTag is
     * followed by a require for the end tag. The value attribute must be present. enabled is true
     * only for the exact, case-sensitive string "true", so "TRUE" or "1" give false.
     */
    private Feature readFeature(XmlPullParser parser) throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, namespace, "feature");

        String name = "";
        String value = "";

        String tag = parser.getName();
        if (tag.equals("feature")) {
            name = parser.getAttributeValue(null, "name");
            value = parser.getAttributeValue(null, "value");
            //    skip the content until we meet end tag(feature)
            parser.nextTag();
        }

        parser.require(XmlPullParser.END_TAG, namespace, "feature");
        return new Feature(name, value.contentEquals("true"));
    }

    /**
     * Called on a start tag, it consumes events up to that element's matching end tag by counting
     * depth. For <a><b/></a>: depth starts at 1, <b> raises it to 2, </b> lowers it to 1 and </a>
     * to 0, so the loop stops with the parser on </a>.
     */
    private void skipTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
