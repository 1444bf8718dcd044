/*
 * Models one configured app component and answers questions about the whole component set held in
 * the shared QMSnapEvent registries. Each instance keeps values set at load time (id, order, class
 * name, icon, title, tabs, extras, list items). Several getters fill in or override those values
 * on demand from other registries: the small layouts keyed by id, the class mappings keyed by
 * name, and the parsed component details keyed by name. The static parse path reads Components.xml
 * from the event folder into COMPONENTS.componentDetails, and argument, header and home-button
 * lookups depend on that having run. The remaining static helpers search the shared
 * COMPONENTS.components list by class, name, id or index, and the recursive variants also search
 * each component's list items. The login helpers combine a component's requireLogin flag with the
 * user manager's logged-in state.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.localization.L;

import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Natural ordering uses the raw order field, not getOrder(), so a component whose order was never
 * resolved still holds -1 and sorts ahead of every component with an order of 0 or more.
 */
public class QMComponent implements Comparable<QMComponent> {

    private static final String TAG = QMComponent.class.getName();

    /**
     * Component names used as lookup keys by name. Several values differ from their constant
     * names: LIVE_POLLING is "Join In" and MY_ATTENDEES is "My Attendee". Many values also contain
     * spaces, so they must match the configured names exactly.
     */
    public interface NAMES {
        String HOME = "Home";
        String ACTIVITY_FEED = "ActivityFeed";
        String WHATS_ON_NOW = "WhatsOnNow";
        String SNAP_APP = "SnapApp";
        String WEBVIEW = "WebView";
        String HTML_PAGEVIEW = "HTMLPageView";
        String GAMIFICATION = "Gamification";
        String TWITTER = "Twitter";
        String MY_SCHEDULE = "My Schedule";
        String TRACKS = "Tracks";
        String MESSAGING = "Messaging";
        String LOGON = "Logon";
        String SPEAKERS = "Speakers";
        String ATTENDEES = "Attendees";
        String MY_ATTENDEES = "My Attendee";
        String GALLERY = "Gallery";
        String VENUES = "Venues";
        String EXHIBITORS = "Exhibitors";
        String MY_EXHIBITORS = "My Exhibitors";
        String SPONSORS = "Sponsors";
        String VIDEOS = "Videos";
        String ARTICLES = "Articles";
        String DOCUMENTS = "Documents";
        String MY_DOCUMENTS = "My Documents";
        String INFOBOOTHS = "InfoBooths";
        String PUSH_MESSAGE = "Push Messaging";
        String SEARCH = "Search";
        String CITY_GUIDE = "CityGuide";
        String FACEBOOK = "Facebook";
        String BANNER_ADS = "Banner Ads";
        String MY_NOTES = "My Notes";
        String COMMUNITY = "Community";
        String LIVE_POLLING = "Join In";
        String SESSION_QA = "Session QA";
        String SURVEYS = "Surveys";
        String QUICK_MEETINGS = "QuickMeetings";
        String INTERACTIVE_MAPS = "Interactive Maps";
        String POLLS = "Polls";
        String EVENTS = "Events";
        String SETTINGS = "Settings";
        String TELL_A_FRIEND = "Tell A Friend";
    }

    /**
     * Appended directly to QMSnapEvent.getEventPath() in parse, so that path must already end with
     * a separator.
     */
    public final static String COMPONENT_XML = "Components.xml";

    /**
     * If a layout itself reports -1, the value stays at the sentinel and getOrder repeats the
     * layout lookup on every call.
     */
    int order = -1; //Do not change, getters rely on default being -1
    String id;
    /**
     * Starts as an empty string rather than null, so getType() callers get "" when no type was
     * set; background below follows the same rule.
     */
    String type = "";
    String className;
    String detailsClassName;
    String titleStringKey;
    String title;
    String name;
    String icon;
    public String extra;
    boolean requireLogin = false;
    String background = "";
    int pageNumber;
    boolean hasTabs;
    ArrayList<QMTab> tabs;
    QMComponent detailsComponent;
    /**
     * This flag alone does not make a component shown: isComponentInvisible also needs a non-empty
     * icon and a resolvable class name.
     */
    boolean visible = true;

    /**
     * Nested entries searched by the recursive lookup helpers. Starts as an empty list so those
     * loops work for components without items, unless setListItems replaces it.
     */
    private ArrayList<QMListItem> listItems = new ArrayList<QMListItem>();

    /**
     * Per-component key/value pairs, kept apart from the arguments stored in componentDetails;
     * getComponentArgumentAndExtrasBundle merges the two.
     */
    private Hashtable<String, String> extras = new Hashtable<String, String>();

    /**
     * Maps detail and auxiliary screen names to the parent component name used in analytics.
     * getAnalyticsName checks this table before its generic rule: "VenueMapDetails" would
     * otherwise become "VenueMaps", but the table gives "Venues".
     */
    private static Map<String, String> ANALYTICS_NAME_MAP =
            new HashMap<String, String>();
    static {
        ANALYTICS_NAME_MAP.put("ArticleDetails", "Articles");
        ANALYTICS_NAME_MAP.put("AttendeeDetails", "Attendees");
        ANALYTICS_NAME_MAP.put("DocumentDetails", "Documents");
        ANALYTICS_NAME_MAP.put("ExhibitorDetails", "Exhibitors");
        ANALYTICS_NAME_MAP.put("GalleryDetails", "Gallery");
        ANALYTICS_NAME_MAP.put("HomeDrawer", "Home");
        ANALYTICS_NAME_MAP.put("InfoBoothDetails", "InfoBooths");
        ANALYTICS_NAME_MAP.put("InteractiveMapDetails", "Interactive Maps");
        ANALYTICS_NAME_MAP.put("LoginDetails", "Logon");
        ANALYTICS_NAME_MAP.put("MessageBox", "Messaging");
        ANALYTICS_NAME_MAP.put("MessageDetails", "Messaging");
        ANALYTICS_NAME_MAP.put("MessageComposeView", "Messaging");
        ANALYTICS_NAME_MAP.put("MyNoteEditDetails", "My Notes");
        ANALYTICS_NAME_MAP.put("MyNoteDetails", "My Notes");
        ANALYTICS_NAME_MAP.put("PhotoUploadDetails", "Gallery");
        ANALYTICS_NAME_MAP.put("QuestionAndAnswerListing", "Session QA");
        ANALYTICS_NAME_MAP.put("QuestionAndAnswerDetails", "Session QA");
        ANALYTICS_NAME_MAP.put("SpeakerDetails", "Speakers");
        ANALYTICS_NAME_MAP.put("SponsorDetails", "Sponsors");
        ANALYTICS_NAME_MAP.put("TwitterPostDetails", "Twitter");
        ANALYTICS_NAME_MAP.put("VenueDetails", "Venues");
        ANALYTICS_NAME_MAP.put("VenueMapDetails", "Venues");
        ANALYTICS_NAME_MAP.put("VideoDetails", "Videos");
        ANALYTICS_NAME_MAP.put("SettingsDetails", "Settings");
        ANALYTICS_NAME_MAP.put("MyNotesListing", "My Notes");
        ANALYTICS_NAME_MAP.put("Logins", "Logon");
    }

    /**
     * Reads the argument from the parsed detail entry stored under this component's name. If
     * details were never parsed, there is no entry for the name, or its arguments table is null,
     * the resulting NullPointerException is caught and logged. A missing key and all of those
     * failures give "".
     */
    public String getArgument(String arg) {
        try {
            QMDetailComponent comp = QMSnapEvent.COMPONENTS.componentDetails.get(name);
            Hashtable<String, String> arguments = comp.arguments;
            if (arguments.containsKey(arg)) {
                return arguments.get(arg);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            QL.with(this).d("Component info not found. " + e.getMessage());
        }
        return "";
    }

    /**
     * Debug text with one field per line; unset fields print as the literal word null.
     */
    public String toString(){
        String info ="";
        info +="Icon: " + (icon == null ? "null" : icon)+"\n";
        info +="Classname:  " + (className == null ? "null" : className)+"\n";
        info +="Name:  " + (name == null ? "null" : name)+"\n";
        info +="Title:   " + (title == null ? "null" : title)+"\n";
        info +="DetailClassName:   " + (detailsClassName == null ? "null" : detailsClassName)+"\n";
        return info;
    }

    /**
     * Because the test is TextUtils.isEmpty, an argument explicitly stored as "" also yields
     * defaultValue, not just a missing one.
     */
    public String getArgument(String arg, String defaultValue) {
        String argumentValue = getArgument(arg);
        if(TextUtils.isEmpty(argumentValue)){
            argumentValue = defaultValue;
        }
        return argumentValue;
    }

    public boolean getArgumentBoolean(String arg, boolean defaultValue){
        String flag = getArgument(arg);
        // A missing or empty value gives defaultValue; otherwise only the exact text "true" reads
        // as true.
        return !flag.equals("") ? flag.equals("true") : defaultValue;
    }

    /**
     * Integer.compare avoids the overflow that subtracting two extreme order values would cause.
     */
    @Override
    public int compareTo(QMComponent another) {
        return Integer.compare(this.order, another.order);
    }

    /**
     * Builds the path from the event folder, parses the file with a DOM builder and hands the
     * document to parseComponentsXML. A missing file or malformed XML is caught and logged here,
     * leaving componentDetails as it was.
     */
    public static void parse(Context context){
        try{
                String filePath = QMSnapEvent.getEventPath()+COMPONENT_XML;
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                // never resolve external entities
                db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                // Try-with-resources closes the reader even when db.parse throws.
                try (FileReader reader = new FileReader(filePath)) {
                    InputSource source = new InputSource(reader);
                    Document doc = db.parse(source);
                    parseComponentsXML(context, doc);
                }
        }catch(Exception e){
            e.printStackTrace();
            QL.tag(TAG).e("Failed to parse components.xml");
        }
    }

    /**
     * normalize() merges adjacent text nodes before reading. Only the first <components> element
     * is used, and all its <component> descendants go to QMComponentsXMLParser, whose result
     * replaces componentDetails wholesale. Without a <components> element, item(0) is null, the
     * cast element throws, the error is logged, and the old details stay in place.
     */
    public static void parseComponentsXML(Context context, Document doc) {
        try{
            doc.getDocumentElement().normalize();
            Element componentsEl = (Element) doc.getElementsByTagName("components").item(0);
            NodeList compNodeList = componentsEl.getElementsByTagName("component");
            QMSnapEvent.COMPONENTS.componentDetails = QMComponentsXMLParser.parseDetailComponent(context, compNodeList);
        }catch(Exception e){
            e.printStackTrace();
            QL.tag(TAG).e("Failed to parse components.xml");
        }
    }

    /**
     * After this, checkForNullQMComponentValue reports true, and getArgument, getHeaders and
     * isHomeButtonVisible fall back to their defaults until parse runs again.
     */
    public static void resetComponentsXML(){
        QMSnapEvent.COMPONENTS.componentDetails = null;
    }
    //getters and setters

    public String getId() {
        return id;
    }

    /**
     * An empty icon is filled from the small layout with this id, and the result is stored in the
     * field. No layout or a lookup failure stores "", which is still empty, so later calls repeat
     * the lookup. A non-empty icon has every ".png" removed and stored, so "agenda.png" becomes
     * "agenda".
     */
    public String getIcon() {
        if(TextUtils.isEmpty(icon)){
            try{
                QMLayout layout = QMSnapEvent.LAYOUTS.small.get(id);
                if(layout!=null){
                    icon = layout.getIcon();
                }else{
                    icon = "";
                }
            }catch(Exception e){
                e.printStackTrace();
                QL.with(this).e("Failed to get icon with id = "+id);
                icon = "";
            }
        }else{//strip any .png extension
        	if(icon.contains(".png")){
        		icon = icon.replace(".png", "");
        	}
        }
        return icon;
    }

    /**
     * Resolution order: a detail component with this name and a non-empty class name wins on every
     * call and overwrites the field. Otherwise, an empty or "CUSTOM" field is replaced by the
     * class mapping for the name, provided that mapping is itself non-empty and not "CUSTOM".
     * Failing that, it takes the detail component's class, else "". For example, a field of
     * "CUSTOM" with a mapping to a real class caches that class. An empty result makes the
     * component invisible in isComponentInvisible.
     */
    public String getClassName() {
        if(shouldOverrideFromComponentsXML()) {
            QMDetailComponent detailComponent = QMDetailComponent.getDetailComponentByName(name);
            className = detailComponent.className;
        }
        else if(TextUtils.isEmpty(className) || className.equals("CUSTOM")){
            try{
                QMClassMapping map = QMSnapEvent.CLASSMAPPINGS.classMappings.get(name);
                if(map != null && (!TextUtils.isEmpty(map.getClassName()) && !map.getClassName().equals("CUSTOM"))){
                    className = map.getClassName();
                }else{
                    QMDetailComponent detailComponent = QMDetailComponent.getDetailComponentByName(name);
                    if (detailComponent!=null && !TextUtils.isEmpty(detailComponent.className)){
                        className = detailComponent.className;
                    }else{
                        className = "";
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                className = "";
                QL.with(this).e("Failed to get class name with name = "+name);
            }
        }
        return className;
    }

    /**
     * True only when the parsed details hold an entry for this name with a non-empty class name.
     * In that case getClassName, getTabs, getHeaders and isHomeButtonVisible take their values
     * from that entry instead of from this instance.
     */
    public boolean shouldOverrideFromComponentsXML(){
        QMDetailComponent detailComponent = QMDetailComponent.getDetailComponentByName(name);
        return detailComponent != null && !TextUtils.isEmpty(detailComponent.className);
    }

    public void setClassName(String classname) {
        this.className = classname;
    }

    public void setComponentName(String componentName) {
        this.name = componentName;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setTitleStringKey(String titleStrKey){
        this.titleStringKey = titleStrKey;
    }

    public String getDetailsClassName() {
        return detailsClassName;
    }

    /**
     * Returns a Bundle holding just the one requested argument. Unlike getArgument, a missing key
     * or a failed lookup returns null rather than an empty value.
     */
    public Bundle getArgumentBudle(String arg){
        try{
            Bundle bundle = new Bundle();
            QMDetailComponent comp = QMSnapEvent.COMPONENTS.componentDetails.get(name);
            Hashtable<String, String> arguments = comp.arguments;
            if(arguments.containsKey(arg)){
                bundle.putString(arg, arguments.get(arg));
                return bundle;
            }
        }catch(NullPointerException e){
            e.printStackTrace();
            QL.with(this).d("Component info not found. " + e.getMessage());
        }
        return null;
    }

    /**
     * Copies every argument of the detail entry for this name as string extras. When there is no
     * entry or no arguments, the bundle comes back empty.
     */
    public Bundle getArgumentsBundle() {
        Bundle bundle = new Bundle();
        QMDetailComponent comp = QMSnapEvent.COMPONENTS.componentDetails.get(name);
        if (comp != null) {
            Hashtable<String, String> arguments = comp.arguments;
            if (arguments != null) {
                if (!arguments.isEmpty()) {
                    Iterator<String> iter = arguments.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        bundle.putString(key, arguments.get(key));
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Extras are added after the arguments, so an extra with the same key replaces the argument's
     * value in the result.
     */
    public Bundle getComponentArgumentAndExtrasBundle() {
        Bundle bundle = getArgumentsBundle();
        bundle.putAll(getExtrasBundle());
        return bundle;
    }

    /**
     * When localisation is on and a string key exists, the raw title is passed to L.getString as
     * its fallback. Otherwise the raw title is returned, or "" when it is null, so callers never
     * get null.
     */
    public String getTitle() {
        String toReturn = "";
        if (QMSnapApp.isLocaleEnabled() && !TextUtils.isEmpty(titleStringKey)) {
            toReturn = L.getString(titleStringKey, title);
        } else if (title != null) {
            toReturn = title;
        }
        return toReturn;
    }

    /**
     * Resolves the order lazily from the small layout with this id and caches it. A missing layout
     * or a failed lookup stores 0. Example: a layout order of 3 is stored, and later calls return
     * 3 without a lookup.
     */
    public int getOrder() {
        if(this.order == -1){
            try{
                QMLayout layout = QMSnapEvent.LAYOUTS.small.get(id);
                if(layout!=null){
                    order = layout.getOrder();
                }else{
                    order = 0;
                }
            }catch(Exception e){
                e.printStackTrace();
                QL.with(this).e("Failed to get order with id = "+id);
                order = 0;
            }
        }
        return order;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isHasTabs() {
        return hasTabs;
    }

    public String getType(){
        return type;
    }

    /**
     * On override, the detail component's tabs are used; otherwise this instance's tabs field,
     * which may be null when none were set.
     */
    public ArrayList<QMTab> getTabs(){
        if(shouldOverrideFromComponentsXML()) {
            QMDetailComponent detailComponent = QMDetailComponent.getDetailComponentByName(name);
            return detailComponent != null ? detailComponent.tabs : tabs;
        }
        return tabs;
    }

    /**
     * Reads headers from the override detail component or from the parsed entry for this name. Any
     * exception, such as details not yet parsed or no entry, gives an empty list, so callers can
     * iterate without a null check.
     */
    public ArrayList<QMHeader> getHeaders(){
        ArrayList<QMHeader> headers;
        try{
            if(shouldOverrideFromComponentsXML()){
                QMDetailComponent detailComponent = QMDetailComponent.getDetailComponentByName(name);
                headers = detailComponent.headers;
            }else{
                QMDetailComponent detailComp = QMSnapEvent.COMPONENTS.componentDetails.get(getName());
                headers = detailComp.headers;
            }
        }catch(Exception e){
            headers = new ArrayList<QMHeader>();
        }
        return headers;
    }

    /**
     * Defaults to true; any failure in either lookup is swallowed without logging and keeps that
     * default.
     */
    public boolean isHomeButtonVisible(){
        boolean visible = true;
        try{
            if(shouldOverrideFromComponentsXML()){
                QMDetailComponent detailComponent = QMDetailComponent.getDetailComponentByName(name);
                visible = detailComponent.isHomeButtonVisible();
            }else{
                QMDetailComponent detailComp = QMSnapEvent.COMPONENTS.componentDetails.get(getName());
                visible = detailComp.isHomeButtonVisible();
            }
        }catch(Exception e){
        }
        return visible;
    }

    public QMComponent getDetailsComponent(){
        return detailsComponent;
    }

    public boolean isRequireLogin(){
        return requireLogin;
    }

    public String getBackground() {
        return background;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Linear search of the top-level list by id, returning the position or -1. List items are not
     * searched, and this.id must be non-null for equals.
     */
    public int getComponentIndex() {
        for (int i = 0; i < QMSnapEvent.COMPONENTS.components.size(); i++) {
            QMComponent comp = QMSnapEvent.COMPONENTS.components.get(i);
            String compId = comp.id;
            if (this.id.equals(compId)) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<QMListItem> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<QMListItem> items) {
        listItems = items;
    }

    public Hashtable<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Hashtable<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Returns null both when the extras table is null and when the key is absent.
     */
    public String getExtraWithKey(String key) {
        return extras != null ? extras.get(key) : null;
    }

    public Bundle getExtrasBundle() {
        Bundle bundle = new Bundle();

        if (extras != null) {
            if (!extras.isEmpty()) {
                Iterator<String> iter = extras.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    bundle.putString(key, extras.get(key));
                }
            }
        }

        return bundle;
    }

    /**
     * The raw extra is the fallback passed to L.getString, so an unknown string key still yields
     * the configured value.
     */
    public String getLocalizedExtraWithKey(String key, String stringKey) {
        String extra = getExtraWithKey(key);
        if (QMSnapApp.isLocaleEnabled() && !TextUtils.isEmpty(stringKey)) {
            extra = L.getString(stringKey, extra);
        }
        return extra;
    }

    /**
     * A name in ANALYTICS_NAME_MAP is translated through it. Otherwise every "Details" is replaced
     * by "s", so "FooDetails" becomes "Foos", and other names pass through unchanged. An empty or
     * null name is logged and returned as it is.
     */
    public String getAnalyticsName() {
        String n = getName();
        if (!TextUtils.isEmpty(n)) {
            if (ANALYTICS_NAME_MAP.containsKey(n)) {
                n = ANALYTICS_NAME_MAP.get(n);
            } else if (getName().contains("Details")) {
                n = getName().replace("Details", "s");
            }
        } else {
            QL.with(this).d("No component name found.");
        }

        return n;
    }

    /**
     * Compares each top-level component's resolved class name against the fully qualified name of
     * the given class. Calling getClassName here can also update the cached class names as a side
     * effect.
     */
    public static boolean componentsContain(Class classname){

        if (QMSnapEvent.COMPONENTS.components != null) {
            int size = QMSnapEvent.COMPONENTS.components.size();
            String name = classname.getName();

            for(int i=0; i<size; i++){
                QMComponent comp = QMSnapEvent.COMPONENTS.components.get(i);
                if(comp.getClassName().equals(name)){
                    return true;
                }
            }
            return false;
        } else {
            QL.tag(TAG).e("No component info found");
            return false;
        }
    }

    /**
     * Like componentsContain(Class), but for each component that does not match it also checks its
     * list items. The items' class names are compared with TextUtils.equals, which accepts null.
     */
    public static boolean componentsContainRecursive(Class className){

        if(QMSnapEvent.COMPONENTS.components != null){
            int size = QMSnapEvent.COMPONENTS.components.size();
            String name = className.getName();

            for(int i=0; i<size; i++){
                QMComponent comp = QMSnapEvent.COMPONENTS.components.get(i);
                if(comp.getClassName().equals(name)){
                    return true;
                }else{
                    for (QMListItem item : comp.getListItems()) {
                        if (TextUtils.equals(item.getClassName(), name)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }else{
            QL.tag(TAG).e("No component info found");
            return false;
        }
    }

    /**
     * Exact name match on top-level components only; list items are not considered.
     */
    public static boolean componentsContain(String compName){

        if (QMSnapEvent.COMPONENTS.components != null) {
            int size = QMSnapEvent.COMPONENTS.components.size();

            for(int i=0; i<size; i++){
                QMComponent comp = QMSnapEvent.COMPONENTS.components.get(i);
                if(comp.getName().equals(compName)){
                    return true;
                }
            }
            return false;
        } else {
            QL.tag(TAG).e("No component info found");
            return false;
        }
    }

    /**
     * Checks each top-level name and then that component's item names, returning on the first
     * match.
     */
    public static boolean componentsContainRecursive(String compName){

        if (QMSnapEvent.COMPONENTS.components != null) {
            int size = QMSnapEvent.COMPONENTS.components.size();

            for(int i=0; i<size; i++){
                QMComponent comp = QMSnapEvent.COMPONENTS.components.get(i);
                if(comp.getName().equals(compName)){
                    return true;
                }else{
                    for (QMListItem item : comp.getListItems()) {
                        if (TextUtils.equals(item.getName(), compName)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            QL.tag(TAG).e("No component info found");
            return false;
        }
    }

    /**
     * Returns the first match in list order, with each component checked before its own items, so
     * a matching item comes back typed as a QMComponent. Requires COMPONENTS.components to be
     * loaded.
     */
    public static QMComponent getComponentWithClassRecursive(Class classname){
        int size = QMSnapEvent.COMPONENTS.components.size();
        String name = classname.getName();

        for(int i= 0; i<size; i++){
            QMComponent comp = QMSnapEvent.COMPONENTS.components.get(i);
            if(comp.getClassName().equals(name)){
                return comp;
            }else{
                for (QMListItem item : comp.getListItems()) {
                    if (TextUtils.equals(item.getClassName(), name)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * First top-level component whose resolved class matches, or null; items are not searched.
     */
    public static QMComponent getComponentWithClass(Class classname){
        int size = QMSnapEvent.COMPONENTS.components.size();
        String name = classname.getName();

        for(int i= 0; i<size; i++){
            QMComponent comp = QMSnapEvent.COMPONENTS.components.get(i);
            if(comp.getClassName().equals(name)){
                return comp;
            }
        }

        return null;
    }

    /**
     * Collects every top-level match in list order; the result is empty, not null, when none
     * match.
     */
    public static ArrayList<QMComponent> getComponentsWithClass(Class classname){
        ArrayList<QMComponent> cmps = new ArrayList<QMComponent>();

        int size = QMSnapEvent.COMPONENTS.components.size();
        String name = classname.getName();

        for(int i=0; i<size; i++){
            QMComponent comp = QMSnapEvent.COMPONENTS.components.get(i);
            if(comp.getClassName().equals(name)){
                cmps.add(comp);
            }
        }
        return cmps;
    }

    /**
     * Unlike getComponentWithClassRecursive, it does not stop at a match: each component is
     * followed by its own matching items, so a component and its items can all appear in the
     * result.
     */
    public static ArrayList<QMComponent> getComponentsWithClassRecursive(Class classname){
        ArrayList<QMComponent> cmps = new ArrayList<QMComponent>();

        int size = QMSnapEvent.COMPONENTS.components.size();
        String name = classname.getName();

        for(int i=0; i<size; i++){
            QMComponent comp = QMSnapEvent.COMPONENTS.components.get(i);
            if(comp.getClassName().equals(name)){
                cmps.add(comp);
            }

            for(QMListItem item : comp.getListItems()){
                if(TextUtils.equals(item.getClassName(), name)){
                    cmps.add(item);
                }
            }
        }
        return cmps;
    }

    /**
     * Skips null entries and returns the first top-level component whose name equals the given
     * one. Returns null when the list is missing or nothing matches.
     */
    public static QMComponent getComponentByName(String name){
        QMComponent component = null;

        if (QMSnapEvent.COMPONENTS.components != null) {

            for (QMComponent comp : QMSnapEvent.COMPONENTS.components) {
                if (comp != null && comp.getName().equals(name)) {
                    component = comp;
                    break;
                }
            }
            return component;
        } else {
            return null;
        }
    }

    /**
     * Returns the first top-level component with the name, else the first of its items with that
     * name, searching component by component.
     */
    public static QMComponent getComponentByNameRecursive(String name){
        if(QMSnapEvent.COMPONENTS.components != null){
            for(QMComponent component : QMSnapEvent.COMPONENTS.components){
                if(component != null && component.getName().equals(name)){
                    return component;
                }else{
                    for(QMListItem item : component.getListItems()){
                        if(item.getName().equals(name)){
                            return item;
                        }
                    }
                }
            }
            return null;
        }else{
            return null;
        }
    }

    /**
     * First top-level component whose id equals the given one; null entries are skipped, and the
     * result is null when none match or the list is missing.
     */
    public static QMComponent getComponentById(String id){
        QMComponent component = null;

        if (QMSnapEvent.COMPONENTS.components != null) {
            for (QMComponent comp : QMSnapEvent.COMPONENTS.components) {
                if (comp != null && comp.getId().equals(id)) {
                    component = comp;
                    break;
                }
            }
            return component;
        } else {
            return null;
        }
    }

    /**
     * Item ids are compared with TextUtils.equals, so items without an id do not throw.
     */
    public static QMComponent getComponentByIdRecursive(String id){
        if(QMSnapEvent.COMPONENTS.components != null){
            for(QMComponent component : QMSnapEvent.COMPONENTS.components){
                if(component != null && component.getId().equals(id)){
                    return component;
                }else{
                    for(QMListItem item : component.getListItems()){
                        if(TextUtils.equals(item.getId(), id)){
                            return item;
                        }
                    }
                }
            }
            return null;
        }else{
            return null;
        }
    }

    public static QMComponent getMyScheduleComponent() {
        QMComponent component = getComponentByName(NAMES.MY_SCHEDULE);
        if (component == null) {
            // QuickMeetings stands in for My Schedule when that component is absent.
            component = QMComponent.getComponentByName(NAMES.QUICK_MEETINGS);
        }
        return component;
    }

    /**
     * Tracks is used in place of Events when no Events component is configured.
     */
    public static QMComponent getEventsComponent() {
        QMComponent component = getComponentByName(NAMES.EVENTS);
        if (component == null) {
            component = QMComponent.getComponentByName(NAMES.TRACKS);
        }
        return component;
    }

    /**
     * Only the upper bound is checked: an index at or past the size gives null.
     */
    public static QMComponent getComponentWithIndex(int index){
        if (index < QMSnapEvent.COMPONENTS.components.size()) {
            return QMSnapEvent.COMPONENTS.components.get(index);
        } else {
            return null;
        }
    }

    /**
     * Returns the first component, in list order, that passes the same test
     * getVisibleComponentSize counts, or null when all are hidden.
     */
    public static QMComponent getComponentFirstVisible(){
        for (QMComponent comp : QMSnapEvent.COMPONENTS.components) {
            if(QMComponent.isComponentInvisible(comp)){
                continue;
            }
            return comp;
        }
        return null;
    }

    /**
     * Looks up the detail entry stored directly under the given key; no position is involved.
     */
    public static QMDetailComponent getDetailComponentWithIndex(String key){
        return QMSnapEvent.COMPONENTS.componentDetails.get(key);
    }

    public static int getComponentSize(){
        return QMSnapEvent.COMPONENTS.components.size();
    }

    /**
     * Uses the same visibility test as getComponentFirstVisible, so a count of 0 means that method
     * returns null.
     */
    public static int getVisibleComponentSize(){
        int count = 0;
        for (QMComponent comp : QMSnapEvent.COMPONENTS.components) {
            if(isComponentInvisible(comp)){
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Hidden when the resolved icon or class name is empty or the visible flag is false. Calling
     * getIcon and getClassName here also fills their cached fields.
     */
    public static boolean isComponentInvisible(QMComponent comp){
        return TextUtils.isEmpty(comp.getIcon()) || TextUtils.isEmpty(comp.getClassName()) || !comp.isVisible();
    }

    /**
     * Checks whether the component list or the component details are missing.
     * @param ctx - the context of the application
     * @return true if the components or the component details are null
     */
    public static final boolean checkForNullQMComponentValue(Context ctx){
        return QMSnapEvent.COMPONENTS.components == null
                || QMSnapEvent.COMPONENTS.componentDetails == null;
    }

    /**
     * Checks whether a component exists and can be accessed, i.e. it does not
     * require a login or the user is logged in.
     * @param componentName - the name of the component to search
     * @return true if it is searchable, false if it is not
     */
    public static final boolean isSearchable(String componentName){
        QMComponent test = QMComponent.getComponentByName(componentName);
        if(test == null
                || test.isRequireLogin()
                && !QPUserManagerClassic.sharedUserManager().getUserLoggedIn()){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Determines if the app contains a login component.
     * @return true if it does; false if not.
     */
    public static final boolean hasLogin(){
        if(QMComponent.getComponentByName(QMComponent.NAMES.LOGON) != null){
            return true;
        }else{
            for(QMComponent comp : QMSnapEvent.COMPONENTS.components){
                if(comp != null && comp.isRequireLogin()){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * A configured component that requires login asks for login only while no user is logged in.
     * Independently, Messaging, My Schedule and QuickMeetings always need login when logged out,
     * even if they are not configured. Example: logged out with "Messaging" absent gives true; a
     * logged-in user always gets false.
     */
    public static final boolean isLoginRequired(String componentName){
        boolean showLogin = false;
        QMComponent cp = QMComponent.getComponentByName(componentName);
        if (cp != null) {
            if (cp.isRequireLogin() && !QPUserManagerClassic.sharedUserManager().getUserLoggedIn()) {
                showLogin = true;
            } else {
                showLogin = false;
            }
        }
        // these components always need a logged in user
        if (!QPUserManagerClassic.sharedUserManager().getUserLoggedIn()
                && (QMComponent.NAMES.MESSAGING.equals(componentName)
                || QMComponent.NAMES.MY_SCHEDULE.equals(componentName)
                || QMComponent.NAMES.QUICK_MEETINGS.equals(componentName))) {
            showLogin = true;
        }
        return showLogin;
    }

    /**
     * Same rules as isLoginRequired, with the name taken from the component found by id. An
     * unknown id leaves the name null, so none of the three fixed names can match and the result
     * is false.
     */
    public static final boolean isLoginRequiredById(String id){
        boolean showLogin = false;
        QMComponent cp = QMComponent.getComponentById(id);
        String componentName = cp != null ? cp.getName() : null;
        if (cp != null) {
            if (cp.isRequireLogin() && !QPUserManagerClassic.sharedUserManager().getUserLoggedIn()) {
                showLogin = true;
            } else {
                showLogin = false;
            }
        }
        // these components always need a logged in user
        if (!QPUserManagerClassic.sharedUserManager().getUserLoggedIn()
                && (QMComponent.NAMES.MESSAGING.equals(componentName)
                || QMComponent.NAMES.MY_SCHEDULE.equals(componentName)
                || QMComponent.NAMES.QUICK_MEETINGS.equals(componentName))) {
            showLogin = true;
        }
        return showLogin;
    }
}
