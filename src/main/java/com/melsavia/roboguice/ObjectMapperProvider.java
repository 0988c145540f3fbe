/*
 * Holds one static Jackson ObjectMapper and hands the same instance both to Guice through get()
 * and to non-injected code through getMapper().
 */
package com.melsavia.roboguice;

import com.google.inject.Provider;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Provides a single shared ObjectMapper that ignores unknown properties.
 */
public class ObjectMapperProvider implements Provider<ObjectMapper> {

    /**
     * Double-brace initialisation: an anonymous subclass whose instance initialiser turns off
     * unknown-property failures once, when the class loads.
     */
    private static ObjectMapper mapper = new ObjectMapper(){{
        configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }};

    public static ObjectMapper getMapper() {
    	return mapper;
    }

	@Override
    public ObjectMapper get() {
	    return mapper;
	}
}
