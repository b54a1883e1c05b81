/*
 * Maps the numeric prize type ids found in data to enum constants. fromTypeId does a linear search
 * over values() and returns null when no constant matches.
 */
package com.bradeza.app.data;

import com.bradeza.app.Logging;

public enum PrizeType {
    DIGITAL(10),
    PHYSICAL(11),
    DIGITAL_MEMBERSHIP(12),
    RAFFLE(75),
    SHELL(85),
    PAYPAL(80),
    ;
    
    public final int typeId;
    
    PrizeType(int typeId) {
        this.typeId = typeId;
    }
    
    public static PrizeType fromTypeId(int typeId) {
        // For example, fromTypeId(80) returns PAYPAL, while fromTypeId(9) returns null without a
        // warning.
        PrizeType result = null;
        for (PrizeType type : PrizeType.values()) {
            if (type.typeId == typeId) {
                result = type;
                break;
            }
        }
        
        // Type number 9 should be ignored
        if (result == null && typeId != 9) {
            // Any other unmatched id is still returned as null, but only after this warning is
            // logged.
            Logging.logWarning("Unknown PrizeType type_id %d", typeId);
        }
        
        return result;
    }
}
