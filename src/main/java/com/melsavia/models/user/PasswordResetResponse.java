/*
 * Carries a single boolean that Jackson fills from the JSON property "passreset" and
 * passwordWasReset returns.
 */
package com.melsavia.models.user;

import org.codehaus.jackson.annotate.JsonProperty;

public class PasswordResetResponse
{
	@JsonProperty("passreset")
    private boolean passreset;

    /**
     * @return The passreset
     */
    public boolean passwordWasReset() 
    {
        return passreset;
    }
}
