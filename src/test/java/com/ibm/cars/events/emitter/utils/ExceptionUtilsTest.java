/*
 * Checks that ExceptionUtils.StackToString renders the whole throwable: the outer type and message
 * first, a frame of this test method, and the cause's "Caused by" line.
 */
package com.ibm.cars.events.emitter.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExceptionUtilsTest {

    @Test
    public void stackToStringHoldsTheWholeStack() {
        String stack = ExceptionUtils.StackToString(new IllegalStateException("outer", new RuntimeException("inner")));
        assertTrue(stack.startsWith("java.lang.IllegalStateException: outer"));
        assertTrue(stack.contains("at " + ExceptionUtilsTest.class.getName() + ".stackToStringHoldsTheWholeStack"));
        assertTrue(stack.contains("Caused by: java.lang.RuntimeException: inner"));
    }
}
