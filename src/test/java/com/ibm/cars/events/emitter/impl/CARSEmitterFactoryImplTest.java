/*
 * Tests CARSEmitterFactoryImpl. The emitterName property selects the emitter, and repeated
 * getEmitter calls return one emitter object. Null properties, a missing or unknown name and
 * getEmitter with credentials must each be refused with a CARSException carrying an exact message.
 * Each factory writes to a temporary folder, and each test closes the emitter it got.
 */
package com.ibm.cars.events.emitter.impl;

import static com.ibm.cars.events.emitter.TestSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.events.emitter.EmitterFactory;

import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CARSEmitterFactoryImplTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void emitterNamePicksTheTextFileEmitter() throws Exception {
        EmitterFactory factory = CARSEmitterFactoryImpl.getEmitterFactory(props(
            "emitterName", "emitterNameCarsTextFile",
            "auditFileLocation", dir.getRoot().getPath(), "auditFilePrefix", "f"));
        assertTrue(factory.getEmitter() instanceof CARSTextFileEmitterImpl);
        // Both calls return the same instance, so the close below closes the one emitter that the
        // factory handed out.
        assertSame(factory.getEmitter(), factory.getEmitter());
        factory.getEmitter().close();
    }

    @Test
    public void refusesNullMissingAndUnknownNames() throws Exception {
        assertRefused(null, "CBACE0001E The emitter properties are missing (null).");
        assertRefused(new Properties(), "CBACE0002E The required property emitterName is not set.");
        // Name matching is case sensitive: the same name with a capital E is refused as an invalid
        // value.
        assertRefused(props("emitterName", "EmitterNameCarsTextFile"),
                      "CBACE0003E The property emitterName has the invalid value \"EmitterNameCarsTextFile\".");
    }

    @Test
    public void getEmitterWithCredentialsIsRefused() throws Exception {
        EmitterFactory factory = CARSEmitterFactoryImpl.getEmitterFactory(props(
            "emitterName", "emitterNameCarsTextFile",
            "auditFileLocation", dir.getRoot().getPath(), "auditFilePrefix", "f"));
        try {
            // Only the variant without arguments is supported; the credentials variant must throw
            // the CARSException with the message below.
            factory.getEmitter("user", "password");
            fail();
        } catch (CARSException e) {
            assertEquals("CBACE0005E The method getEmitter(jmsUsername, jmsPassword) is not supported.", e.getMessage());
        }
        factory.getEmitter().close();
    }

    /**
     * Any exception is caught; it must be a CARSException, and its message must equal the given
     * text in full.
     */
    private static void assertRefused(Properties props, String message) {
        try {
            CARSEmitterFactoryImpl.getEmitterFactory(props);
            fail("not refused: " + message);
        } catch (Exception e) {
            assertTrue(e instanceof CARSException);
            assertEquals(message, e.getMessage());
        }
    }
}
