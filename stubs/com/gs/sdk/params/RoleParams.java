/* Stand-in for the FENLETIX host's role parameters. */
package com.gs.sdk.params;

public class RoleParams {
}
