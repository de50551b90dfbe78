/*
 * Three-valued enum with the constants NONE, START and STOP.
 */
package com.calnotra.colorthis;

enum Phase {
	NONE, START, STOP;
}
