/*
 * Holds the loaded event in static state shared by the whole app and fills it from Event.xml. load
 * reads the file's top-level elements in order. component elements become QMComponent trees with
 * extras and nested listItem children. layout elements become QMLayout entries by id, classMapping
 * elements map names to class names, and string elements fill the localized strings. setEventPath
 * must run first, because load builds the file path from it.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.quickstart.localization.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The loaded event: its components, layouts, class mappings and localized strings, read from
 * the event file in getEventPath().
 */
public class QMSnapEvent {

    public final static String EVENT_XML = "Event.xml";

    public static class Components {
        public ArrayList<QMComponent> components;
        /**
         * Null until assigned; QMDetailComponent.getDetailComponentByName treats null as having no
         * entry.
         */
        public Hashtable<String, QMDetailComponent> componentDetails;
    }

    public static class Layouts {
        public Hashtable<String, QMLayout> small = new Hashtable<String, QMLayout>();
    }

    public static class ClassMappings {
        public Hashtable<String, QMClassMapping> classMappings = new Hashtable<String, QMClassMapping>();
    }

    public static final Components COMPONENTS = new Components();
    public static final Layouts LAYOUTS = new Layouts();
    public static final ClassMappings CLASSMAPPINGS = new ClassMappings();

    private static String eventPath;

    /** The folder of the event files, ending with a separator. */
    public static String getEventPath() {
        return eventPath;
    }

    static void setEventPath(String path) {
        // Adds the separator only once, so files and files/ both give files/, and EVENT_XML can be
        // appended directly.
        eventPath = path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** Replaces everything loaded before with the content of the event file. */
    static void load() throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(eventPath + EVENT_XML)).getDocumentElement();
        // Components are built in a fresh list and assigned only at the end, while the other
        // tables are cleared here. If an order fails to parse midway, the old components remain
        // but the cleared tables hold only what was read before the failure.
        ArrayList<QMComponent> components = new ArrayList<QMComponent>();
        LAYOUTS.small.clear();
        CLASSMAPPINGS.classMappings.clear();
        L.strings.clear();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Only direct children are read; whitespace text and comments between them are
            // skipped.
            if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element el = (Element) children.item(i);
            switch (el.getTagName()) {
                case "component":
                    components.add(readComponent(el, new QMComponent()));
                    break;
                case "layout":
                    LAYOUTS.small.put(el.getAttribute("id"), new QMLayout(el.getAttribute("icon"),
                            Integer.parseInt(el.getAttribute("order"))));
                    break;
                case "classMapping":
                    CLASSMAPPINGS.classMappings.put(el.getAttribute("name"),
                            new QMClassMapping(el.getAttribute("className")));
                    break;
                case "string":
                    L.strings.put(el.getAttribute("key"), el.getTextContent());
                    break;
                default:
                    break;
            }
        }
        COMPONENTS.components = components;
    }

    /**
     * Fills comp from the element and recurses into listItem children, so items can nest to any
     * depth. The type parameter lets it return the QMComponent or QMListItem it was given.
     */
    private static <T extends QMComponent> T readComponent(Element el, T comp) {
        comp.id = el.getAttribute("id");
        comp.name = el.getAttribute("name");
        comp.type = el.getAttribute("type");
        comp.title = el.getAttribute("title");
        comp.titleStringKey = el.getAttribute("titleStringKey");
        comp.icon = el.getAttribute("icon");
        comp.className = el.getAttribute("className");
        comp.detailsClassName = el.getAttribute("detailsClassName");
        // requireLogin is true only for exactly "true", and visible is false only for exactly
        // "false"; any other value gives no login and visible.
        comp.requireLogin = "true".equals(el.getAttribute("requireLogin"));
        comp.visible = !"false".equals(el.getAttribute("visible"));
        comp.background = el.getAttribute("background");
        NodeList children = el.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) children.item(i);
            if (child.getTagName().equals("extra")) {
                // A repeated extra key keeps its last text.
                comp.getExtras().put(child.getAttribute("key"), child.getTextContent());
            } else if (child.getTagName().equals("listItem")) {
                comp.getListItems().add(readComponent(child, new QMListItem()));
            }
        }
        return comp;
    }
}
