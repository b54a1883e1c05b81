/*
 * Stores the over-age status as the raw string given to the setter rather than as an OVER_AGE
 * value.
 */
package com.bradeza.app.data;

public class CP_DemographicInfo
{
    public enum OVER_AGE {
        UNKNOWN,
        OVERAGE,
        UNDERAGE
    }
    private String overAge;
    
    public String getOverAge()
    {
        return overAge;
    }
    
    public void setOverAge(String overAgeStr)
    {
        this.overAge = overAgeStr;
    }
}
