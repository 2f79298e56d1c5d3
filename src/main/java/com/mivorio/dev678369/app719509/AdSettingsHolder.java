/*
 * Placement values for ads; CONTENT is the only one.
 */
package com.mivorio.dev678369.app719509;

/**
 * Where an ad is placed.
 */
public enum AdSettingsHolder {
	CONTENT
}
