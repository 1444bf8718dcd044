// Stand-in for the event's game server, which is not part of this code: a point is written to
// the log.
package com.dralatix.utility;

import android.content.Context;

import com.dralatix.core.tools.log.QL;

public class GameSubmitUtility {

    public static void submitGamePoint(Context context, String actionCode, String objectId) {
        QL.tag("GameSubmitUtility").d("Game point " + actionCode + " " + objectId);
    }
}
