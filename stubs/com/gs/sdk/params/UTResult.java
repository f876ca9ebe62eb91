/* Stand-in for the FENLETIX host's user result, where the channel puts the user's age. */
package com.gs.sdk.params;

public class UTResult {
    private int userAge;

    public int getUserAge() { return userAge; }
    public void setUserAge(int userAge) { this.userAge = userAge; }
}
