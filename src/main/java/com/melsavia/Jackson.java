package com.melsavia;

import org.codehaus.jackson.map.ObjectMapper;

import com.melsavia.roboguice.ObjectMapperProvider;

/**
 * Static access to the one shared mapper, for code that is not injected.
 */
public class Jackson {

    public static ObjectMapper getMapper() {
        return ObjectMapperProvider.getMapper();
    }
}
