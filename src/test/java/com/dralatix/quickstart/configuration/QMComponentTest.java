/*
 * Tests QMComponent's static registry, which QMSnapApp.loadEvent fills from the event XML and the
 * components XML in the event directory. load writes EVENT with string entries substituted at %s,
 * writes COMPONENTS and reloads, so each test sees four components in event order. The event XML
 * gives ids, class names, icons, layouts, list items and login flags. The components XML adds
 * arguments, tabs, headers and class overrides, matched by component name. resetComponentsXML
 * drops those per-name details and parse reads them back, which the tests use to check both
 * states.
 */
package com.dralatix.quickstart.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.conference.user.QPUserManagerClassic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class QMComponentTest {

    /**
     * Four top-level components, ids 1 to 4. Tracks carries an extra and two list items. Layouts
     * supply icon and order by component id, and classMapping entries replace a CUSTOM class name
     * by component name. The final %s takes localised string entries.
     */
    private static final String EVENT = "<event>"
            + "<component id='1' name='Home' title='Home' className='java.lang.Object'/>"
            + "<component id='2' name='Tracks' title='Tracks' titleStringKey='TRACKS' icon='tracks.png'"
            + " className='CUSTOM' requireLogin='true'>"
            + "<extra key='Mode'>extra</extra>"
            + "<listItem id='21' name='SessionDetails' className='java.lang.Integer'/>"
            + "<listItem id='22' name='GalleryDetails'/>"
            + "</component>"
            + "<component id='3' name='QuickMeetings' icon='qm' className='java.lang.String' visible='false'/>"
            + "<component id='4' name='Hidden' icon='hidden'/>"
            + "<layout id='1' icon='home' order='2'/><layout id='2' icon='unused' order='1'/>"
            + "<classMapping name='Tracks' className='java.lang.Long'/>"
            + "<classMapping name='Hidden' className='CUSTOM'/>"
            + "%s</event>";

    /**
     * Per-name details: Home overrides its class, hides the home button and has two arguments, two
     * tabs and one header. Tracks has only a Mode argument; QuickMeetings and Hidden have no
     * entry.
     */
    private static final String COMPONENTS = "<components>"
            + "<component name='Home' className='java.lang.StringBuilder' homeButtonVisible='false'>"
            + "<argument name='Mode'>argument</argument><argument name='Flag'>true</argument>"
            + "<tab/><tab/><header/></component>"
            + "<component name='Tracks'><argument name='Mode'>argument</argument></component>"
            + "</components>";

    private final Context context = RuntimeEnvironment.getApplication();

    private void write(String name, String text) throws IOException {
        try (FileWriter out = new FileWriter(QMSnapEvent.getEventPath() + name)) {
            out.write(text);
        }
    }

    /**
     * Both files must be written before loadEvent, which reads them.
     */
    private void load(String strings) throws IOException {
        write(QMSnapEvent.EVENT_XML, String.format(EVENT, strings));
        write(QMComponent.COMPONENT_XML, COMPONENTS);
        QMSnapApp.loadEvent(context);
    }

    @Test
    public void startLoadsShippedConfiguration() {
        // This test does not call load, so it sees the configuration present at startup, including
        // My Documents favouring Document and an existing components XML file.
        QMComponent myDocuments = QMComponent.getComponentByName(QMComponent.NAMES.MY_DOCUMENTS);
        assertEquals("Document", myDocuments.getArgument("FavouriteType"));
        assertEquals("Document", myDocuments.getArgumentsBundle().getString("FavouriteType"));
        assertEquals("com.dralatix.conference.myFavourites.MyFavouritesActivity", myDocuments.getClassName());
        assertTrue(new File(QMSnapEvent.getEventPath() + QMComponent.COMPONENT_XML).isFile());
    }

    @Test
    public void argumentsAndExtras() throws IOException {
        load("");
        QMComponent home = QMComponent.getComponentByName("Home");
        // A missing argument reads as "", or as the given fallback. Booleans parse "true" as true
        // and fall back to the default only when the key is missing. Mode holds "argument", so it
        // reads false despite the default of true.
        assertEquals("", home.getArgument("Missing"));
        assertEquals("fallback", home.getArgument("Missing", "fallback"));
        assertTrue(home.getArgumentBoolean("Flag", false));
        assertTrue(home.getArgumentBoolean("Missing", true));
        assertFalse(home.getArgumentBoolean("Mode", true));
        // getArgumentBudle returns a bundle holding just the named key, or null when the key is
        // missing.
        assertEquals("argument", home.getArgumentBudle("Mode").getString("Mode"));
        assertNull(home.getArgumentBudle("Missing"));

        QMComponent tracks = QMComponent.getComponentByName("Tracks");
        assertEquals("argument", tracks.getArgumentsBundle().getString("Mode"));
        // Tracks has both the argument "argument" and the extra "extra" under Mode. The combined
        // bundle yields "extra", so extras overwrite arguments.
        Bundle both = tracks.getComponentArgumentAndExtrasBundle();
        assertEquals("extra", both.getString("Mode"));
        // A component with no components entry gets an empty bundle, not null.
        assertEquals(0, QMComponent.getComponentByName("Hidden").getArgumentsBundle().size());

        // After a reset the null check reports true, getArgument falls back to "", and
        // getArgumentsBundle throws. Parsing again restores the details.
        QMComponent.resetComponentsXML();
        assertTrue(QMComponent.checkForNullQMComponentValue(context));
        assertEquals("", home.getArgument("Mode"));
        try {
            home.getArgumentsBundle();
            fail("details were reset");
        } catch (NullPointerException expected) {
        }
        QMComponent.parse(context);
        assertFalse(QMComponent.checkForNullQMComponentValue(context));
        assertEquals("argument", home.getArgument("Mode"));
    }

    @Test
    public void missingOrBrokenComponentsXmlLeavesDetailsAsTheyWere() throws IOException {
        // Three inputs are tried: a deleted file (null), truncated XML and a wrong root element.
        // Each time the details stay unset after parse, and the input is used as the assertion
        // message.
        for (String broken : new String[] {null, "<components><component", "<other/>"}) {
            QMComponent.resetComponentsXML();
            File file = new File(QMSnapEvent.getEventPath() + QMComponent.COMPONENT_XML);
            if (broken == null) {
                assertTrue(file.delete());
            } else {
                write(QMComponent.COMPONENT_XML, broken);
            }
            QMComponent.parse(context);
            assertTrue(broken, QMComponent.checkForNullQMComponentValue(context));
        }
    }

    @Test
    public void lookups() throws IOException {
        load("");
        QMComponent tracks = QMComponent.getComponentByName("Tracks");
        // The index is zero-based and follows event order, so Tracks is 1. Index 4 is out of range
        // for four components and gives null.
        assertSame(tracks, QMComponent.getComponentById("2"));
        assertSame(tracks, QMComponent.getComponentWithIndex(1));
        assertNull(QMComponent.getComponentWithIndex(4));
        assertEquals(1, tracks.getComponentIndex());
        assertEquals(4, QMComponent.getComponentSize());

        // List items are found only by the recursive lookups; the plain ones search top-level
        // components alone. SessionDetails is the only Integer-classed entry, and Tracks resolves
        // to Long through its class mapping.
        QMListItem session = tracks.getListItems().get(0);
        assertNull(QMComponent.getComponentById("21"));
        assertSame(session, QMComponent.getComponentByIdRecursive("21"));
        assertNull(QMComponent.getComponentByName("SessionDetails"));
        assertSame(session, QMComponent.getComponentByNameRecursive("SessionDetails"));
        assertNull(QMComponent.getComponentWithClass(Integer.class));
        assertSame(session, QMComponent.getComponentWithClassRecursive(Integer.class));
        assertSame(tracks, QMComponent.getComponentWithClass(Long.class));
        assertEquals(1, QMComponent.getComponentsWithClass(Long.class).size());
        assertEquals(1, QMComponent.getComponentsWithClassRecursive(Integer.class).size());
        assertTrue(QMComponent.componentsContain(Long.class));
        assertFalse(QMComponent.componentsContain(Integer.class));
        assertTrue(QMComponent.componentsContainRecursive(Integer.class));
        assertFalse(QMComponent.componentsContain("SessionDetails"));
        assertTrue(QMComponent.componentsContainRecursive("SessionDetails"));
        assertFalse(QMComponent.componentsContainRecursive("Nothing"));

        // QuickMeetings is returned as the schedule component and Tracks as the events component.
        // Home is the first visible component.
        assertSame(QMComponent.getComponentByName("QuickMeetings"), QMComponent.getMyScheduleComponent());
        assertSame(tracks, QMComponent.getEventsComponent());
        assertSame(QMComponent.getComponentByName("Home"), QMComponent.getComponentFirstVisible());
        // QuickMeetings is flagged invisible and Hidden resolves no class name.
        assertEquals(2, QMComponent.getVisibleComponentSize());
        assertTrue(QMComponent.isComponentInvisible(QMComponent.getComponentByName("Hidden")));
    }

    @Test
    public void attributes() throws IOException {
        load("");
        QMComponent home = QMComponent.getComponentByName("Home");
        QMComponent tracks = QMComponent.getComponentByName("Tracks");
        // Components.xml wins over the stored class; a class mapping replaces CUSTOM.
        assertEquals("java.lang.StringBuilder", home.getClassName());
        assertEquals("java.lang.Long", tracks.getClassName());
        // Hidden has no className and its mapping is CUSTOM, so it resolves to "". QuickMeetings
        // has no mapping and keeps its own class.
        assertEquals("", QMComponent.getComponentByName("Hidden").getClassName());
        assertEquals("java.lang.String", QMComponent.getComponentByName("QuickMeetings").getClassName());

        // Home has no icon attribute and takes "home" from layout 1. Tracks keeps "tracks" from
        // "tracks.png" and ignores its layout icon but takes order 1 from it. Hidden has no
        // layout, so its order is 0.
        assertEquals("home", home.getIcon());
        assertEquals(2, home.getOrder());
        assertEquals("tracks", tracks.getIcon());
        assertEquals(1, tracks.getOrder());
        assertEquals(0, QMComponent.getComponentByName("Hidden").getOrder());

        // Home has two tabs and one header. Tracks has no tab elements, so getTabs is null while
        // getHeaders is an empty list, and the home button stays visible by default.
        assertEquals(2, home.getTabs().size());
        assertEquals(1, home.getHeaders().size());
        assertFalse(home.isHomeButtonVisible());
        assertNull(tracks.getTabs());
        assertEquals(0, tracks.getHeaders().size());
        assertTrue(tracks.isHomeButtonVisible());

        assertEquals("Tracks", tracks.getTitle());
        // SessionDetails reports "Sessions" and GalleryDetails reports "Gallery" as analytics
        // names, while Home uses its own name.
        assertEquals("Home", home.getAnalyticsName());
        assertEquals("Sessions", tracks.getListItems().get(0).getAnalyticsName());
        assertEquals("Gallery", tracks.getListItems().get(1).getAnalyticsName());

        // Reloading with a string for key TRACKS enables locale support. Tracks then shows the
        // translated title through its titleStringKey, while Home has no key and keeps its title.
        load("<string key='TRACKS'>Programm</string>");
        assertTrue(QMSnapApp.isLocaleEnabled());
        assertEquals("Programm", QMComponent.getComponentByName("Tracks").getTitle());
        assertEquals("Home", QMComponent.getComponentByName("Home").getTitle());
    }

    @Test
    public void loginRules() throws IOException {
        load("");
        // With no one signed in, Tracks requires login and is not searchable, Home is searchable,
        // and an unknown name is not searchable. QuickMeetings counts as requiring login by name
        // and by id 3 even without requireLogin. An unknown id does not.
        assertFalse(QMComponent.isSearchable("Tracks"));
        assertTrue(QMComponent.isSearchable("Home"));
        assertFalse(QMComponent.isSearchable("Nothing"));
        assertTrue(QMComponent.hasLogin());
        assertTrue(QMComponent.isLoginRequired("Tracks"));
        assertFalse(QMComponent.isLoginRequired("Home"));
        assertTrue(QMComponent.isLoginRequired("QuickMeetings"));
        assertTrue(QMComponent.isLoginRequiredById("2"));
        assertTrue(QMComponent.isLoginRequiredById("3"));
        assertFalse(QMComponent.isLoginRequiredById("99"));

        // Once an attendee id is stored, login is no longer required and Tracks becomes
        // searchable.
        context.getSharedPreferences(QPUserManagerClassic.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(QPUserManagerClassic.ATTENDEE_ID, "A-1").commit();
        assertTrue(QMComponent.isSearchable("Tracks"));
        assertFalse(QMComponent.isLoginRequired("QuickMeetings"));
        assertFalse(QMComponent.isLoginRequiredById("2"));

        // An event holding only Home has nothing that requires login, so hasLogin turns false.
        write(QMSnapEvent.EVENT_XML, "<event><component id='1' name='Home'/></event>");
        QMSnapApp.loadEvent(context);
        assertFalse(QMComponent.hasLogin());
    }
}
