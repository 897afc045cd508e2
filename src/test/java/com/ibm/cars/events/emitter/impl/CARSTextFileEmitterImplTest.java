/*
 * Tests the text file emitter that CARSEmitterFactoryImpl builds for emitterNameCarsTextFile. Each
 * event must become one line of XML in <prefix>_audit0.log under auditFileLocation, and two
 * emitters with different prefixes in one folder must keep separate files. The tests also check
 * rotation by auditFileSize and maxAuditFiles, the messages for bad settings, and the refusal of
 * events once the emitter is closed. All files go to a temporary folder that JUnit removes after
 * each test.
 */
package com.ibm.cars.events.emitter.impl;

import static com.ibm.cars.events.emitter.TestSupport.event;
import static com.ibm.cars.events.emitter.TestSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.events.emitter.Emitter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class CARSTextFileEmitterImplTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Makes an emitter writing with prefix app into the temporary folder; the extra pairs override
     * or add settings, for example auditFilePrefix other.
     */
    private Emitter emitter(String... extra) throws Exception {
        Properties props = props("emitterName", "emitterNameCarsTextFile",
                                 "auditFileLocation", dir.getRoot().getPath(), "auditFilePrefix", "app");
        for (int i = 0; i < extra.length; i += 2) {
            props.setProperty(extra[i], extra[i + 1]);
        }
        return CARSEmitterFactoryImpl.getEmitterFactory(props).getEmitter();
    }

    @Test
    public void eachEventIsOneXmlLineOfTheAuditFile() throws Exception {
        Emitter emitter = emitter();
        // The text holds & and <, so the emitter must escape them for the line below to parse.
        emitter.sendEvent(event("first & <one>"));
        emitter.sendEvents(new CommonBaseEvent[] { event("second"), event("third") });
        emitter.close();

        // One single event and a batch of two give three lines, in order of sending.
        List<String> lines = Files.readAllLines(new File(dir.getRoot(), "app_audit0.log").toPath());
        assertEquals(3, lines.size());
        // Each line is a whole XML document, so the first line is parsed on its own.
        Element first = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(lines.get(0).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        assertEquals("CommonBaseEvent", first.getTagName());
        // After parsing, situationType gives back the text exactly as it was sent, so the escaping
        // lost nothing.
        assertEquals("first & <one>", first.getElementsByTagName("situationType").item(0).getTextContent());
        assertTrue(lines.get(2).contains(">third<"));
    }

    @Test
    public void emittersSharingALocationWriteOnlyTheirOwnFile() throws Exception {
        Emitter app = emitter();
        // The two emitters share a folder and differ only in prefix.
        Emitter other = emitter("auditFilePrefix", "other");
        app.sendEvent(event("to app"));
        other.sendEvent(event("to other"));
        app.close();
        other.close();
        List<String> appLines = Files.readAllLines(new File(dir.getRoot(), "app_audit0.log").toPath());
        List<String> otherLines = Files.readAllLines(new File(dir.getRoot(), "other_audit0.log").toPath());
        assertTrue(appLines.size() == 1 && appLines.get(0).contains(">to app<"));
        assertTrue(otherLines.size() == 1 && otherLines.get(0).contains(">to other<"));
    }

    @Test
    public void filesRotateBySizeAndCount() throws Exception {
        // an event line is about 350 bytes: two fill a file of 600, and two files are kept
        Emitter emitter = emitter("auditFileSize", "600", "maxAuditFiles", "2");
        // Five events, at about 350 bytes a line, pass through files of 600 bytes. The asserts
        // below expect event 4 alone in app_audit0.log and events 2 and 3 in app_audit1.log. With
        // maxAuditFiles 2 no app_audit2.log is kept, so events 0 and 1 are gone.
        for (int i = 0; i < 5; i++) {
            emitter.sendEvent(event("event " + i));
        }
        emitter.close();
        assertEquals(1, Files.readAllLines(new File(dir.getRoot(), "app_audit0.log").toPath()).size());
        List<String> older = Files.readAllLines(new File(dir.getRoot(), "app_audit1.log").toPath());
        assertTrue(older.get(0).contains(">event 2<") && older.get(1).contains(">event 3<"));
        assertFalse(new File(dir.getRoot(), "app_audit2.log").exists());
    }

    @Test
    public void badSettingsAreRefused() throws Exception {
        assertRefused(props("emitterName", "emitterNameCarsTextFile", "auditFilePrefix", "app"),
                      "CBACE0002E The required property auditFileLocation is not set.");
        assertRefused(props("emitterName", "emitterNameCarsTextFile", "auditFileLocation", dir.getRoot().getPath()),
                      "CBACE0002E The required property auditFilePrefix is not set.");
        // auditFileSize must be written as plain digits; 1e6 is refused.
        assertRefused(props("emitterName", "emitterNameCarsTextFile", "auditFileLocation", dir.getRoot().getPath(),
                            "auditFilePrefix", "app", "auditFileSize", "1e6"),
                      "CBACE0003E The property auditFileSize has the invalid value \"1e6\".");
        // The folder does not exist, so the file handler cannot be opened. The expected message
        // shows the pattern, the location followed by the prefix and _audit%g.log, and the
        // defaults of 10000000 bytes and 100 files.
        String missing = new File(dir.getRoot(), "missing").getPath() + "/";
        assertRefused(props("emitterName", "emitterNameCarsTextFile", "auditFileLocation", missing,
                            "auditFilePrefix", "app"),
                      "CBACE0010E The audit file handler could not be opened for the pattern " + missing
                      + "app_audit%g.log with file size 10000000 and file count 100: ");
    }

    @Test
    public void sendAfterCloseIsRefused() throws Exception {
        Emitter emitter = emitter();
        // A second close must not throw.
        emitter.close();
        emitter.close();
        try {
            emitter.sendEvent(event("late"));
            fail();
        } catch (CARSException e) {
            assertTrue(e.getMessage().startsWith("CBACE0006E"));
        }
        // The file exists but is empty: the emitter was closed before any event, and the late
        // event was not written.
        assertEquals(0, new File(dir.getRoot(), "app_audit0.log").length());
    }

    /**
     * Only the start of the message is compared, because some messages end with the text of their
     * cause, as in the case of the missing folder.
     */
    private static void assertRefused(Properties props, String messageStart) {
        try {
            CARSEmitterFactoryImpl.getEmitterFactory(props);
            fail("not refused: " + messageStart);
        } catch (Exception e) {
            assertTrue(e instanceof CARSException);
            assertTrue(e.getMessage(), e.getMessage().startsWith(messageStart));
        }
    }
}
