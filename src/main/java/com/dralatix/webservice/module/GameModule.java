/*
 * Declares the game action codes that earn points; only myBriefcase exists.
 */
package com.dralatix.webservice.module;

public class GameModule {

    /** The actions that earn game points. */
    public enum GAME_ACTIVITY_ACTION_CODE {
        myBriefcase
    }
}
