/*
 * Groups analytics names into nested interfaces: one event name, one parameter key, and two values
 * for that parameter.
 */
package com.dorrito.mfwifi.constant;

public interface UmengConstants {
    interface Event {
        String REMIND_NOTIFICATION = "remind_notification";
    }
    interface Param{
        String TYPE = "type";
    }

    interface Value{
        String CLEAN_REMIND_NOTIFICATION = "clean_remind_notification";
        String CPU_REMIND_NOTIFICATION = "cpu_remind_notification";
    }
}
