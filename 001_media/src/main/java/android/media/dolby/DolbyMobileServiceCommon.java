/*
 * Holds an action string and the two message codes the client's Handler dispatches on.
 */
package android.media.dolby;

public class DolbyMobileServiceCommon {
    public static final String CHECK_STATUS_ACTION = "com.dolby.dm.srvcmd.checkstatus";
    public static final int EFFECT_ON_OFF_CHANGE_MSG = 1;
    public static final int PRESET_CHANGE_MSG =2;
    
}
