/*
 * Empty class declaring no fields or methods.
 */
package cn.dalnotor.android.axwifi.common.listener;

public class Marker {
}
