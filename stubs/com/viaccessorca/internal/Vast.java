// Part of the stand-in for the Viaccess-Orca player SDK (com.viaccessorca.*), which no registry
// serves: reading the first linear ad of a VAST document (following wrappers) and pinging its
// tracking URLs.
package com.viaccessorca.internal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Vast {

    public static final class Ad {
        public String mediaUrl;
        public long durationMs;
        /** -1 when the ad cannot be skipped. */
        public long skipOffsetMs = -1;
        public String clickThrough;
        public final List<String> impressions = new ArrayList<>();
        /** Tracking event name (start, complete, skip, ...) to its URLs. */
        public final Map<String, List<String>> tracking = new HashMap<>();
    }

    private static final int MAX_WRAPPERS = 5;

    private Vast() {
    }

    /** Returns the ad, or null when the document holds no linear ad. */
    public static Ad load(String url, String userAgent) throws IOException {
        Ad ad = new Ad();
        String next = url;
        for (int depth = 0; next != null && depth <= MAX_WRAPPERS; depth++) {
            Document doc;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(Hls.fetchBytes(next, userAgent, null)));
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("Bad VAST document " + next, e);
            }
            Element root = doc.getDocumentElement();
            for (Element e : elements(root, "Impression")) {
                addUrl(ad.impressions, e);
            }
            for (Element e : elements(root, "Tracking")) {
                String event = e.getAttribute("event");
                List<String> list = ad.tracking.get(event);
                if (list == null) {
                    list = new ArrayList<>();
                    ad.tracking.put(event, list);
                }
                addUrl(list, e);
            }
            List<Element> wrapperTags = elements(root, "VASTAdTagURI");
            if (!elements(root, "InLine").isEmpty()) {
                List<Element> linears = elements(root, "Linear");
                if (linears.isEmpty()) {
                    return null;
                }
                Element linear = linears.get(0);
                ad.durationMs = time(text(first(linear, "Duration")));
                String skip = linear.getAttribute("skipoffset");
                if (skip != null && !skip.isEmpty()) {
                    ad.skipOffsetMs = skip.endsWith("%")
                            ? ad.durationMs * Long.parseLong(skip.substring(0, skip.length() - 1).trim()) / 100
                            : time(skip);
                }
                String click = text(first(linear, "ClickThrough"));
                if (click != null) {
                    ad.clickThrough = click;
                }
                Element media = first(linear, "MediaFile");
                ad.mediaUrl = text(media);
                return ad.mediaUrl == null ? null : ad;
            } else if (!wrapperTags.isEmpty()) {
                next = Hls.resolve(next, text(wrapperTags.get(0)));
            } else {
                return null;
            }
        }
        return null;
    }

    /** Sends the URLs with GET requests, ignoring the answers. */
    public static void ping(final List<String> urls, final String userAgent) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        final List<String> copy = new ArrayList<>(urls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : copy) {
                    try {
                        Hls.fetchBytes(url, userAgent, null);
                    } catch (IOException e) {
                        // a lost ping is not an error of the playback
                    }
                }
            }
        }, "vast-ping").start();
    }

    private static void addUrl(List<String> list, Element e) {
        String url = text(e);
        if (url != null) {
            list.add(url);
        }
    }

    private static List<Element> elements(Element root, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static Element first(Element root, String tag) {
        NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }

    private static String text(Node node) {
        if (node == null) {
            return null;
        }
        String text = node.getTextContent();
        if (text == null) {
            return null;
        }
        text = text.trim();
        return text.isEmpty() ? null : text;
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" to milliseconds. */
    private static long time(String value) {
        if (value == null) {
            return 0;
        }
        try {
            String[] parts = value.trim().split(":");
            double seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return (long) (seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
