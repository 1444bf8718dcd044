/*
 * Turns component elements into QMDetailComponent entries keyed by name. It copies className,
 * homeButtonVisible (true unless exactly "false") and each argument's name and text. Tabs and
 * headers are only counted, and each one adds an empty QMTab or QMHeader.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QMComponentsXMLParser {

    /** The details of each &lt;component&gt;, keyed by its name. */
    public static Hashtable<String, QMDetailComponent> parseDetailComponent(Context context, NodeList compNodeList) {
        Hashtable<String, QMDetailComponent> details = new Hashtable<String, QMDetailComponent>();
        for (int i = 0; i < compNodeList.getLength(); i++) {
            Element el = (Element) compNodeList.item(i);
            QMDetailComponent detail = new QMDetailComponent();
            detail.className = el.getAttribute("className");
            detail.homeButtonVisible = !"false".equals(el.getAttribute("homeButtonVisible"));
            // getElementsByTagName searches all descendants, so arguments inside nested elements
            // are collected too.
            NodeList arguments = el.getElementsByTagName("argument");
            for (int j = 0; j < arguments.getLength(); j++) {
                Element argument = (Element) arguments.item(j);
                detail.arguments.put(argument.getAttribute("name"), argument.getTextContent());
            }
            for (int j = 0; j < el.getElementsByTagName("tab").getLength(); j++) {
                detail.tabs.add(new QMTab());
            }
            for (int j = 0; j < el.getElementsByTagName("header").getLength(); j++) {
                detail.headers.add(new QMHeader());
            }
            // When a name repeats, only the last entry is kept.
            details.put(el.getAttribute("name"), detail);
        }
        return details;
    }
}
