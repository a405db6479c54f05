/*
 * Empty event class; subscribers respond to its type, not to any data.
 */
package cn.dalnotor.android.axwifi.event;

public class ThemeChangedEvent {
}
