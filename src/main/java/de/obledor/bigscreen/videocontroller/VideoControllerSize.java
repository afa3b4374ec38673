/*
 * Small controls fill the anchor; big ones are wrapped in the fullscreen layout.
 */
package de.obledor.bigscreen.videocontroller;

public enum VideoControllerSize
{
	SMALL, BIG;
}
